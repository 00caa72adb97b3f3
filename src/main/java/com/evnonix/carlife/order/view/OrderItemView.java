/*
 * Renders one order as a list row: advisor avatar and name, service type, status text, order
 * number, pickup time and place, and the pay price. update stores the order in mOrder and then
 * fills the text (updateData) and the colors (updateStyle). The helpers and the click handler all
 * read mOrder, so update must run before any of them. Tapping the phone icon asks to call the
 * advisor's mobile, and tapping the avatar opens the advisor screen, each only when the needed
 * advisor data is present. Canceled and completed orders share one muted color across the status,
 * price and detail text.
 */
package com.evnonix.carlife.order.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.carlife.model.CarlifeOrder;
import com.evnonix.carlife.model.CarlifePeriod;
import com.evnonix.carlife.order.activity.CarlifeAdvisorActivity;
import com.evnonix.model.Location;
import com.evnonix.utils.PhoneCallUtils;
import com.evnonix.view.widget.UserHeadView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderItemView extends FrameLayout {

    /**
     * The order last passed to update. It is null until then, and every helper and the click
     * handler read it.
     */
    private CarlifeOrder mOrder;

    public OrderItemView(Context context) {
        super(context);

        initViews();
    }

    public OrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public OrderItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    /**
     * Turns an amount in hundredths into display text using the "#.##" pattern, which shows at
     * most two fraction digits. Example: 1250 becomes 12.5 and 1200 becomes 12.
     */
    private String getDecimal(int number) {
        DecimalFormat df = new DecimalFormat("#.##");
        String decimal = df.format(number / 100.0);
        // only trailing zeros after the decimal point are dropped
        if (!TextUtils.isEmpty(decimal) && decimal.contains(".")) {
            if (decimal.endsWith("00")) {
                decimal = decimal.substring(0, decimal.length() - 3);
            } else if (decimal.endsWith("0")) {
                decimal = decimal.substring(0, decimal.length() - 1);
            }
        }
        return decimal;
    }

    private String getOrderTakeAddress() {
        if (mOrder.takeCarAppointment == null) {
            return "";
        } else {
            // The advisor's location wins when Location.isNull reports it as set. Otherwise the
            // driver's location is used, so that location must be non-null.
            if (!Location.isNull(mOrder.takeCarAppointment.advisorAppointmentLocation)) {
                return mOrder.takeCarAppointment.advisorAppointmentLocation.name;
            } else {
                return mOrder.takeCarAppointment.driverAppointmentLocation.name;
            }
        }
    }

    private String getOrderTakeTime() {
        if (mOrder.takeCarAppointment == null) {
            return "";
        } else {
            // Times are in seconds, hence the multiplication by 1000 for Date. A positive advisor
            // time gives one MM-dd HH:mm stamp. Otherwise the driver's period gives a range, MM-dd
            // HH:mm~HH:mm, where only the start shows the date.
            if (mOrder.takeCarAppointment.advisorAppointmentTime > 0L) {
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
                return format.format(new Date(mOrder.takeCarAppointment.advisorAppointmentTime * 1000L));
            } else {
                CarlifePeriod period = mOrder.takeCarAppointment.driverAppointmentTime;
                if (period == null) {
                    return "";
                } else {
                    SimpleDateFormat formatStart = new SimpleDateFormat("MM-dd HH:mm");
                    SimpleDateFormat formatEnd = new SimpleDateFormat("HH:mm");
                    return String.format("%s~%s", formatStart.format(new Date(period.startTime * 1000L)), formatEnd.format(new Date(period.endTime * 1000L)));
                }
            }
        }
    }

    @InjectView(R.id.view_advisor_img)
    UserHeadView mUserHeadView;
    @InjectView(R.id.tv_advisor_name)
    TextView mTextViewAdvisorName;
    @InjectView(R.id.tv_order_type)
    TextView mTextViewOrderType;
    @InjectView(R.id.tv_order_status)
    TextView mTextViewOrderStatus;
    @InjectView(R.id.iv_phone)
    ImageView mImageViewPhone;

    @InjectView(R.id.tv_order_no_title)
    TextView mTextViewOrderNOTitle;
    @InjectView(R.id.tv_order_no_value)
    TextView mTextViewOrderNOValue;
    @InjectView(R.id.tv_order_take_time_title)
    TextView mTextViewOrderTakeTimeTitle;
    @InjectView(R.id.tv_order_take_time_value)
    TextView mTextViewOrderTakeTimeValue;
    @InjectView(R.id.tv_order_take_addr_title)
    TextView mTextViewOrderTakeAddrTitle;
    @InjectView(R.id.tv_order_take_addr_value)
    TextView mTextViewOrderTakeAddrValue;

    @InjectView(R.id.tv_price_symbol)
    TextView mTextViewPriceSymbol;
    @InjectView(R.id.tv_price)
    TextView mTextViewPrice;

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.listitem_carlife_order, this);
        ButterKnife.inject(this);

        // mOnClickListener has a field initializer, which Java runs before the constructor body
        // calls initViews, so it is already non-null here. Both views share it, and onItemClick
        // tells them apart by view id.
        mImageViewPhone.setOnClickListener(mOnClickListener);
        mUserHeadView.setOnClickListener(mOnClickListener);
    }

    private boolean isOrderCompleted() {
        return (mOrder.isOrderCanceled() || mOrder.isOrderCompleted());
    }

    /**
     * A phone tap needs a non-empty advisor mobile, and an avatar tap needs a positive advisor id.
     * Otherwise the tap does nothing.
     */
    void onItemClick(View v) {
        switch (v.getId()) {
            case R.id.iv_phone: {
                if (mOrder.advisor != null && !TextUtils.isEmpty(mOrder.advisor.mobile)) {
                    PhoneCallUtils.showCallConfirmDialog(getContext(), mOrder.advisor.mobile);
                }
                break;
            }

            case R.id.view_advisor_img: {
                if (mOrder.advisor != null && mOrder.advisor.id > 0) {
                    CarlifeAdvisorActivity.launch(getContext(), mOrder.advisor);
                }
                break;
            }
        }
    }

    private View.OnClickListener mOnClickListener = (v) -> {
        onItemClick(v);
    };

    private void updateData() {
        // A missing advisor gives an empty name and icon URL, so the head view and the name label
        // are still overwritten.
        String name = (mOrder.advisor == null) ? "" : mOrder.advisor.name;
        String icon = (mOrder.advisor == null) ? "" : mOrder.advisor.headImgURL;

        mUserHeadView.setUserData(name, 1, icon);
        mTextViewAdvisorName.setText(name);

        mTextViewOrderType.setText(mOrder.serviceName);
        // When isOrderCanceled is true, cancel must be non-null. Otherwise the current step's
        // description is shown, or empty text when there is no current step.
        mTextViewOrderStatus.setText(mOrder.isOrderCanceled() ? mOrder.cancel.title : (mOrder.currentStep == null ? "" : mOrder.currentStep.desc));

        mTextViewOrderNOTitle.setText(mOrder.serviceName + "订单");
        // Concatenating with an empty string turns the id into text. A bare int passed to setText
        // would be read as a string resource id.
        mTextViewOrderNOValue.setText("" + mOrder.id);
        mTextViewOrderTakeTimeValue.setText(getOrderTakeTime());
        mTextViewOrderTakeAddrValue.setText(getOrderTakeAddress());
        // With no price object the row shows 0. Otherwise payPrice, in hundredths, is formatted by
        // getDecimal.
        mTextViewPrice.setText(mOrder.price == null ? "0" : getDecimal(mOrder.price.payPrice));

        // This uses the same test as the phone tap in onItemClick, so the icon is visible exactly
        // when tapping it would do something.
        mImageViewPhone.setVisibility((mOrder.advisor != null && !TextUtils.isEmpty(mOrder.advisor.mobile)) ? VISIBLE : GONE);
    }

    private void updateStyle() {
        // A canceled order counts as completed here, so both end states share the muted color.
        boolean completed = isOrderCompleted();

        Resources resources = getResources();
        int mainTextColor = resources.getColor(R.color.a);
        int subTextColor = resources.getColor(R.color.b);
        int canceledTextColor = resources.getColor(R.color.d);
        // Status, currency symbol and price use the main color. The order number, time and address
        // rows below use the secondary color.
        mTextViewOrderStatus.setTextColor(completed ? canceledTextColor : mainTextColor);
        mTextViewPriceSymbol.setTextColor(completed ? canceledTextColor : mainTextColor);
        mTextViewPrice.setTextColor(completed ? canceledTextColor : mainTextColor);
        mTextViewOrderNOTitle.setTextColor(completed ? canceledTextColor : subTextColor);
        mTextViewOrderNOValue.setTextColor(completed ? canceledTextColor : subTextColor);
        mTextViewOrderTakeTimeTitle.setTextColor(completed ? canceledTextColor : subTextColor);
        mTextViewOrderTakeTimeValue.setTextColor(completed ? canceledTextColor : subTextColor);
        mTextViewOrderTakeAddrTitle.setTextColor(completed ? canceledTextColor : subTextColor);
        mTextViewOrderTakeAddrValue.setTextColor(completed ? canceledTextColor : subTextColor);
    }

    public void update(CarlifeOrder order) {
        // The order is stored before the two passes because both read mOrder. Text is filled first
        // and colors second.
        mOrder = order;

        updateData();
        updateStyle();
    }
}
