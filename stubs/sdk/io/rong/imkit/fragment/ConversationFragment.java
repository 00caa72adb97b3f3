// Stand-in for the RongCloud IM SDK (io.rong.imkit.fragment.ConversationFragment): the chat view.
// Reads targetId from the hosting activity's data URI, lists that conversation's stored messages
// (each drawn by its registered item provider, else as "name: summary") and marks them read while
// shown. The bottom bar sends typed text; "+" lists the input plugins and, with a LocationProvider
// set, a location entry.
package io.rong.imkit.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends Fragment implements Runnable {
    /**
     * This stub fixes the type to PRIVATE. The SDK's fragment takes the type from the last path
     * segment of the activity's data URI.
     */
    private final Conversation.ConversationType mType = Conversation.ConversationType.PRIVATE;
    private final List<Message> mMessages = new ArrayList<>();
    private String mTargetId;
    private ListView mListView;
    private BaseAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Uri data = getActivity().getIntent().getData();
        mTargetId = data == null ? null : data.getQueryParameter("targetId");
        mListView = new ListView(context);
        mAdapter = new MessageAdapter();
        mListView.setAdapter(mAdapter);
        // Only taps are wired here. Long presses, portrait taps and link taps never reach the
        // ConversationBehaviorListener or a provider's onItemLongClick in this stub, unlike the
        // SDK's view, which passes them on.
        mListView.setOnItemClickListener((parent, view, position, id) -> onMessageClick(view, position));
        EditText input = new EditText(context);
        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(this::showPlugins);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            if (input.length() > 0) {
                send(TextMessage.obtain(input.getText().toString()));
                input.setText("");
            }
        });
        LinearLayout bar = new LinearLayout(context);
        bar.addView(plus);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addObserver(this);
        run();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeObserver(this);
        super.onPause();
    }

    /**
     * The store changed: reload this conversation and mark it read.
     */
    @Override
    public void run() {
        View view = getView();
        if (view == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            view.post(this);
            return;
        }
        mMessages.clear();
        mMessages.addAll(RongIMClient.getInstance().getMessages(mType, mTargetId));
        RongIMClient.getInstance().clearMessagesUnreadStatus(mType, mTargetId);
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mMessages.size() - 1);
    }

    private void send(MessageContent content) {
        RongIM.getInstance().getRongIMClient().sendMessage(mType, mTargetId, content, null, null, null);
    }

    private void showPlugins(View anchor) {
        InputProvider.ExtendProvider[] providers = RongIM.getInputExtensionProviders(mType);
        RongIM.LocationProvider location = RongIM.getLocationProvider();
        CharSequence[] titles = new CharSequence[providers.length + (location == null ? 0 : 1)];
        for (int i = 0; i < providers.length; i++) {
            titles[i] = providers[i].obtainPluginTitle(getActivity());
        }
        if (location != null) {
            titles[providers.length] = "位置";
        }
        new AlertDialog.Builder(getActivity()).setItems(titles, (dialog, which) -> {
            if (which < providers.length) {
                providers[which].setCurrentConversation(Conversation.obtain(mType, mTargetId));
                providers[which].onPluginClick(anchor);
            } else {
                location.onStartLocation(getActivity(), this::send);
            }
        }).show();
    }

    @SuppressWarnings("unchecked")
    private void onMessageClick(View view, int position) {
        Message message = mMessages.get(position);
        RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
        if (listener != null && listener.onMessageClick(getActivity(), view, message)) {
            return;
        }
        IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(message.getContent().getClass());
        if (provider != null) {
            provider.onItemClick(view, position, message.getContent(), UIMessage.obtain(message));
        }
    }

    /**
     * One line for a message body, also used by ConversationListFragment.
     */
    @SuppressWarnings("unchecked")
    public static CharSequence summary(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof InformationNotificationMessage) {
            return ((InformationNotificationMessage) content).getMessage();
        } else if (content instanceof LocationMessage) {
            return "[位置]" + ((LocationMessage) content).getPoi();
        }
        IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(content.getClass());
        CharSequence summary = provider == null ? null : provider.getContentSummary(content);
        if (summary != null) {
            return summary;
        }
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return "[" + (tag == null ? content.getClass().getSimpleName() : tag.value()) + "]";
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mMessages.get(position).getMessageId();
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Message message = mMessages.get(position);
            MessageContent content = message.getContent();
            IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(content.getClass());
            View view = provider == null ? null : provider.newView(parent.getContext(), parent);
            // The provider's view is used as the whole row here, and ProviderTag's showPortrait,
            // showProgress and centerInHorizontal are ignored. The SDK places the view in a row
            // with portrait and progress as the tag says.
            if (view != null) {
                provider.bindView(view, position, content, UIMessage.obtain(message));
                return view;
            }
            UserInfo user = RongIM.getInstance().getUserInfo(message.getSenderUserId());
            TextView text = new TextView(parent.getContext());
            text.setText((user == null ? message.getSenderUserId() : user.getName()) + ": " + summary(content));
            text.setGravity(message.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START);
            text.setPadding(24, 12, 24, 12);
            return text;
        }
    }
}
