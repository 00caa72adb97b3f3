/*
 * Fills the passenger-side order detail screen from one Order: a driver and car card, a route,
 * time and price block, a payment countdown and a status banner at the top. Each build method
 * takes a container view from the caller, fetches child views with get, writes order data into
 * them and sets click listeners that start other activities. The banner takes two steps:
 * buildTopImageLinear calls handleOrderState, which stores an icon id, title and content in
 * fields, then reads them back through the getters. currentstate drives three choices:
 * handleOrderState picks the banner, needGray picks the price color and phoneGone hides the driver
 * phone.
 */
package com.evnonix.order.passenger;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.app.AppContainer;
import com.evnonix.activity.PriceDetailActivity;
import com.evnonix.activity.ShowAppraiseListActivity;
import com.evnonix.activity.UserWalletActivity;
import com.evnonix.car.CarTypeTransformUtil;
import com.evnonix.custom.ProgressWheelByTime;
import com.evnonix.model.Order;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.order.driver.ViewHolder;
import com.evnonix.order.tool.CopyHelper;
import com.evnonix.utils.StringUtils;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.DateUtils;
import com.evnonix.utils.PriceFormatter;
import com.evnonix.utils.PhoneCallUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps no view references between calls. Each build method reads order when it runs, and each
 * click listener reads order again when clicked. The Order is held by reference, so later changes
 * to that object show up in what the listeners send.
 */
public class PassengerViewHolder extends ViewHolder {
    private Context mContext;
    private Order order;
    /**
     * Banner icon resource id, title and content. handleOrderState writes all three together and
     * buildTopImageLinear reads them. Before handleOrderState first runs they hold 0 and null.
     */
    private int idByOrder;
    private String titleByOrder;
    private String contentByOrder;
    /**
     * States whose price is drawn in the gray color; needGray adds state 23 only when comment
     * equals 1. The list comes from Arrays.asList, so it is fixed-size: contains works, but add
     * would throw.
     */
    private List<Integer> needGrayStates = Arrays.asList(new Integer[]{3, 2, 5, 6, 92, 7});

    /**
     * Only stores the two references; no view work happens here. Every build method and listener
     * dereferences order.bookorder, order.driver and order.car without null checks, so all three
     * must be set before any build call.
     */
    public PassengerViewHolder(Context context, Order order) {
        this.mContext = context;
        this.order = order;
    }

    /**
     * Maps currentstate to an icon, title and content, and always ends by writing all three
     * fields, so values from an earlier call never linger. States not listed here keep the
     * defaults: the order_cancel icon with empty title and content, and buildTopImageLinear then
     * hides the empty rows. State 4 also keeps the defaults until the pay window has passed.
     */
    private void handleOrderState() {
        int id = R.drawable.order_cancel;
        String title = "";
        String content = "";
        switch (order.bookorder.currentstate) {
            //3:叫车取消 4:等待支付 5:支付超时 6:支付取消 7:退款 8:支付成功 20:等待车主
            //21、22:出发 23:搭乘完成 91:申请取消 92:已取消，车费退到钱包
            case 3:
                id = R.drawable.order_dispatch_icon_09;
                title = "叫车取消";
                break;
            case 4:
                // Shows the timeout banner only once getRemail_millis reaches the pay window. With
                // payOrderMillis 900000, a value of 900000 or more picks icon_02 and the timeout
                // title, while 600000 leaves the defaults.
                if (order.getRemail_millis() >= order.payOrderMillis) {
                    id = R.drawable.order_dispatch_icon_02;
                    title = "支付超时";
                }
                break;
            case 5:
                id = R.drawable.order_dispatch_icon_02;
                title = "支付超时";
                break;
            case 6:
                id = R.drawable.order_dispatch_icon_02;
                title = "支付取消";
                // The cancel reason gets its prefix only when present; otherwise content stays
                // empty and its view is hidden.
                if (!StringUtils.isEmpty(order.bookorder.willpay_cancelreason)) {
                    content = "取消原因：" + order.bookorder.willpay_cancelreason;
                }
                break;
            case 7:
                id = R.drawable.order_dispatch_icon_08;
                // For refunds, title and content come straight from the order, so an empty value
                // hides that row instead of showing fixed text.
                title = order.bookorder.statename_detail;
                content = order.bookorder.refund_content;
                break;
            case 8:
                id = R.drawable.order_dispatch_icon_01;
                title = "支付成功!";
                break;
            case 20:
                id = R.drawable.order_dispatch_icon_03;
                title = "等待车主接您!";
                break;
            case 21:
            case 22:
                id = R.drawable.order_dispatch_icon_04;
                title = "时间到，一路顺风!";
                break;
            case 23:
                id = R.drawable.order_dispatch_icon_05;
                title = "搭乘完成！";
                break;
            case 91:
                id = R.drawable.order_dispatch_icon_06;
                title = "您已申请取消订单，等待对方确认!";
                // States 91 and 92 both use apply_cancel_reason as the content line.
                content = order.bookorder.apply_cancel_reason;
                break;
            case 92:
                id = R.drawable.order_dispatch_icon_07;
                title = "订单已取消，车费已退到钱包";
                content = order.bookorder.apply_cancel_reason;
                break;
        }
        setIdByOrder(id);
        setTitleByOrder(title);
        setContentByOrder(content);
    }

