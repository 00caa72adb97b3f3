/*
 * Fills the three sections of a driver's order screen from one Order: the top status banner, the
 * route and price panel, and the passenger contact row. buildTopImageLinear first runs
 * handleOrderState, which maps bookorder.currentstate to an icon and two texts kept in fields,
 * then reads them back. The state also drives extra UI. In state 4, payOrderMillis against
 * getRemail_millis picks between the waiting icon and a stub hint. States in needGrayStates, and
 * state 23 with driver_comment_passenger equal to 1, get the second price color. States 4, 5, 6, 7
 * and 92 hide the phone number.
 */
package com.evnonix.order.driver;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.model.Order;
import com.evnonix.order.tool.CopyHelper;
import com.evnonix.utils.PhoneCallUtils;
import com.evnonix.utils.PriceFormatter;
import com.evnonix.utils.RemoteConfig;
import com.evnonix.utils.StringUtils;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.DateUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DriverViewHolder extends ViewHolder {

    /**
     * Icon resource, title and subtitle are written only by handleOrderState and read only by
     * buildTopImageLinear, so they hold the results of the last call.
     */
    private int idByOrder;
    private String titleByOrder;
    private String contentByOrder;

    private Order order;
    private Context mContext;
    /**
     * States whose price uses the alternate color; state 23 is handled separately in needGray
     * because it also depends on the comment flag.
     */
    private List<Integer> needGrayStates = Arrays.asList(5, 6, 7, 92);

    public DriverViewHolder(Context context, Order order) {
        mContext = context;
        this.order = order;
    }

    @Override
    public void buildTopImageLinear(View view) {
        ImageView imageView = get(view, R.id.order_top_img);
        TextView primaryText = get(view, R.id.order_top_title);
        TextView secondaryText = get(view, R.id.order_top_content);
        ViewStub vs = get(view, R.id.order_top_vs);
        // Must run before the getters below, or idByOrder is still 0 and both texts are null.
        handleOrderState();
        imageView.setImageResource(getIdByOrder());
        String title = getTitleByOrder();
        // States not listed in handleOrderState leave both texts as empty strings, so both lines
        // are hidden.
        if (StringUtils.isEmpty(title)) {
            primaryText.setVisibility(View.GONE);
        } else {
            primaryText.setText(title);
        }

        String content = getContentByOrder();
        if (StringUtils.isEmpty(content)) {
            secondaryText.setVisibility(View.GONE);
        } else {
            secondaryText.setText(content);
        }

        switch (order.bookorder.currentstate) {
            // Uses the same comparison as handleOrderState's waiting branch. Because a ViewStub
            // can be inflated only once, this method expects one call per view in state 4.
            case 4:
                // 受时间影响
                if (order.payOrderMillis > order.getRemail_millis()) {
                    vs.inflate();
                    imageView.setVisibility(View.GONE);
                    get(view, R.id.order_top_vs_hint).setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void handleOrderState() {
        // Default icon for states the switch does not list; those states also keep both texts
        // empty.
        int id = R.drawable.order_cancel;
        String startTip = "";
        String endTip = "";
        switch (order.bookorder.currentstate) {
            case 4:
                // Equal values fall into the timeout branch. Example: payOrderMillis 300000
                // against getRemail_millis 120000 takes the waiting branch.
                if (order.payOrderMillis <= order.getRemail_millis()) {
                    //支付已经超时
                    startTip = order.passenger.name + "支付超时";
                    id = R.drawable.order_dispatch_icon_02;
                } else {
                    //支付提醒
                    id = R.drawable.order_wait_pay;
                    startTip = order.passenger.name + "正在支付，请稍等···";
                    // Integer division truncates. 300000 ms gives 300 s and then 5 minutes, while
                    // 299999 ms gives 299 s and then 4 minutes.
                    long firstDeal = order.payOrderMillis / 1000;
                    int timeShowformat = Long.valueOf(firstDeal / 60).intValue();
                    endTip = "若" + timeShowformat + "分钟内未支付，订单将自动取消";
                }
                break;
            case 5:
                startTip = order.passenger.name + "支付超时";
                id = R.drawable.order_dispatch_icon_02;
                break;
            case 6:
                startTip = order.passenger.name + "已取消支付";
                // Java string concatenation turns a null willpay_cancelreason into the text "null"
                // after the prefix.
                endTip = "取消原因：" + order.bookorder.willpay_cancelreason;
                id = R.drawable.order_dispatch_icon_02;
                break;
            case 7:
                id = R.drawable.order_dispatch_icon_08;
                // State 7 text comes straight from the server fields, not from built-in strings.
                startTip = order.bookorder.statename_detail;
                endTip = order.bookorder.refund_content;
                break;
            case 8:
                id = R.drawable.order_dispatch_icon_01;
                startTip = order.passenger.name + "支付成功!";
                break;
            case 20:
                id = R.drawable.order_dispatch_icon_03;
                startTip = "准备去接乘客";
                break;
            case 21:
            // States 21 and 22 share one banner.
            case 22:
                id = R.drawable.order_dispatch_icon_04;
                startTip = "时间到，一路顺风!";
                endTip = "车费将于乘车后24小时内到账";
                // The remote value replaces the built-in subtitle only when the key is present.
                if (RemoteConfig.getInstance().containsKey("bookorder_detail_hint")) {
                    String remoteHintValue = RemoteConfig.getInstance().get("bookorder_detail_hint");
                    endTip = remoteHintValue;
                }
                break;
            case 23:
                id = R.drawable.order_dispatch_icon_05;
                startTip = "搭乘完成！";
                break;
            case 92:
                id = R.drawable.order_dispatch_icon_07;
                startTip = "订单已取消，已全额退款！";
                endTip = order.bookorder.apply_cancel_reason;
                break;
            case 91:
                id = R.drawable.order_dispatch_icon_06;
                startTip = order.passenger.name + "申请取消订单，请您确认!";
                endTip = order.bookorder.apply_cancel_reason;
                break;
            default:
                break;
        }
        // Results are stored in fields rather than returned, and the private getters read them
        // back.
        setIdByOrder(id);
        setTitleByOrder(startTip);
        setContentByOrder(endTip);
    }

    private int getIdByOrder() {
        return idByOrder;
    }

    private String getContentByOrder() {
        return contentByOrder;
    }

    private String getTitleByOrder() {
        return titleByOrder;
    }

    @Override
    public void buildPositionLinear(View view) {
        LinearLayout showLinear = get(view, R.id.show_info_layout);
        TextView startTimeText = get(view, R.id.start_time);
        TextView distancePassenger = get(view, R.id.distance);
        TextView priceText = get(view, R.id.price);
        CheckBox showInfo = (CheckBox) get(view, R.id.show_info);
        LinearLayout infoDetails = (LinearLayout) get(view, R.id.info_detail);
        TextView myHome = get(view, R.id.my_home);
        TextView myCompany = get(view, R.id.my_company);
        // The short date-time is followed by a full-width comma, and the distance line is a fixed
        // string resource.
        startTimeText.setText(DateUtils.formatDateTimeShort(order.bookorder.usetime) + "，");
        distancePassenger.setText(R.string.time_after);
        // show_totalprice is divided by 100.0, so 1250 becomes the string "12.5" before
        // PriceFormatter formats it.
        String price = "" + (order.bookorder.show_totalprice / 100.0);
        priceText.setText(PriceFormatter.format(price) + "元");
        // needGray chooses between the two color resources.
        if (needGray()) {
            priceText.setTextColor(mContext.getResources().getColor(R.color.e));
        } else {
            priceText.setTextColor(mContext.getResources().getColor(R.color.a));
        }
        myCompany.setText(order.bookorder.endname);
        myHome.setText(order.bookorder.startname);
        CopyHelper.with().copy(mContext, myCompany);
        CopyHelper.with().copy(mContext, myHome);
        // The checkbox is not clickable, so only taps on the enclosing layout toggle it, which
        // keeps its checked state in step with the detail panel's visibility.
        showInfo.setClickable(false);
        showLinear.setOnClickListener((v) -> {
            if (showInfo.isChecked()) {
                showInfo.setChecked(false);
                infoDetails.setVisibility(View.GONE);
            } else {
                showInfo.setChecked(true);
                infoDetails.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void buildPersonInfoLinear(View view) {
        TextView passengerText = get(view, R.id.passenger_name);
        TextView phoneText = get(view, R.id.phone);
        passengerText.setText(order.passenger.name);
        phoneText.setText(order.passenger.mobile);
        // The call event is recorded before the confirm dialog, so every tap is counted, even when
        // the call is not placed.
        phoneText.setOnClickListener((view1) -> {
            // 记录拨打电话事件，统计拨打电话位置
            makeCallReport();
            PhoneCallUtils.showCallConfirmDialog(mContext, order.passenger.mobile);
        });
        // Other states, including 8 and 91, leave the number at its layout visibility.
        switch (order.bookorder.currentstate) {
            case 4:
            case 5:
            case 6:
            case 92:
            case 7:
                phoneText.setVisibility(View.GONE);
                break;
        }
    }

    public void setIdByOrder(int idByOrder) {
        this.idByOrder = idByOrder;
    }

    public void setContentByOrder(String contentByOrder) {
        this.contentByOrder = contentByOrder;
    }

    public void setTitleByOrder(String titleByOrder) {
        this.titleByOrder = titleByOrder;
    }

    // 记录拨打电话事件，统计拨打电话位置
    private void makeCallReport() {
        // The same payload goes to both TCAgent and the app's analyse controller, tagged with the
        // driver role and the order id.
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("role", "driver");
        extra.put("order_id", order.bookorder.id);
        TCAgent.onEvent(mContext, "order_make_call", null, extra);
        AppContainer.getInstance().getAnalyseController().event("order_make_call", extra);
    }

    /**
     * Example: state 23 with driver_comment_passenger 1 returns true, state 23 with 0 returns
     * false, and state 91 returns false.
     */
    private boolean needGray() {
        return needGrayStates.contains(order.bookorder.currentstate) ||
                (order.bookorder.currentstate == 23 && order.bookorder.driver_comment_passenger == 1);
    }
}
