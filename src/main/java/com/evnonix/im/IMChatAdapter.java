/*
 * Binds rows of a chat-message cursor to list items, inflating an incoming or outgoing layout
 * according to each row's direction column. newView and bindView both read the current row into an
 * IMChatMessage through getImChatMessage. newView then picks the layout, and handleMessageByType
 * fills in the text, time and avatar; for sent rows it also sets the send-status indicator.
 * Tapping a failed sent message asks for confirmation and then hands the row to IMController,
 * which deletes it and sends its text again.
 */
package com.evnonix.im;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.CursorAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.model.Order;
import com.evnonix.order.driver.ViewHolder;
import com.evnonix.utils.TimeUtils;
import com.evnonix.view.LoadingView;
import com.evnonix.view.RoundUserHeadView;

public class IMChatAdapter extends CursorAdapter {

    /**
     * Direction codes read from the cursor. Only the received-text (0) and sent-text (1) values
     * are matched by the switches below; a row with any other direction binds nothing.
     */
    private static final int MESSAGE_TYPE_SENT_TXT = 1;
    private static final int MESSAGE_TYPE_RECV_TXT = 0;
    private static final int MESSAGE_TYPE_SENT_IMAGE = 3;
    private static final int MESSAGE_TYPE_RECV_IMAGE = 2;

    private static final int MESSAGE_TYPE_SENT_LOCATION = 5;
    private static final int MESSAGE_TYPE_RECV_LOCATION = 4;

    private Order order;
    /**
     * Per the inline comments, 0 is passenger and 1 is car owner. Role 0 shows the driver on
     * received rows and the passenger on sent rows, role 1 the reverse, and any other role leaves
     * the avatar untouched.
     */
    private int role;
    private Context mContext;
    /**
     * Created lazily by toast() and reused, so repeated messages replace each other instead of
     * stacking.
     */
    private Toast toast;
    private IMController imController;

    public IMChatAdapter(Context context, Cursor c, int flags, int role, Order order, IMController imController) {
        super(context, c, flags);
        this.mContext = context;
        this.role = role;
        this.order = order;
        this.imController = imController;
    }

    private void handleMessageByType(View convertView, IMChatMessage message) {

        switch (message.type) {
            case "text":
                break;
        }
        // What gets rendered is chosen by direction, not by type, so every row is filled the same
        // way whatever its type string holds.
        switch (message.direction) {
            case MESSAGE_TYPE_RECV_TXT:
                RoundUserHeadView headImg = ViewHolder.get(convertView, R.id.img_photo);
                TextView textView = ViewHolder.get(convertView, R.id.text);
                TextView timeView = ViewHolder.get(convertView, R.id.message_time);
                timeView.setText(getChatTime(message.time));
                textView.setText(message.text);
                if (role == 0) {
                    //乘客
                    headImg.updateWithPerson(order.driver);
                } else if (role == 1) {
                    //车主
                    headImg.updateWithPerson(order.passenger);
                }
                break;
            case MESSAGE_TYPE_SENT_TXT:
                RoundUserHeadView headImgSent = ViewHolder.get(convertView, R.id.img_photo);
                TextView textViewSent = ViewHolder.get(convertView, R.id.text);
                TextView successView = ViewHolder.get(convertView, R.id.send_success);
                LoadingView loadingView = ViewHolder.get(convertView, R.id.gif);
                ImageView sendStateView = ViewHolder.get(convertView, R.id.send_state);
                textViewSent.setText(message.text);
                TextView timeViewSent = ViewHolder.get(convertView, R.id.message_time);
                timeViewSent.setText(getChatTime(message.time));
                if (role == 0) {
                    //乘客
                    headImgSent.updateWithPerson(order.passenger);
                } else if (role == 1) {
                    headImgSent.updateWithPerson(order.driver);
                }

                // Each handled status sets all three indicators, so a recycled view is fully
                // reset. 0 shows the success label, 1 the running loader and 2 the failed icon;
                // any other value leaves the indicators as the previous row left them.
                switch (message.sendStatus) {
                    case 0:
                        successView.setVisibility(View.VISIBLE);
                        //将其他view可以干掉
                        sendStateView.setVisibility(View.GONE);
                        // Any exception from the loading view is swallowed so the rest of the row
                        // still binds.
                        try {
                            loadingView.setVisibility(View.GONE);
                            loadingView.stopAnim();
                        } catch (Exception e) {
                        }

                        break;
                    case 1:
                        sendStateView.setVisibility(View.GONE);
                        successView.setVisibility(View.GONE);
                        try {
                            loadingView.setVisibility(View.VISIBLE);
                            loadingView.startAnim();
                        } catch (Exception e) {
                        }
                        break;
                    case 2:
                        sendStateView.setVisibility(View.VISIBLE);
                        successView.setVisibility(View.GONE);
                        try {
                            loadingView.setVisibility(View.GONE);
                            loadingView.stopAnim();
                        } catch (Exception e) {
                        }

                        // The listener captures this row's id and text. It is set only for status
                        // 2, so a recycled view keeps the earlier listener, but its icon is hidden
                        // for statuses 0 and 1.
                        sendStateView.setOnClickListener(v -> reSendMessage(message.id,message.text));
                }
                break;
        }
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        IMChatMessage message = getImChatMessage(cursor);
        handleMessageByType(view, message);
    }