    /**
     * Sends the same order_make_call event, tagged with role passenger and the order id, to
     * TCAgent and to the app's analyse controller. Only the driver phone listener in the
     * photo-only layout calls it.
     */
    private void makeCallReport() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("role", "passenger");
        map.put("order_id", order.bookorder.id);
        TCAgent.onEvent(mContext, "order_make_call", null, map);
        AppContainer.getInstance().getAnalyseController().event("order_make_call", map);
    }

    /**
     * True for the listed states, or for state 23 once comment equals 1. For example, state 23
     * with comment 0 keeps the normal price color.
     */
    private boolean needGray() {
        return (needGrayStates.contains(order.bookorder.currentstate) || (order.bookorder.currentstate == 23 && order.bookorder.comment == 1));
    }

    /**
     * 未支付、已取消或退款的订单隐藏车主电话
     */
    private void phoneGone(TextView view) {
        // Only hides the view. For other states its visibility is left as the layout set it, so
        // this method never reveals a phone.
        switch (order.bookorder.currentstate) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 92:
                view.setVisibility(View.GONE);
                break;
        }
    }

    //车主与车辆信息
    @Override
    public void buildPersonInfoLinear(View view) {
        // Picks one of three layouts based on which images exist. With a head image: exactly two
        // car_image entries and a non-empty first URL give the full layout, otherwise the
        // photo-only layout. Without a head image: two entries with both URLs non-empty give the
        // full layout, otherwise the text-only layout. For example, no head image and a second URL
        // that is empty falls to the text-only layout.
        FrameLayout frameLayout = (FrameLayout) view;
        View inflate;
        if (!StringUtils.isEmpty(order.driver.headimg)) {
            if (order.car.car_image != null && order.car.car_image.size() == 2 && !StringUtils.isEmpty(order.car.car_image.get(0).url)) {
                // View.inflate with a non-null root attaches the layout to frameLayout and returns
                // that root, so the lookups below search inside the frame.
                inflate = View.inflate(mContext, R.layout.order_driver_car_info_all, frameLayout);
                ImageView car_left = get(inflate, R.id.car_left);
                ImageView car_right = get(inflate, R.id.car_right);
                TextView about_driver = get(inflate, R.id.about_driver);
                final CheckBox about_driver_check = get(inflate, R.id.about_driver_check);
                final LinearLayout car_detail = get(inflate, R.id.car_detail);
                LinearLayout driver_info_layout = get(inflate, R.id.driver_info_layout);
                final LinearLayout car_layout_empty = get(inflate, R.id.car_layout_empty);
                TextView passenger_start_address_empty = get(inflate, R.id.passenger_start_address_empty);
                TextView price_type_empty = get(inflate, R.id.price_type_empty);
                LinearLayout time_layout = get(inflate, R.id.time_layout);
                RatingBar appraise_star_empty = get(inflate, R.id.appraise_star_empty);
                TextView appraisePoint = get(inflate, R.id.appraise_point);
                final TextView phone = get(inflate, R.id.phone);

                // The head image goes on the left and the first car photo on the right, both
                // center-cropped to 500x375 so the two sides match.
                Picasso.with(mContext).load(order.driver.headimg).centerCrop().resize(500, 375).into(car_left);
                Picasso.with(mContext).load(order.car.car_image.get(0).url).centerCrop().resize(500, 375).into(car_right);

                phone.setText(order.driver.mobile);
                about_driver.setText(order.driver.name);
                // The checkbox can't be clicked on its own and starts unchecked. Only the row
                // listener below flips it, which keeps the check in step with the detail panel's
                // visibility.
                about_driver_check.setClickable(false);
                about_driver_check.setChecked(false);
                driver_info_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (about_driver_check.isChecked()) {
                            about_driver_check.setChecked(false);
                            car_detail.setVisibility(View.GONE);
                        } else {
                            about_driver_check.setChecked(true);
                            car_detail.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The plate is masked: front part, three asterisks, back part, after the color and
                // model.
                passenger_start_address_empty.setText(order.car.carcolor + "·" + order.car.model + "  " + order.car.carnumfront + "***" + order.car.carnumback);
                price_type_empty.setText(CarTypeTransformUtil.transform(order.car.classtype) + "  ");

                // A star value of 0 or less hides the whole rating row, including its click to the
                // appraisal list. A positive value, such as 4.5, sets both the bar and the text.
                if (order.driver.star > 0) {
                    time_layout.setVisibility(View.VISIBLE);
                    appraise_star_empty.setRating(order.driver.star);
                    appraisePoint.setText(order.driver.star + "");
                    time_layout.setOnClickListener(v -> {
                        // Sets the application-wide inner-jump flag before each in-app navigation
                        // in this class.
                        TTYCApplication.isInnerJump = true;
                        Intent intent = new Intent(mContext, ShowAppraiseListActivity.class);
                        intent.putExtra("driverid", order.driver.id);
                        intent.putExtra("drivername", order.driver.name);
                        mContext.startActivity(intent);
                    });
                } else {
                    time_layout.setVisibility(View.GONE);
                }
                // Runs after the phone text is set: hidden states still hold the number but don't
                // display it.
                phoneGone(phone);
                car_layout_empty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TTYCApplication.isInnerJump = true;
                        Intent intent = new Intent(mContext, PriceDetailActivity.class);
                        // Divides driverdistance by 1000.0 (for example, 12500 becomes 12.5) and
                        // passes it along with the city id.
                        intent.putExtra("distance", order.bookorder.driverdistance / 1000.0);
                        intent.putExtra("city_id", order.bookorder.cityid);
                        mContext.startActivity(intent);
                    }
                });

                // In this layout the phone click shows the call dialog without calling
                // makeCallReport.
                phone.setOnClickListener(v -> PhoneCallUtils.showCallConfirmDialog(mContext, order.driver.mobile));
            } else {
                // Photo-only layout: a head image exists but the car images fail the full-layout
                // check. The avatar is loaded without crop or resize.
                inflate = View.inflate(mContext, R.layout.order_driver_car_info_only_photo, frameLayout);
                ImageView driver_avatar = get(inflate, R.id.avatar_driver_paying);
                RatingBar appraise = get(inflate, R.id.appraise_star);
                TextView driver_name = get(inflate, R.id.about_driver);
                TextView driver_phone = get(inflate, R.id.phone_number);
                TextView car = get(inflate, R.id.passenger_start_address);
                TextView transform = get(inflate, R.id.price_type);
                LinearLayout car_layout = get(inflate, R.id.car_layout);
                Picasso.with(mContext).load(order.driver.headimg).into(driver_avatar);
                driver_name.setText(order.driver.name);
                driver_phone.setText(order.driver.mobile);
                car.setText(order.car.carcolor + "·" + order.car.model + "  " + order.car.carnumfront + "***" + order.car.carnumback);
                transform.setText(CarTypeTransformUtil.transform(order.car.classtype) + "  ");
                if (order.driver.star > 0) {
                    appraise.setVisibility(View.VISIBLE);
                    appraise.setRating(order.driver.star);
                } else {
                    appraise.setVisibility(View.GONE);
                }
                phoneGone(driver_phone);
                car_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TTYCApplication.isInnerJump = true;
                        Intent intent = new Intent(mContext, PriceDetailActivity.class);
                        intent.putExtra("distance", order.bookorder.driverdistance / 1000.0);
                        intent.putExtra("city_id", order.bookorder.cityid);
                        mContext.startActivity(intent);
                    }
                });
                driver_phone.setOnClickListener(v -> {
                    // Reports the call event before showing the confirm dialog.
                    makeCallReport();
                    PhoneCallUtils.showCallConfirmDialog(mContext, order.driver.mobile);
                });
            }
        } else {
            // Unlike the head-image branch, both URLs are checked here, because both slots will
            // show car photos.
            if (order.car.car_image != null && order.car.car_image.size() == 2 && !StringUtils.isEmpty(order.car.car_image.get(0).url) && !StringUtils.isEmpty(order.car.car_image.get(1).url)) {
                inflate = View.inflate(mContext, R.layout.order_driver_car_info_all, frameLayout);
                ImageView car_left = get(inflate, R.id.car_left);
                ImageView car_right = get(inflate, R.id.car_right);
                TextView about_driver = get(inflate, R.id.about_driver);
                final CheckBox about_driver_check = get(inflate, R.id.about_driver_check);
                final LinearLayout car_detail = get(inflate, R.id.car_detail);
                LinearLayout driver_info_layout = get(inflate, R.id.driver_info_layout);
                final LinearLayout car_layout_empty = get(inflate, R.id.car_layout_empty);
                TextView passenger_start_address_empty = get(inflate, R.id.passenger_start_address_empty);
                TextView price_type_empty = get(inflate, R.id.price_type_empty);
                LinearLayout time_layout = get(inflate, R.id.time_layout);
                RatingBar appraise_star_empty = get(inflate, R.id.appraise_star_empty);
                TextView appraisePoint = get(inflate, R.id.appraise_point);
                final TextView phone = get(inflate, R.id.phone);

                // With no head image, the first and second car photos fill the left and right
                // slots.
                Picasso.with(mContext).load(order.car.car_image.get(0).url).centerCrop().resize(500, 375).into(car_left);
                Picasso.with(mContext).load(order.car.car_image.get(1).url).centerCrop().resize(500, 375).into(car_right);

                phone.setText(order.driver.mobile);
                about_driver.setText(order.driver.name);
                about_driver_check.setClickable(false);
                about_driver_check.setChecked(false);
                driver_info_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (about_driver_check.isChecked()) {
                            about_driver_check.setChecked(false);
                            car_detail.setVisibility(View.GONE);
                        } else {
                            about_driver_check.setChecked(true);
                            car_detail.setVisibility(View.VISIBLE);
                        }
                    }
                });
                passenger_start_address_empty.setText(order.car.carcolor + "·" + order.car.model + "  " + order.car.carnumfront + "***" + order.car.carnumback);
                price_type_empty.setText(CarTypeTransformUtil.transform(order.car.classtype) + "  ");
                if (order.driver.star > 0) {
                    time_layout.setVisibility(View.VISIBLE);
                    appraise_star_empty.setRating(order.driver.star);
                    appraisePoint.setText(order.driver.star + "");
                    time_layout.setOnClickListener(v -> {
                        TTYCApplication.isInnerJump = true;
                        Intent intent = new Intent(mContext, ShowAppraiseListActivity.class);
                        intent.putExtra("driverid", order.driver.id);
                        intent.putExtra("drivername", order.driver.name);
                        mContext.startActivity(intent);
                    });
                } else {
                    time_layout.setVisibility(View.GONE);
                }
                phoneGone(phone);
                car_layout_empty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TTYCApplication.isInnerJump = true;
                        Intent intent = new Intent(mContext, PriceDetailActivity.class);
                        intent.putExtra("distance", order.bookorder.driverdistance / 1000.0);
                        intent.putExtra("city_id", order.bookorder.cityid);
                        mContext.startActivity(intent);
                    }
                });
                phone.setOnClickListener(v -> PhoneCallUtils.showCallConfirmDialog(mContext, order.driver.mobile));
            } else {
                // Text-only fallback: no images are loaded. It keeps the rating row, the masked
                // plate, the price-detail link and the phone, but has no expandable detail panel.
                inflate = View.inflate(mContext, R.layout.order_driver_car_info_none, frameLayout);
                TextView driverTitle = get(inflate, R.id.driver_info_title_empty);
                TextView phone = get(inflate, R.id.phone);
                TextView car_info = get(inflate, R.id.car_info);
                TextView price = get(inflate, R.id.price_type_empty);
                LinearLayout layout = get(inflate, R.id.car_layout_empty);
                LinearLayout time_layout = get(inflate, R.id.time_layout);
                RatingBar appraise_star_empty = get(inflate, R.id.appraise_star_empty);
                TextView appraisePoint = get(inflate, R.id.appraise_point);
                driverTitle.setText(order.driver.name);
                phone.setText(order.driver.mobile);
                car_info.setText(order.car.carcolor + "·" + order.car.model + "  " + order.car.carnumfront + "***" + order.car.carnumback);
                price.setText(CarTypeTransformUtil.transform(order.car.classtype) + "  ");
                if (order.driver.star > 0) {
                    time_layout.setVisibility(View.VISIBLE);
                    appraise_star_empty.setRating(order.driver.star);
                    appraisePoint.setText(order.driver.star + "");
                    time_layout.setOnClickListener(v -> {
                        TTYCApplication.isInnerJump = true;
                        Intent intent = new Intent(mContext, ShowAppraiseListActivity.class);
                        intent.putExtra("driverid", order.driver.id);
                        intent.putExtra("drivername", order.driver.name);
                        mContext.startActivity(intent);
                    });
                } else {
                    time_layout.setVisibility(View.GONE);
                }
                phoneGone(phone);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TTYCApplication.isInnerJump = true;
                        Intent intent = new Intent(mContext, PriceDetailActivity.class);
                        intent.putExtra("distance", order.bookorder.driverdistance / 1000.0);
                        intent.putExtra("city_id", order.bookorder.cityid);
                        mContext.startActivity(intent);
                    }
                });
                phone.setOnClickListener(v -> PhoneCallUtils.showCallConfirmDialog(mContext, order.driver.mobile));
            }
        }
    }

    //起止地点、出发时间和价格
    @Override
    public void buildPositionLinear(View view) {
        final LinearLayout layout = get(view, R.id.show_info_layout);
        TextView start_time = get(view, R.id.start_time);
        TextView distance = get(view, R.id.distance);
        TextView price = get(view, R.id.price);
        final CheckBox showCheckInfo = get(view, R.id.show_info);
        final LinearLayout infoDetail = get(view, R.id.info_detail);
        TextView my_home = get(view, R.id.my_home);
        TextView com_home = get(view, R.id.my_company);
        // The start time gets a trailing full-width comma, and the distance view shows a fixed
        // string resource, not a computed value.
        start_time.setText(DateUtils.formatDateTimeShort(order.bookorder.usetime) + "，");
        distance.setText(R.string.time_after);
        // show_totalprice is divided by 100.0 and turned into text before formatting. For example,
        // 2350 becomes "23.5", which goes to PriceFormatter with 元 appended.
        price.setText(PriceFormatter.format(order.bookorder.show_totalprice / 100.0 + "") + "元");
        // The price color follows needGray: one color for the gray states, the other for every
        // other state.
        if (needGray()) {
            price.setTextColor(mContext.getResources().getColor(R.color.e));
        } else {
            price.setTextColor(mContext.getResources().getColor(R.color.a));
        }
        com_home.setText(order.bookorder.endname);
        my_home.setText(order.bookorder.startname);
        // Both address views are passed to CopyHelper after their text is set.
        CopyHelper.with().copy(mContext, com_home);
        CopyHelper.with().copy(mContext, my_home);
        // Same toggle pattern as the driver card: the checkbox isn't clickable, so the row
        // listener alone keeps the check and the detail visibility paired.
        showCheckInfo.setClickable(false);
        layout.setOnClickListener(v -> {
            if (showCheckInfo.isChecked()) {
                showCheckInfo.setChecked(false);
                infoDetail.setVisibility(View.GONE);
            } else {
                showCheckInfo.setChecked(true);
                infoDetail.setVisibility(View.VISIBLE);
            }
        });
    }

    //支付倒计时，结束后回到订单页
    public void buildTimeProgressLinear(View view) {
        // Drives a countdown from the order's pay window. It has no @Override, so it is called
        // separately from the overridden builders.
        ProgressWheelByTime time = get(view, R.id.wait_passenger_pay);
        TextView notice_pay = get(view, R.id.notice_pay);
        time.setTotalMillis(order.payOrderMillis);
        // Remaining time is the window minus getRemail_millis. For example, 900000 minus 300000
        // leaves 600000; a value past the window gives a negative remainder.
        time.setRemainMillis(order.payOrderMillis - order.getRemail_millis());
        // When the wheel finishes, reopens OrderDispatchActivity for this order with outoftime set
        // to 1. CLEAR_TOP together with SINGLE_TOP reuses an existing instance in the task: it
        // clears the activities above it and delivers the intent to it instead of stacking a new
        // one.
        time.setOnFinishedListener(() -> {
            if (mContext != null) {
                Intent intent = new Intent(mContext, OrderDispatchActivity.class);
                intent.putExtra("id", order.bookorder.id);
                intent.putExtra("outoftime", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
            }
        });
        // Starts only after the total, the remaining time and the finish listener are all set.
        time.start();
        notice_pay.setText(order.driver.name + "已接单，请尽快支付！");
    }

    //顶部信息，img，title,content
    @Override
    public void buildTopImageLinear(View view) {
        ImageView img = get(view, R.id.order_top_img);
        TextView title = get(view, R.id.order_top_title);
        TextView content = get(view, R.id.order_top_content);
        // Must run before the getters below, since it refreshes all three banner fields from the
        // current state.
        handleOrderState();
        img.setImageResource(getIdByOrder());
        String titleByOrder = getTitleByOrder();
        if (StringUtils.isEmpty(titleByOrder)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(titleByOrder);
            if (order.bookorder.currentstate == 92) {
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // 40x40 first; without bounds the icon has no size.
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.xiangqing);
                drawable.setBounds(0, 0, 40, 40);
                title.setCompoundDrawables(null, null, drawable, null);
                // Only state 92 gets this icon and a click that opens the wallet screen, matching
                // its banner about the fare going to the wallet.
                title.setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, UserWalletActivity.class);
                    mContext.startActivity(intent);
                });
            }
        }
        String contentByOrder = getContentByOrder();
        if (StringUtils.isEmpty(contentByOrder)) {
            content.setVisibility(View.GONE);
        } else {
            content.setText(contentByOrder);
        }
    }

    /**
     * buildTopImageLinear recomputes these fields before reading them, so any value set through
     * the setters is replaced on its next call.
     */
    public String getContentByOrder() {
        return contentByOrder;
    }

    public int getIdByOrder() {
        return idByOrder;
    }

    public String getTitleByOrder() {
        return titleByOrder;
    }

    public void setContentByOrder(String contentByOrder) {
        this.contentByOrder = contentByOrder;
    }

    public void setIdByOrder(int idByOrder) {
        this.idByOrder = idByOrder;
    }

    public void setTitleByOrder(String titleByOrder) {
        this.titleByOrder = titleByOrder;
    }
}
