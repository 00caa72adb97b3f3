/*
 * Shows the chat for one order: it builds a header that depends on the role, lists the order's
 * messages and sends what the user types. The fragment must be built by newInstance, because
 * nearly every method reads the "role" and "order" arguments. The lifecycle sets the order of
 * work: onCreate fetches the IM controller, onCreateView finds the views, onViewCreated adds the
 * header, and onActivityCreated starts the loader whose first result creates the adapter. A single
 * draft slot is written in onPause and read back in onResume, and onResume also refreshes the
 * photo prompt and marks the session as viewed.
 */
package com.evnonix.im;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.page.activity.PhotoStateActivity;
import com.evnonix.model.Order;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.order.driver.ViewHolder;
import com.evnonix.provider.Contracts;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.PhoneCallUtils;
import com.evnonix.utils.RemoteConfig;
import com.evnonix.utils.StringUtils;
import com.evnonix.view.RoundUserHeadView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own loader callback for the message cursor and as the click listener for both the
 * send button and the photo prompt.
 */
public class IMChatFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, OnClickListener {


    private ListView listView;
    /**
     * Stays null until the first cursor arrives, so onLoadFinished uses null to tell the first
     * load from later reloads.
     */
    private IMChatAdapter imChatAdapter;
    private LinearLayout sendMsgLayout;
    private EditText inputEt;
    private Button btnSend;
    /**
     * Fetched in onCreate and handed to the adapter, and it also sends each typed message.
     */
    IMController imController;
    /**
     * Becomes visible in place of the send row whenever the chat cannot take new messages.
     */
    private TextView tip;