    private IMChatMessage getImChatMessage(Cursor cursor) {
        IMChatMessage message = new IMChatMessage();
        // The cursor must expose the columns _id, tm, type, text, direction and send under exactly
        // these names.
        message.id = cursor.getLong(cursor.getColumnIndex("_id"));
        message.time = cursor.getLong(cursor.getColumnIndex("tm"));   //发送消息时间
        message.type = cursor.getString(cursor.getColumnIndex("type"));
        message.text = cursor.getString(cursor.getColumnIndex("text"));
        message.direction = cursor.getInt(cursor.getColumnIndex("direction"));
        message.sendStatus = cursor.getInt(cursor.getColumnIndex("send"));
        return message;
    }

    /**
     * getItem moves the cursor to the position. A text row maps to 0 when direction is 0 and to 1
     * for any other direction, for example 5 gives 1. Any other type returns -1, which Android's
     * adapter views treat as a type never to recycle.
     */
    @Override
    public int getItemViewType(int position) {
        Cursor cursor = (Cursor) getItem(position);
        IMChatMessage imChatMessage = getImChatMessage(cursor);
        switch (imChatMessage.type) {
            case "text":
                return imChatMessage.direction == MESSAGE_TYPE_RECV_TXT ?
                        MESSAGE_TYPE_RECV_TXT : MESSAGE_TYPE_SENT_TXT;
        }
        return -1;
    }

    private View createViewByMessageType(IMChatMessage message) {
        switch (message.type) {
            case "text":
                break;
        }
        // The choice matches getItemViewType: direction 0 inflates the incoming layout and every
        // other value the outgoing one.
        return message.direction == MESSAGE_TYPE_RECV_TXT ? View.inflate(
                mContext,
                R.layout.listitem_im_income,
                null)
                : View.inflate(
                mContext,
                R.layout.listitem_im_outcome,
                null);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        IMChatMessage message = getImChatMessage(cursor);
        View view = createViewByMessageType(message);
        return view;
    }

    /**
     * Must cover the non-negative values getItemViewType returns, which are only 0 and 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private String getChatTime(long time) {
        return TimeUtils.formatChatTime(time);
    }


    public void reSendMessage(long id, String text){

        // Resending is allowed when either the Wi-Fi or the mobile network is connected. When both
        // are missing or disconnected, only a toast is shown.
        ConnectivityManager connManager = (ConnectivityManager)  mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        boolean isWifiConnect = wifi != null && wifi.isConnected();
        boolean isMobileConnect = mobile != null && mobile.isConnected();

        if(!isWifiConnect && !isMobileConnect){
            toast("当前无网络连接，无法重发消息",Toast.LENGTH_SHORT);
        }else{
            // The dialog is shown before its content is replaced, because AlertDialog installs its
            // own layout when it is first shown and would otherwise override the custom one.
            AlertDialog dialog = new AlertDialog.Builder(mContext).create();
            dialog.show();

//dialog赋值
            dialog.getWindow().setContentView(R.layout.dialog_confirm_resend);

//得到控件，设置按钮的监听时间
            View btn_submit = dialog.getWindow().findViewById(R.id.left_cancel_btn);
            btn_submit.setOnClickListener(v -> {
                dialog.dismiss();  //点击取消，则对话框取消且消失
            });

            // Despite the variable names, the right-hand button confirms the resend and the
            // left-hand one only dismisses.
            View btn_cancel = dialog.getWindow().findViewById(R.id.right_cancel_btn);
            // Deletion runs before sending. Both use the id and text captured when the row was
            // bound, and the text goes to the order's bookorder id.
            btn_cancel.setOnClickListener(v -> {
                //点击确定，则要定义方法，实现对话的下一步操作

                dialog.dismiss();
                //删除该条消息
                imController.deleteMessageById(id);

                //重发消息
                imController.sendMessage(order.bookorder.id, text);
            });

        }
    }


    /**
     * Built once on the application context, centered horizontally and offset 300 pixels up. Later
     * calls only swap the text and duration before showing it again.
     */
    public void toast(String text, int showTime) {
        if (toast == null) {
            toast = Toast.makeText(TTYCApplication.mContext, "", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, -300);
        }
        toast.setText(text);
        toast.setDuration(showTime);
        toast.show();
    }

}
