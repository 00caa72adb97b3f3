// Stand-in for the RongCloud IM SDK (io.rong.imkit.fragment.ConversationListFragment): the
// connected user's conversations, latest first, as "name: last message (unread)". A tap opens
// rong://<package>/conversation/private?targetId=..&title=.. with ACTION_VIEW, so the chat activity
// needs that intent filter.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment implements Runnable {
    private final List<Conversation> mConversations = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String packageName = getActivity().getPackageName();
            // The path always ends in private here, whatever the conversation's type. The SDK's
            // list uses the lowercase name of that type.
            Uri uri = new Uri.Builder().scheme("rong").authority(packageName)
                    .appendPath("conversation").appendPath("private")
                    .appendQueryParameter("targetId", mConversations.get(position).getTargetId())
                    .appendQueryParameter("title", mNames.get(position)).build();
            startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(packageName));
        });
        return listView;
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
        RongIMClient client = RongIMClient.getInstance();
        mConversations.clear();
        mConversations.addAll(client.getConversationList());
        mNames.clear();
        mAdapter.clear();
        for (Conversation conversation : mConversations) {
            String id = conversation.getTargetId();
            UserInfo user = RongIM.getInstance().getUserInfo(id);
            mNames.add(user == null ? id : user.getName());
            List<Message> messages = client.getMessages(conversation.getConversationType(), id);
            int unread = client.getUnreadCount(conversation.getConversationType(), id);
            mAdapter.add(mNames.get(mNames.size() - 1) + ": "
                    + ConversationFragment.summary(messages.get(messages.size() - 1).getContent())
                    + (unread > 0 ? " (" + unread + ")" : ""));
        }
    }
}