    // order states in which the chat is still open
    private List<Integer> canTalkStates = Arrays.asList(8, 20, 21, 22, 91);
    /**
     * Shown or hidden on every resume by checkNeedPhoto, and clicking it opens the photo activity.
     */
    private ImageView imgNeedPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imController = AppContainer.getInstance().getIMController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_im_chat, container, false);
        // initViews must run before setListener, because setListener attaches to the buttons that
        // initViews finds.
        initViews(view);
        setListener();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is added every time the view is created, including after a restore from
        // saved state.
        initHeader();
    }

    /**
     * Returns early when there are no arguments, and otherwise assumes the order and its driver,
     * passenger, car and bookorder are all present.
     */
    private void initHeader() {
        if (getArguments() == null) {
            return;
        }
        // Role 0 gets the passenger header layout, and any other value gets the driver header.
        int role = getArguments().getInt("role");
        final Order order = (Order) getArguments().getSerializable("order");
        if (role == 0) {
            View fragmentheaderView = View.inflate(getActivity(), R.layout.view_im_passenger_header, null);
            View driver = fragmentheaderView.findViewById(R.id.driver_im_hint);
            View passenger = fragmentheaderView.findViewById(R.id.passenger_im_hint);
            View passengerMark = fragmentheaderView.findViewById(R.id.pessenger_im_mark);
            View guideLayout = fragmentheaderView.findViewById(R.id.guide_layout);

            RoundUserHeadView driverIv = ViewHolder.get(driver, R.id.img_photo);
            TextView driverTv = ViewHolder.get(driver, R.id.text);
            driverIv.updateWithPerson(order.driver);

            RoundUserHeadView passengerIv = ViewHolder.get(passenger, R.id.img_photo);
            final TextView passengerTv = ViewHolder.get(passenger, R.id.text);
            passengerIv.updateWithPerson(order.passenger);

            // In an open state each side's line shows contact details, and otherwise it shows only
            // the greeting.
            if (canTalkStates.contains(order.bookorder.currentstate)) {
                SpannableString driverSpannableString = new SpannableString("您好，很高兴与您同路"
                        + "\n我的车是：" + order.car.model + "(" + order.car.carcolor + ")" + "\n车牌号码："
                        + order.car.carnumfront + "***" + order.car.carnumback
                        + "\n手机号码：" + order.driver.mobile);
                // Colours the last 11 characters of the text blue; for a text of 60 characters the
                // span runs from 49 to 60.
                driverSpannableString.setSpan(new ForegroundColorSpan(Color.BLUE), driverSpannableString.length() - 11, driverSpannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString passengerSpannableString = new SpannableString("您好，很高兴与您同路"
                        + "\n我的手机：" + order.passenger.mobile);
                passengerSpannableString.setSpan(new ForegroundColorSpan(Color.BLUE), passengerSpannableString.length() - 11, passengerSpannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                driverTv.setText(driverSpannableString);
                passengerTv.setText(passengerSpannableString);

                // In this branch only the driver's line can be tapped, and a tap asks the user to
                // confirm a call to the driver's mobile.
                driverTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneCallUtils.showCallConfirmDialog(getActivity(), order.driver.mobile);
                    }
                });
            } else {
                SpannableString driverSpannableString = new SpannableString("您好，很高兴与您同路");
                SpannableString passengerSpannableString = new SpannableString("您好，很高兴与您同路");
                driverTv.setText(driverSpannableString);
                passengerTv.setText(passengerSpannableString);
            }

            // The passenger-remark row is hidden when the order has no remark, and otherwise it
            // shows the passenger's photo and the remark.
            if (StringUtils.isEmpty(order.bookorder.passenger_mark)) {
                passengerMark.setVisibility(View.GONE);
            } else {
                RoundUserHeadView photoImageView = ViewHolder.get(passengerMark, R.id.img_photo);
                TextView rightTip = ViewHolder.get(passengerMark, R.id.text);
                photoImageView.updateWithPerson(order.passenger);
                rightTip.setText(order.bookorder.passenger_mark);
            }

            // The whole guide block is hidden when the remote config has no rule text for this
            // role.
            if (RemoteConfig.getConfigMap().containsKey("passenger_call_order_rule")) {
                String mRules = RemoteConfig.getConfigMap().get("passenger_call_order_rule");
                // The pipes are escaped because split takes a regex, so the separator is the
                // literal two-character "||".
                final String rules[] = mRules.split("\\|\\|");
                String rule = "";
                for (int i = 0; i < rules.length; i++) {
                    rule += rules[i] + "\n";
                }
                // Drops the newline added after the last piece, so "a||b" becomes "a\nb" rather
                // than "a\nb\n".
                rule = rule.substring(0, rule.length() - 1);
                TextView passengerGuideTv = ViewHolder.get(guideLayout, R.id.passenger_guide);
                passengerGuideTv.setText(rule);
            } else {
                guideLayout.setVisibility(View.GONE);
            }
            // Added here, in onViewCreated, so the header is in place before onLoadFinished sets
            // the adapter, which older ListView versions require.
            listView.addHeaderView(fragmentheaderView);

        } else {

            View fragmentheaderView = View.inflate(getActivity(), R.layout.view_im_driver_header, null);
            View driver = fragmentheaderView.findViewById(R.id.driver_im_hint);
            View passenger = fragmentheaderView.findViewById(R.id.passenger_im_hint);
            View passengerMark = fragmentheaderView.findViewById(R.id.pessenger_im_mark);
            View guideLayout = fragmentheaderView.findViewById(R.id.guide_layout);

            RoundUserHeadView driverIv = ViewHolder.get(driver, R.id.img_photo);
            TextView driverTv = ViewHolder.get(driver, R.id.text);
            driverIv.updateWithPerson(order.driver);

            RoundUserHeadView passengerIv = ViewHolder.get(passenger, R.id.img_photo);
            final TextView passengerTv = ViewHolder.get(passenger, R.id.text);
            passengerIv.updateWithPerson(order.passenger);
            // In the driver header it is the passenger's line that can be tapped to call.
            if (canTalkStates.contains(order.bookorder.currentstate)) {
                SpannableString driverSpannableString = new SpannableString("您好，很高兴与您同路"
                        + "\n我的车是：" + order.car.model + "(" + order.car.carcolor + ")" + "\n车牌号码："
                        + order.car.carnumfront + "***" + order.car.carnumback
                        + "\n手机号码：" + order.driver.mobile);
                driverSpannableString.setSpan(new ForegroundColorSpan(Color.BLUE), driverSpannableString.length() - 11, driverSpannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString passengerSpannableString = new SpannableString("您好，很高兴与您同路"
                        + "\n我的手机：" + order.passenger.mobile);
                passengerSpannableString.setSpan(new ForegroundColorSpan(Color.BLUE), passengerSpannableString.length() - 11, passengerSpannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                driverTv.setText(driverSpannableString);
                passengerTv.setText(passengerSpannableString);
                passengerTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneCallUtils.showCallConfirmDialog(getActivity(), order.passenger.mobile);
                    }
                });
                // This flag is set as soon as a driver opens an open-state chat, and the send
                // button sets it too.
                TTYCApplication.c_3 = true;
            } else {
                // Unlike role 0, the driver role still shows the full contact text when the state
                // is closed, but no call listener is attached.
                SpannableString driverSpannableString = new SpannableString("您好，很高兴与您同路"
                        + "\n我的车是：" + order.car.model + "(" + order.car.carcolor + ")" + "\n车牌号码："
                        + order.car.carnumfront + "***" + order.car.carnumback
                        + "\n手机号码：" + order.driver.mobile);
                driverSpannableString.setSpan(new ForegroundColorSpan(Color.BLUE), driverSpannableString.length() - 11, driverSpannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString passengerSpannableString = new SpannableString("您好，很高兴与您同路"
                        + "\n我的手机：" + order.passenger.mobile);
                passengerSpannableString.setSpan(new ForegroundColorSpan(Color.BLUE), passengerSpannableString.length() - 11, passengerSpannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                driverTv.setText(driverSpannableString);
                passengerTv.setText(passengerSpannableString);

            }
            if (StringUtils.isEmpty(order.bookorder.passenger_mark)) {
                passengerMark.setVisibility(View.GONE);
            } else {
                RoundUserHeadView photoImageView = ViewHolder.get(passengerMark, R.id.img_photo);
                TextView rightTip = ViewHolder.get(passengerMark, R.id.text);
                photoImageView.updateWithPerson(order.passenger);
                rightTip.setText(order.bookorder.passenger_mark);
            }

            // Same "||"-to-newline join as the passenger branch, but it uses the driver rule key
            // and the driver_guide view.
            if (RemoteConfig.getConfigMap().containsKey("driver_accept_order_rule")) {
                String mRules = RemoteConfig.getConfigMap().get("driver_accept_order_rule");
                final String rules[] = mRules.split("\\|\\|");
                String rule = "";
                for (int i = 0; i < rules.length; i++) {
                    rule += rules[i] + "\n";
                }
                rule = rule.substring(0, rule.length() - 1);
                TextView driverGuideTv = ViewHolder.get(guideLayout, R.id.driver_guide);
                driverGuideTv.setText(rule);
            } else {
                guideLayout.setVisibility(View.GONE);
            }

            listView.addHeaderView(fragmentheaderView);
        }


        // Input is offered only when the state is open and bookorder.from is 0, so a non-zero from
        // hides it even in an open state.
        if (canTalkStates.contains(order.bookorder.currentstate) && order.bookorder.from == 0) {
            sendMsgLayout.setVisibility(View.VISIBLE);
            tip.setVisibility(View.GONE);
        } else {
            sendMsgLayout.setVisibility(View.GONE);
            tip.setVisibility(View.VISIBLE);
            tip.setVisibility(View.VISIBLE);
            // When from is non-zero, one fixed hint is shown whatever the state is; otherwise the
            // hint text depends on the state.
            if (order.bookorder.from == 0) {
                if (order.bookorder.currentstate == 92) {
                    tip.setText(getString(R.string.only_show_history_no_more_message_after_paid_cancel));
                } else if (order.bookorder.currentstate == 7) {
                    tip.setText(getString(R.string.only_show_history_no_more_message_after_cancel));
                } else {
                    tip.setText(getString(R.string.only_show_history_no_more_message));
                }

            } else {
                tip.setText(getString(R.string.im_from_baidu_hint));
            }

        }
    }


    /**
     * Posts a SessionViewedEvent for this order on the hosting activity's bus, which assumes that
     * activity is an OrderDispatchActivity. Any failure, such as a different host or missing
     * arguments, is caught, and its message is logged to Crashlytics, whose own failure is ignored
     * too.
     */
    private void checkUnreadMessage() {
        try {
            Order order = (Order) getArguments().getSerializable("order");
            ((OrderDispatchActivity) getActivity()).getBus().post(new IMController.SessionViewedEvent(order.bookorder.id));
        } catch (Exception e) {
            String message = e.getMessage();
            try {
                Crashlytics.log(message);
            } catch (Exception ex) {

            }
        }

    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.im_chat_list);
        // With ALWAYS_SCROLL the list jumps to the bottom whenever rows are added, so new messages
        // stay in view.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        try {
            // Hides the keyboard only if the list already has a window token, and the hide is
            // skipped without error when it has none.
            if (null != listView && listView.getWindowToken() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) this.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(listView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        sendMsgLayout = (LinearLayout) view.findViewById(R.id.send_message_layout);
        tip = (TextView) view.findViewById(R.id.no_more_message_tip);
        btnSend = (Button) view.findViewById(R.id.send);
        inputEt = (EditText) view.findViewById(R.id.text_input);
        imgNeedPhoto = (ImageView) view.findViewById(R.id.im_chat_img);
    }

    private void setListener() {
        btnSend.setOnClickListener(this);
        imgNeedPhoto.setOnClickListener(this);
    }

    /**
     * Sends only when the Rong client exists, and otherwise the message is dropped silently; both
     * callbacks just log, so a failure is never shown to the user.
     */
    private void sendRongMessage(final String targetId, final String message) {
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            // Sends a private text message to the target user id, passing null for the two
            // optional arguments.
            RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, targetId, TextMessage.obtain(message), null, null, new RongIMClient.SendMessageCallback() {
                @Override
                public void onSuccess(Integer i) {
                    Log.i("IMChatFragment", "Success to send a message to user that id is " + targetId + ", message content is : " + message);
                }

                @Override
                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                    Log.i("IMChatFragment", "Failed to send a message to user that id is " + targetId + ", message content is : " + message);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 uses this fragment as its callbacks; initLoader reuses an existing loader
        // with the same id instead of starting a new query.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Stores the role and the order in the arguments, which survive recreation and which every
     * other method reads back.
     */
    public static IMChatFragment newInstance(int role, Order order) {
        IMChatFragment chatFragment = new IMChatFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("role", role);
        bundle.putSerializable("order", order);
        chatFragment.setArguments(bundle);
        return chatFragment;
    }

    /**
     * Queries the message URI with "order" and the order id appended, for example .../order/42 for
     * id 42, with rows sorted by tm in ascending localized order. Without arguments it returns
     * null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        if (getArguments() != null) {
            Order order = (Order) getArguments().getSerializable("order");
            cursorLoader = new CursorLoader(getActivity(), ContentUris.withAppendedId(
                    Uri.withAppendedPath(Contracts.Message.URI, "order"),
                    order.bookorder.id), null, null, null, "tm COLLATE LOCALIZED ASC");
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // A null cursor is ignored, which leaves any adapter and rows already shown in place.
        if (cursor == null) {
            return;
        }
        // The first load builds the adapter and, for role 1, may prefill the input; later loads
        // only swap in the new cursor.
        if (imChatAdapter == null) {
            int role = getArguments().getInt("role");
            Order order = (Order) getArguments().getSerializable("order");
            // The default text is filled in only when no row has direction 1.
            if (role == 1) {
                // prefill the default text only if the driver has not sent anything yet
                boolean shouldGuide = true;
                try {
                    // The scan stops at the first row with direction 1; if a value cannot be
                    // parsed, the exception ends the scan and the flag keeps its current value.
                    while (cursor.moveToNext()) {
                        int direction = Integer.parseInt(cursor.getString(cursor.getColumnIndex("direction")));
                        if (direction == 1) {
                            shouldGuide = false;
                            break;
                        }
                    }
                } catch (Exception e) {

                }
                // The default text comes from remote config, and the cursor is placed at the end
                // of it so that typing continues after it.
                if (shouldGuide && RemoteConfig.getConfigMap().containsKey("driver_im_default")) {
                    String defaultText = RemoteConfig.getConfigMap().get("driver_im_default").toString();
                    inputEt.setText(defaultText);
                    inputEt.setSelection(defaultText.length());
                }
            }
            imChatAdapter = new IMChatAdapter(getActivity(), cursor, 0, role, order, imController);
            listView.setAdapter(imChatAdapter);
        } else {
            imChatAdapter.swapCursor(cursor);
            // Puts the adapter back on the list if the list lost it while the adapter itself lived
            // on.
            if (listView.getAdapter() == null) {
                listView.setAdapter(imChatAdapter);
            }
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Swapping in null lets go of the old cursor before the loader closes it.
        if (null != imChatAdapter) {
            imChatAdapter.swapCursor(null);
        }

    }

    @Override
    public void onClick(View view) {
        // The order is read up front for the send branch, so a click needs the arguments to be
        // present.
        Order order = (Order) getArguments().getSerializable("order");
        switch (view.getId()) {
            case R.id.send:
                // The flag is set on every tap of send, even when the input is empty and nothing
                // is sent.
                TTYCApplication.c_3 = true;
                if (TextUtils.isEmpty(inputEt.getText())) {
                    toast("请输入内容", Toast.LENGTH_SHORT);
                } else {
                    String message = inputEt.getText().toString();
                    // The text goes out on two paths: through the controller under the order id,
                    // and through Rong to the other party. Role 0 sends to the driver's id and any
                    // other role to the passenger's id; for example, a passenger on an order whose
                    // driver id is 7 gets target "7".
                    imController.sendMessage(order.bookorder.id, message);
                    String targetId = getArguments().getInt("role") == 0 ? String.valueOf(order.driver.id) : String.valueOf(order.passenger.id);
                    sendRongMessage(targetId, message);
                    // The input is cleared only after both sends have been dispatched, so a
                    // cleared box does not mean delivery succeeded.
                    inputEt.setText("");
                }
                break;
            case R.id.im_chat_img:
                if (getActivity() != null) {
                    // Opens the photo activity, with the come_from extra set to "im".
                    Intent intent = new Intent(getActivity(), PhotoStateActivity.class);
                    intent.putExtra("come_from", "im");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * There is only one draft slot: empty or whitespace-only input clears it, and otherwise it
     * holds the trimmed text tagged with this order's id as JSON.
     */
    @Override
    public void onPause() {
        super.onPause();
        String input = inputEt.getText().toString().trim();
        if (StringUtils.isEmpty(input)) {
            AppUtils.saveIMDraft("");
        } else {
            Order order = (Order) getArguments().getSerializable("order");
            IMCache mode = new IMCache();
            mode.id = order.bookorder.id;
            mode.cache = input;
            AppUtils.saveIMDraft(GsonHolder.gson.toJson(mode));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The draft is restored only when it is non-empty, the input box is empty and the draft's
        // id matches this order. A draft saved for order 5 is left alone when order 9 is open.
        String data = AppUtils.getIMDraft();
        if (!StringUtils.isEmpty(data)
                && StringUtils.isEmpty(inputEt.getText().toString().trim())) {
            Order order = (Order) getArguments().getSerializable("order");
            IMCache cache = GsonHolder.gson.fromJson(data, IMCache.class);
            if (cache.id == order.bookorder.id) {
                inputEt.setText(cache.cache);
                inputEt.setSelection(cache.cache.length());
            }
        }
        // Runs on every resume, so the photo prompt and the viewed state follow changes made while
        // the fragment was in the background.
        checkNeedPhoto();
        checkUnreadMessage();
    }

    /**
     * The prompt is shown when headimg_checked is empty and headimg_check_state is not 1, and
     * hidden otherwise; with no account, its visibility is left as it was.
     */
    private void checkNeedPhoto() {
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if (!CollectionUtils.isEmpty(account)) {
            if (StringUtils.isEmpty(account.user.userCheck.headimg_checked) && account.user.userCheck.headimg_check_state != 1) {
                imgNeedPhoto.setVisibility(View.VISIBLE);
            } else {
                imgNeedPhoto.setVisibility(View.GONE);
            }
        }
    }
}
