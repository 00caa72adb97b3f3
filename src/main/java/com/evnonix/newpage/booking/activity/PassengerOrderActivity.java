/*
 * Runs a ride-booking form in which a passenger picks start and end places, a departure time and
 * an optional message, sees a route price, can opt into a discounted "bing" plan, and submits the
 * order. All form state lives in one PassengerOrderVO, mOrderVO; each edit writes it, calls
 * bindData to refresh the views, and usually re-requests the route price. Network calls return
 * observables that are observed on the main thread and registered with addSubscription. A booking
 * passes through executeBooking's checks, a confirm dialog, handleBooking's login and name checks,
 * and then requestBooking, which waits on LocationObservable before posting the order. The VO is
 * saved with the instance state and read back in createOrderVO.
 */
package com.evnonix.newpage.booking.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.api.OrderService;
import com.evnonix.api.PositionService;
import com.evnonix.app.AppGlobalManager;
import com.evnonix.app.AppProxy;
import com.evnonix.app.BaseInfo;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.model.City;
import com.evnonix.model.Location;
import com.evnonix.model.NewOrder;
import com.evnonix.model.OrderPlugin;
import com.evnonix.model.PlaceBean;
import com.evnonix.model.RoutePrice;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.booking.model.PassengerOrderVO;
import com.evnonix.newpage.booking.model.WindType;
import com.evnonix.newpage.city.CityManager;
import com.evnonix.newpage.im.activity.ConversationActivity;
import com.evnonix.newpage.login.activity.AddNameActivity;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.newpage.order.activity.OrderDetailsActivity;
import com.evnonix.newpage.order.event.BookedOrderEvent;
import com.evnonix.newpage.position.activity.PositionSelActivity;
import com.evnonix.newpage.welcome.WebViewActivity;
import com.evnonix.utils.DateUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.PriceFormatter;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.TimeZoneChecker;
import com.evnonix.utils.TtycPreferences;
import com.evnonix.utils.position.CityOpenUtil;
import com.evnonix.utils.position.GeoLocation;
import com.evnonix.utils.position.LocationObservable;
import com.evnonix.utils.position.UserLocationManager;
import com.evnonix.view.data.DataNode;
import com.evnonix.view.dialog.CustomDialogFactory;
import com.evnonix.view.widget.timepicker.DateBuilder;
import com.evnonix.view.widget.timepicker.PassengerDatePicker;
import com.evnonix.view.widget.vo.TTCheckBox;
import com.evnonix.view.widget.vo.TTCleanableEditText;
import com.evnonix.view.widget.vo.TTGridLayout;
import com.evnonix.view.widget.vo.TTLinearLayout;
import com.evnonix.view.widget.vo.TTTextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 叫车页面
 */
public class PassengerOrderActivity extends BaseActivity {

    public static final String TAG = "PassengerOrderActivity";

    /**
     * Bundle key that onSaveInstanceState writes the serialized mOrderVO under and createOrderVO
     * reads it back from.
     */
    private static final String INSTANCE_STATE_ORDERVO = "OrderVO";

    /**
     * Extra keys written by launch and read in initWindType, createOrderVO and init; writer and
     * reader must use the same key.
     */
    private static final String INTENT_EXTRA_WINDTYPE = "windType";
    private static final String INTENT_EXTRA_ORDER = "order";
    private static final String INTENT_EXTRA_TARGET_DRIVER_FOR_RESULT = "target_driver_forResult";

    private static final String INTENT_EXTRA_TARGET_DRIVER_ID = "target_driver_id";

    private static final String INTENT_BING = "bing";

    /**
     * Request codes for the screens launched for a result; onActivityResult matches on them, so
     * they must stay distinct.
     */
    private static final int REQUEST_START_POINT = 100;
    private static final int REQUEST_END_POINT = 101;
    private static final int REQUEST_MESSAGE = 102;

    /**
     * Minute step of the time picker, and the step that departure times are rounded up to in
     * getSelectedMinDate and getDefaultCallCarDate.
     */
    private static final int TIMEINTERVAL = 5;

    @InjectView(R.id.btn_booking) Button mButtonBooking;
    @InjectView(R.id.iv_swap) ImageView mImageViewSwap;
    @InjectView(R.id.gl_content) TTGridLayout mLayoutContent;
    @InjectView(R.id.tv_tip) TTTextView mTextViewTip;

    @InjectView(R.id.tv_time) TTTextView mTextViewTime;
    @InjectView(R.id.ll_time) TTLinearLayout mLayoutTime;
    @InjectView(R.id.timeMessage) TTTextView mTimeMessage;

    @InjectView(R.id.tv_message) TTCleanableEditText mEditTextMessage;

    @InjectView(R.id.ll_price_hint) TTLinearLayout mLayoutPriceHint;
    @InjectView(R.id.ll_price) TTLinearLayout mLayoutPrice;
    @InjectView(R.id.tv_price) TTTextView mTextViewPrice;

    @InjectView(R.id.tv_start) TTTextView mTextViewStart;
    @InjectView(R.id.tv_start_agent) TextView mTextViewStartAgent;

    @InjectView(R.id.tv_end) TTTextView mTextViewEnd;
    @InjectView(R.id.tv_end_agent) TextView mTextViewEndAgent;

    @InjectView(R.id.cb_bing) TTCheckBox mCheckBoxBing;

    @InjectView(R.id.ll_bing) TTLinearLayout mLayoutBing;
    @InjectView(R.id.tv_bing) TTTextView mTextViewBing;
    @InjectView(R.id.iv_bing_details) ImageView mImageViewBingDetails;

    /**
     * Dialogs are kept in fields so that a repeated tap does not open a second copy
     * (isShowingDialog guard) and so onDestroy can dismiss them.
     */
    private Dialog mDateDialog;

    private Dialog mConfirmBookingDialog;
    private Dialog mContinueBookingDialog;

    private Dialog mBingHintDialog;
    private Dialog mEnableLocationDialog;

    /**
     * Read from the intent before the toolbar is built; it decides the title, the default
     * locations, the booking source and the appoint fields.
     */
    private WindType mWindType;
    /**
     * Sent as appoint_driver_ids, and only for APPOINT bookings.
     */
    private String mTargetDriverId;
    private OrderService mOrderService = null;
    private PositionService mPositionService;

    /**
     * Launch flag only; isBing() also requires a complete plan before bing timing rules apply.
     */
    private boolean isBing = false;

    private PassengerOrderVO mOrderVO;

    /**
     * Fires on every change of the bing checkbox, including the one made by a tap on tv_bing. The
     * steps after collectData read mOrderVO.bingSelected to restyle the row and reprice.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = (button, isChecked) -> {
        switch (button.getId()) {
            case R.id.cb_bing:
                mCheckBoxBing.collectData();
                // Checking fails when there is no usable plan, no time, too little lead time, or a
                // time outside both plan windows; a toast explains (checkCanSelectBing(true)) and
                // the box is reverted. Unchecking is not validated.
                if (isChecked && !checkCanSelectBing(true)) {
                    cancelSelectBing();
                }
                showOnBingSelectedChange();
                setPrice();
                animShowPrice();
                break;
        }
    };

    /**
     * A login from this screen, for example from handleBooking, fetches the bing plan and the
     * route price again. Logout and profile updates are ignored.
     */
    private AccountManager.AccountManagerListener mAccountManagerListener =
            new AccountManager.AccountManagerListener() {
                @Override
                public void onLogin(NewAccount account) {
                    requestBing();
                    requestRoutePrice();
                }

                @Override
                public void onLogout() {

                }

                @Override
                public void onUpdate(NewAccount account) {

                }
            };

    /**
     * One handler for every clickable view of the form, registered in bindListener and dispatched
     * on the view id.
     */
    private View.OnClickListener mOnClickListener = (view) -> {
        switch (view.getId()) {
            case R.id.tv_start:
                // The current point is passed so the picker can start from it; the choice comes
                // back in onActivityResult under REQUEST_START_POINT.
                PositionSelActivity.launchForResult(this,
                        REQUEST_START_POINT,
                        mOrderVO.getStartPoint());
                break;

            case R.id.tv_end:
                PositionSelActivity.launchForResult(this,
                        REQUEST_END_POINT,
                        mOrderVO.getEndPoint());
                break;

            case R.id.iv_swap:
                swapLocation();
                break;

            case R.id.ll_time:
            case R.id.timeMessage:
                showDateDialog();
                break;

            case R.id.tv_message:
                PassengerMessageActivity.launchForResult(this, mOrderVO.message, REQUEST_MESSAGE);
                break;

            case R.id.tv_bing:
                // Flipping the box fires mCheckedChangeListener, so a tap on the label is
                // validated the same way as a tap on the box.
                mCheckBoxBing.setChecked(!mCheckBoxBing.isChecked());
                break;

            case R.id.iv_bing_details:
                showBingHintDialog();
                break;

            case R.id.btn_booking:
                executeBooking();
                break;

        }
    };

    /**
     * 启动入口(指定目标车主)
     */
    public static void launchAsTargetDriver(@NonNull Activity activity, @NonNull String targetDriverId) {
        // Opens in APPOINT mode with no prefilled order; the bing flag stays false through the
        // overloads.
        launch(activity, WindType.APPOINT, null, targetDriverId);
    }

    public static void launch(@NonNull Activity activity,
                              @NonNull WindType windType,
                              @Nullable NewOrder order) {
        // The order's appoint_driver_ids becomes the target driver id, or "" when there is no
        // order or that field is empty.
        launch(activity, windType, order, order == null || TextUtils.isEmpty(order.appoint_driver_ids) ?
                "" : order.appoint_driver_ids);
    }

    public static void launch(@NonNull Activity activity,
                              @NonNull WindType windType,
                              @Nullable NewOrder order,
                              @Nullable String targetDriverId) {
        launch(activity, windType, order, targetDriverId, false);
    }

    public static void launch(@NonNull Activity activity,
                              @NonNull WindType windType,
                              @Nullable NewOrder order,
                              @Nullable String targetDriverId,
                              boolean bing) {
        // The wind type travels as its int value and is mapped back with WindType.valueOf. The
        // order is attached only when non-null, so createOrderVO can tell with hasExtra.
        Intent intent = new Intent(activity, PassengerOrderActivity.class);
        intent.putExtra(INTENT_EXTRA_WINDTYPE, windType.value());
        intent.putExtra(INTENT_EXTRA_TARGET_DRIVER_ID, targetDriverId);
        intent.putExtra(INTENT_BING, bing);

        if (order != null) {
            intent.putExtra(INTENT_EXTRA_ORDER, order);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setToolbar, because the title is derived from mWindType.
        initWindType(getIntent());

        setToolbar(ToolbarStyle.RETURN_TITLE_TEXT,
                getTitleByWindType(), "计费详情", v -> launchPriceDetail());

        setContentView(R.layout.activity_booking_passenger_order);

        // Injection must follow setContentView and precede init and bindListener, which both use
        // the injected views.
        ButterKnife.inject(this);

        init(savedInstanceState);

        bindListener();
    }

    /**
     * 启动计费详情页面
     */
    private void launchPriceDetail() {
        City city = CityManager.getInstance().getCurrentCity();
        // With no current city, code 0 is used to build the URL.
        int cityCode = city == null ? 0 : city.citycode;
        WebViewActivity.launch(this, "计费详情",
                AppProxy.getInstance().getAppConfig().getTrafficSpecialUrl(cityCode));
    }


    private void init(Bundle savedInstanceState) {
        // The services must exist before the requests at the end of init are sent.
        mOrderService = mRestAdapter.create(OrderService.class);
        mPositionService = mRestAdapter.create(PositionService.class);
        mOrderVO = createOrderVO(savedInstanceState);
        mTargetDriverId = getIntent().getStringExtra(INTENT_EXTRA_TARGET_DRIVER_ID);
        isBing = getIntent().getBooleanExtra(INTENT_BING, false);

        // The VO is handed over before bindData so that the first bind shows it.
        setVO(mOrderVO);

        bindData();

        // Defaults load only on a fresh start; a restored VO keeps the points it had, even when
        // both are empty.
        if (savedInstanceState == null) {
            loadDefaultLocation();
        }

        // These requests run independently and may finish in any order; each callback writes its
        // own part of mOrderVO and refreshes the views it affects.
        requestTip();
        requestRoutePrice();
        // Runs after bindData, so visibility follows the text just bound; an empty time message
        // hides the view.
        setTimeMessageVisible();
        setBingChoiceVisible();
        requestBing();
    }

    private void bindListener() {
        mButtonBooking.setOnClickListener(mOnClickListener);
        mImageViewSwap.setOnClickListener(mOnClickListener);
        mTextViewStart.setOnClickListener(mOnClickListener);
        mTextViewEnd.setOnClickListener(mOnClickListener);
        mLayoutTime.setOnClickListener(mOnClickListener);
        mTimeMessage.setOnClickListener(mOnClickListener);
        mEditTextMessage.setOnClickListener(mOnClickListener);
        mTextViewBing.setOnClickListener(mOnClickListener);
        mImageViewBingDetails.setOnClickListener(mOnClickListener);

        mCheckBoxBing.setOnCheckedChangeListener(mCheckedChangeListener);

        // Removed again in onDestroy; otherwise the AccountManager singleton would keep calling
        // back into a destroyed activity.
        AccountManager.getInstance().addListener(mAccountManagerListener);
    }

    private void initWindType(Intent intent) {
        // A missing extra falls back to WORK.
        mWindType = WindType.valueOf(intent.getIntExtra(INTENT_EXTRA_WINDTYPE, WindType.WORK.value()));
    }

    private String getTitleByWindType() {
        // TEMP and APPOINT have their own titles; every other type, WORK included, gets the
        // commuter title.
        return mWindType == WindType.TEMP ? "临时顺风车" :
                (mWindType == WindType.APPOINT) ? "约车" : "上下班顺风车";
    }

    private PassengerOrderVO createOrderVO(Bundle savedInstanceState) {
        PassengerOrderVO orderVO;
        // Order of precedence: saved state, then an order passed in the intent, then an empty VO.
        if (savedInstanceState != null && savedInstanceState.containsKey(INSTANCE_STATE_ORDERVO)) {
            orderVO = (PassengerOrderVO) savedInstanceState.getSerializable(INSTANCE_STATE_ORDERVO);
        } else {
            if (getIntent().hasExtra(INTENT_EXTRA_ORDER)) {
                orderVO = PassengerOrderVO.from((NewOrder) getIntent().getSerializableExtra(INTENT_EXTRA_ORDER));
                // A prefilled order whose time is earlier than the first selectable slot (now
                // rounded up to TIMEINTERVAL, plus the configured lead) is moved to that slot;
                // later times are kept.
                Date minDate = getSelectedMinDate(TIMEINTERVAL);
                if (orderVO.getTime().before(minDate)) {
                    orderVO.setTime(minDate);
                }
            } else {
                orderVO = new PassengerOrderVO();
            }
        }
        return orderVO;
    }

    /**
     * 切换起始地和终点的动画准备
     */
    private void prepareSwap() {
        // The agent views are overlays that keep the old texts while the real views are hidden;
        // animSwap slides the overlays, and its end callback shows the real views, which by then
        // hold the swapped names.
        mTextViewStartAgent.setText(mTextViewStart.getText());
        mTextViewEndAgent.setText(mTextViewEnd.getText());
        mTextViewStartAgent.setVisibility(View.VISIBLE);
        mTextViewStart.setVisibility(View.GONE);
        mTextViewEndAgent.setVisibility(View.VISIBLE);
        mTextViewEnd.setVisibility(View.GONE);
    }

    private void animShowPriceHint() {
        mLayoutPriceHint.clearAnimation();
        // Made visible before the fade starts; setFillAfter keeps the final alpha of 1 after the
        // animation ends.
        mLayoutPriceHint.setVisibility(View.VISIBLE);
        //设置alpha变化
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(800);
        alphaAnimation.setFillAfter(true);
        mLayoutPriceHint.startAnimation(alphaAnimation);
    }

    private void animShowPrice() {
        // requestRoutePrice hides the hint row until a price arrives, so the price only bounces in
        // once a route price has been shown.
        if (mLayoutPriceHint.getVisibility() == View.VISIBLE) {
            mLayoutPrice.clearAnimation();
            // Slides from one own height above (-1 relative to self) down to its place with a
            // bounce.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
            translateAnimation.setDuration(1000);
            translateAnimation.setInterpolator(new BounceInterpolator());
            mLayoutPrice.startAnimation(translateAnimation);
        }
    }

    private void animSwap() {
        // The start overlay moves down one own height and the end overlay up one, so the two names
        // appear to trade places.
        startAnimSwap(mTextViewStart, mTextViewStartAgent, 0, 1);
        startAnimSwap(mTextViewEnd, mTextViewEndAgent, 0, -1);
    }

    /**
     * Animates viewAfter, the overlay; when it ends the overlay is hidden and viewBefore, the real
     * view, is shown.
     */
    private void startAnimSwap(View viewBefore, View viewAfter, float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(400);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewAfter.setVisibility(View.GONE);
                viewBefore.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewAfter.startAnimation(animation);
    }

    private void loadDefaultLocation() {
        Location startLocation = null, endLocation = null;

        // Defaults apply only when both points are empty; a single chosen point is left alone.
        if (Location.isNull(mOrderVO.getStartPoint()) && Location.isNull(mOrderVO.getEndPoint())) {
            if (mWindType == WindType.WORK || mWindType == WindType.APPOINT) {
                // Newer stored Location JSON is preferred and needs both entries; otherwise older
                // PlaceBean JSON is converted with Location.from. "Back" becomes the start and
                // "come" the end, matching what onActivityResult stores.
                String backBean = TtycPreferences.getNewPositionBack();
                String comeBean = TtycPreferences.getNewPositionCome();

                if (!TextUtils.isEmpty(backBean) && !TextUtils.isEmpty(comeBean)) {
                    startLocation = GsonHolder.gson.fromJson(backBean, Location.class);
                    endLocation = GsonHolder.gson.fromJson(comeBean, Location.class);
                } else {

                    String backJson = TtycPreferences.getPositionBack();
                    String comeJson = TtycPreferences.getPositionCome();

                    if (!TextUtils.isEmpty(backJson) && !TextUtils.isEmpty(comeJson)) {
                        PlaceBean backBean2 = GsonHolder.gson.fromJson(backJson, PlaceBean.class);
                        PlaceBean comeBean2 = GsonHolder.gson.fromJson(comeJson, PlaceBean.class);
                        startLocation = Location.from(backBean2);
                        endLocation = Location.from(comeBean2);
                    }
                }

                // The pair is applied only when both decode to non-null locations, so half a pair
                // is never used.
                if (!Location.isNull(startLocation) && !Location.isNull(endLocation)) {
                    mOrderVO.setStartPoint(startLocation);
                    mOrderVO.setEndPoint(endLocation);

                    bindData();
                }

            } else if (mWindType == WindType.TEMP) {
                // TEMP rides start from the device's last known location instead of a stored pair.
                loadLocationFromBD(UserLocationManager.getInstance().getLastLocation());
            }
        }
    }

    private void loadLocationFromBD(GeoLocation location) {
        // With no last location nothing is requested and the start stays empty.
        if (!GeoLocation.isNull(location)) {
            addSubscription(mPositionService.getPlaceLocation(location.latitude, location.longitude)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((object) -> {
                                Location place = object;
                                // Fills the start only if it is still empty when the reply
                                // arrives, so a place the user picked in the meantime is not
                                // overwritten.
                                if (mOrderVO.isStartPointEmpty()) {
                                    Log.d(TAG, "RRR=" + GsonHolder.gson.toJson(place));
                                    mOrderVO.setStartPoint(place);
                                    mOrderVO.startPointName = String.format("当前位置(" + place.name + ")");
                                    bindData();
                                    // The start has just changed; requestRoutePrice itself does
                                    // nothing while the end is still empty.
                                    requestRoutePrice();
                                }
                            },
                            object -> {
                                // 获取当前位置失败时忽略
                            }));
        }
    }

    private void requestTip() {
        addSubscription(mOrderService.callPrompt()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((object) -> handleTip(object),
                        object -> handleError(object)));
    }

    private void handleTip(OrderService.ContentResult result) {
        // The text goes into the VO before mTextViewTip.bindData so the view picks it up; an empty
        // or null tip hides the view.
        mOrderVO.tip = result.content;
        mTextViewTip.bindData();
        if (!TextUtils.isEmpty(mOrderVO.tip)) {
            mTextViewTip.setVisibility(View.VISIBLE);
            tipAnimate();
        } else {
            mTextViewTip.setVisibility(View.GONE);
        }
    }


    /**
     * Fades the tip in and slides the content down by the tip height, starting 300 ms after the
     * call. When the slide ends, the translation is replaced by a real top margin of the same
     * height, so the content stays shifted after the animation is cleared.
     */
    private void tipAnimate() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mTextViewTip, "alpha", 0f, 1f);
        alpha.setDuration(1500);
        Animation animation = new TranslateAnimation(0, 0, 0,
                getResources().getDimension(R.dimen.passenger_order_tip_height));
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutContent.clearAnimation();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutContent.getLayoutParams();
                // getDimension gives the float used by the animation, getDimensionPixelSize the
                // whole pixels a margin needs.
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.passenger_order_tip_height);
                mLayoutContent.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        new Handler().postDelayed(() -> {
            alpha.start();
            mLayoutContent.startAnimation(animation);
        }, 300);
    }

    /**
     * Chooses the bing price or the normal price from bingSelected, rounds it to yuan and stores
     * it as a string. With a normal fare of 30 and a subsidy of 5, a selected plan shows 25 and an
     * unselected one 30.
     */
    private void setPrice() {
        if (mOrderVO.bingSelected) {
            mOrderVO.price = "" + PriceFormatter.roundToYuan(mOrderVO.bingPrice);
        } else {
            mOrderVO.price = "" + PriceFormatter.roundToYuan(mOrderVO.normalPrice);
        }
        bindData();
    }

    private void setTimeMessageVisible() {
        boolean visible = !TextUtils.isEmpty(mTimeMessage.getText());
        mTimeMessage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setBingChoiceVisible() {
        // Shown only when a plan exists, allowed is 1 and the hint text is non-empty.
        boolean visible = (mOrderVO.bing != null &&
                mOrderVO.bing.allowed == 1 &&
                !TextUtils.isEmpty(mOrderVO.bing.hint));
        mLayoutBing.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void executeBooking() {
        // The time zone is checked first; the form is checked only if that passes, and the confirm
        // dialog opens only if both pass.
        if (TimeZoneChecker.checkTimeZone(this) && checkArgument()) {
            showBookingConfirmDialog();
        }
    }

    /**
     * Checks run in order and the first failure shows its toast and returns false.
     */
    private boolean checkArgument() {
        if (mOrderVO.isStartPointEmpty()) {
            showToast("请选择起点位置！");
            return false;
        }

        if (mOrderVO.isEndPointEmpty()) {
            showToast("请选择终点位置！");
            return false;
        }

        if (mOrderVO.getTime() == null) {
            showToast("请选择出发时间！");
            return false;
        }

        // The departure must be strictly after the current time.
        if (mOrderVO.getTime().getTime() <= TimeUtils.currentTimeMillis()) {
            showToast("出发时间不能为过去的时间！");
            return false;
        }

        int call_space_time = AppGlobalManager.getInstance().getGlobalConfig().call_space_time;
        int call_space_time_hint = AppGlobalManager.getInstance().getGlobalConfig().call_space_time_hint;

        //处理提前确认时间
        if (mOrderVO.getTime().getTime() - call_space_time * 60 * 1000 <= TimeUtils.currentTimeMillis()) {
            showToast("至少提前" + call_space_time_hint + "分钟预约，请重新选择时间！");
            return false;
        }

        return true;
    }

    private void handleBooking() {
        // Login is checked first and then the name; only when both pass is the order sent. Coming
        // back from those screens does not resend automatically.
        if (!isLogined()) { //若未登录，则跳转到登录页面
            LoginActivity.launchLoginPage(this);
        } else if (isFamilyNameEmpty()) {
            AddNameActivity.launchAddName(this);
        } else { //提交订单
            // skip_warning 0 lets the server answer with the warning code that the error handler
            // turns into the continue dialog.
            requestBooking(0);
        }
    }

    private void swapLocation() {
        collectData();
        // A swap needs both points; otherwise nothing happens.
        if (!Location.isNull(mOrderVO.getStartPoint()) && !Location.isNull(mOrderVO.getEndPoint())) {
            // Must run before the VO changes and bindData, so the overlays capture the old texts.
            prepareSwap();

            Location start = mOrderVO.getStartPoint();
            String startName = mOrderVO.startPointName;

            mOrderVO.setStartPoint(mOrderVO.getEndPoint());
            mOrderVO.startPointName = mOrderVO.endPointName;

            mOrderVO.setEndPoint(start);
            mOrderVO.endPointName = startName;
            bindData();
            requestRoutePrice();

            // Runs last: the real views already show the swapped names and stay hidden until the
            // overlays finish.
            animSwap();
        }
    }

    private void requestRoutePrice() {
        // Hiding the hint first keeps animShowPrice inactive until a new price arrives; after an
        // error or a missing price the hint stays hidden.
        mLayoutPriceHint.setVisibility(View.INVISIBLE);

        // Nothing is requested unless both points are set.
        if (!mOrderVO.isStartPointEmpty() && !mOrderVO.isEndPointEmpty()) {
            Location start = mOrderVO.getStartPoint();
            Location end = mOrderVO.getEndPoint();

            OrderService.RoutePriceRequest priceRequest = new OrderService.RoutePriceRequest();
            priceRequest.start_location = mOrderVO.getStartPoint();
            priceRequest.end_location = mOrderVO.getEndPoint();

            priceRequest.plugin = new OrderPlugin();
            // bing_enable 1 asks for a reply that carries the subsidy, so both prices can be
            // derived from one request.
            priceRequest.plugin.bing_enable = 1;  //获取Bing价格

            addSubscription(mOrderService.getRoutePrice(buildHttpString(priceRequest))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((o) -> {
                                RoutePrice price = o;
                                if (price.price != null) {
                                    // A distance of 12345 m shows as 12.3 km. price.price.distance
                                    // is the normal fare and the bing fare is that minus
                                    // price.price.subsidy. A reply without price leaves the
                                    // previous values.
                                    mOrderVO.taxHint = String.format("行程%.1fkm", price.distance / 1000d);
                                    mOrderVO.normalPrice = price.price.distance;
                                    mOrderVO.bingPrice = price.price.distance - price.price.subsidy;
                                    setPrice();
                                    animShowPriceHint();
                                    animShowPrice();
                                }
                            },
                            throwable -> handleError(throwable)));
        }
    }

    private void requestBing() {
        Log.d(TAG, "mWindType=" + mWindType + " isBing=" + isBing);
        addSubscription(mOrderService.queryBingPlan()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((object) -> {
                            OrderService.BingPlanResult result = object;
                            mOrderVO.bing = result;

                            // With a bing launch and a complete plan, the time is reset to the
                            // plan's default call time, replacing any time already chosen.
                            if (isBing()) {
                                Date defaultCallCarDate = getDefaultCallCarDate(TIMEINTERVAL);
                                mOrderVO.setTime(defaultCallCarDate);
                            }

                            if (result.allowed == 1) {   //用户获得了Bing的权利
                                // Selection is recomputed from the current time without a toast.
                                mOrderVO.bingSelected = checkCanSelectBing(false);
                                mCheckBoxBing.bindData();
                                mTextViewBing.bindData();
                                setBingChoiceVisible();
                                showOnBingSelectedChange();

                                // The hint dialog is shown while the preference flag is set and
                                // the activity is in the foreground; the flag is cleared only
                                // after it has been shown.
                                if (TtycPreferences.isShowBingHint() && isOnForeground()) {
                                    showBingHintDialog();
                                    TtycPreferences.hideBingHint();
                                }
                            }
                        },
                        object -> {
                            Throwable e = object;
                            Log.d(TAG, "e-->" + e.getMessage());
                        }));
    }

    /**
     * Returns false without a toast when there is no usable plan; the time-based failures show a
     * toast only when showHint is true.
     */
    private boolean checkCanSelectBing(boolean showHint) {
        if (mOrderVO.bing == null ||
                mOrderVO.bing.allowed != 1 ||
                mOrderVO.bing.params == null ||
                mOrderVO.bing.params.send_early <= 0) {
            return false;
        }

        Date time = mOrderVO.getTime();
        if (time == null) {
            if (showHint) {
                showToast("请选择用车时间");
            }
            return false;
        }

        long now = TimeUtils.currentTimeMillis();

        // send_early is compared in seconds here. With send_early 7200 and a departure 90 minutes
        // away, 5400 < 7200 fails, and the toast shows 7200/3600 = 2 hours.
        boolean moreThanEarly = (time.getTime() - now) / 1000 >= mOrderVO.bing.params.send_early;

        // The time must fall inside either window; a missing window counts as no match.
        boolean upTimeOK = mOrderVO.bing.params.up_time != null && mOrderVO.bing.params.up_time.inRange(time);
        boolean downTimeOK = mOrderVO.bing.params.down_time != null && mOrderVO.bing.params.down_time.inRange(time);

        boolean canSelectOK = upTimeOK || downTimeOK;

        if (moreThanEarly && canSelectOK) {
            return true;
        } else {
            if (showHint) {
                if (!moreThanEarly) {
                    // Only one reason is shown, and too little lead time takes precedence over the
                    // windows.
                    showToast(String.format("提前%d小时才可以享受乘车优惠哦", mOrderVO.bing.params.send_early / 3600));
                } else if (!canSelectOK) {
                    if (mOrderVO.bing.params.up_time != null && mOrderVO.bing.params.down_time != null) {
                        showToast(String.format(
                                "只有%s-%s，%s-%s出发的订单才可以享受乘客优惠哦",
                                mOrderVO.bing.params.up_time.formatStart(),
                                mOrderVO.bing.params.up_time.formatEnd(),
                                mOrderVO.bing.params.down_time.formatStart(),
                                mOrderVO.bing.params.down_time.formatEnd()));
                    } else {
                        showToast("用车时间不符合条件");
                    }
                }
            }
            return false;
        }
    }

    private void cancelSelectBing() {
        // The listener is detached while the box is reset, so rebinding the unchecked state does
        // not fire mCheckedChangeListener again.
        mCheckBoxBing.setOnCheckedChangeListener(null);
        mOrderVO.bingSelected = false;
        mCheckBoxBing.bindData();
        mCheckBoxBing.setOnCheckedChangeListener(mCheckedChangeListener);
    }

    private boolean isBing() {
        // True only when the page was launched with the bing flag and a plan with params and both
        // time windows has been received.
        return isBing && mOrderVO.bing != null && mOrderVO.bing.params != null &&
                mOrderVO.bing.params.up_time != null && mOrderVO.bing.params.down_time != null;
    }

    private void showOnBingSelectedChange() {
        // The label colour and the icon follow bingSelected.
        if (mOrderVO.bingSelected) {
            mTextViewBing.setTextColor(getResources().getColor(R.color.b));
            mImageViewBingDetails.setImageResource(R.drawable.byjh_icon_th_down);
        } else {
            mTextViewBing.setTextColor(getResources().getColor(R.color.d));
            mImageViewBingDetails.setImageResource(R.drawable.byjh_icon_th_down_hui);
        }
    }

    /**
     * skip_warning is 0 on the first attempt and 1 when resent from showContinueBookingDialog.
     */
    private void requestBooking(int skip_warning) {
        OrderService.BookingOrderRequest request = new OrderService.BookingOrderRequest();
        request.source = mWindType.value();
        request.start_location = mOrderVO.getStartPoint();
        request.end_location = mOrderVO.getEndPoint();
        // Departure time in seconds; checkArgument has already ensured the time is set.
        request.usetime = mOrderVO.getTime().getTime() / 1000;
        request.skip_warning = skip_warning;

        // passenger_mark is the time message alone, or the time message and the message joined by
        // a semicolon: "A" and "B" give "A;B".
        if (TextUtils.isEmpty(mOrderVO.message)) {
            request.passenger_mark = mOrderVO.timeMessage;
        } else {
            request.passenger_mark = mOrderVO.timeMessage + ";" + mOrderVO.message;
        }

        Log.d(TAG, "request.passenger_mark=" + request.passenger_mark);

        // Only APPOINT bookings carry appoint type 1 and the driver ids; other types send 0 and
        // "".
        if (mWindType == WindType.APPOINT) {
            request.appoint_type = 1;
            request.appoint_driver_ids = mTargetDriverId;
        } else {
            request.appoint_type = 0;
            request.appoint_driver_ids = "";
        }

        // The plugin is attached only on the first attempt and only with an allowed plan; a resend
        // with skip_warning 1 goes without it.
        if (mOrderVO.bing != null && mOrderVO.bing.allowed == 1 && skip_warning == 0) {
            request.plugin = new OrderPlugin();
            request.plugin.bing_enable = mOrderVO.bingSelected ? 1 : 0;
        }

        // Shown before the chain starts and hidden in both the success and the error branch.
        showLoadingDialog(null, false);
        // The order is posted only after LocationObservable emits, so it acts as a gate: a
        // location failure, including disabled location services, reaches the error branch instead
        // of sending the order.
        addSubscription(LocationObservable.create()
                        .flatMap((o) -> {
                            GeoLocation geoLocation = o;
                            return mOrderService.bookingOrder(buildHttpString(request));
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((object) -> {
                                    NewOrder bookingOrderResult = object;
                                    hideLoadingDialog();
                                    // The returned order goes through handleOrderOnClient before
                                    // it is passed on.
                                    bookingOrderResult.handleOrderOnClient();
                                    // An APPOINT booking opens a conversation with the target
                                    // driver; other types open the order details. The event is
                                    // then posted and this screen closes.
                                    if (mWindType == WindType.APPOINT) {
                                        ConversationActivity.launch(this,
                                                mTargetDriverId,
                                                bookingOrderResult.driver == null ? "" : bookingOrderResult.driver.name,
                                                bookingOrderResult);
                                    } else {
                                        OrderDetailsActivity.launchForPassenger(this, bookingOrderResult);
                                    }
                                    mBus.post(new BookedOrderEvent());
                                    finish();
                                },
                                object -> {
                                    Throwable e = object;
                                    hideLoadingDialog();
                                    handleError(e, (exception) -> {
                                        // Code 20011 opens the continue dialog, which resends with
                                        // skip_warning 1; 10007 shows an alert with the city
                                        // message; disabled location opens the enable-location
                                        // dialog; any other code shows the server's message.
                                        switch (exception.code) {
                                            case 20011:
                                                showContinueBookingDialog(exception.message);
                                                break;
                                            case 10007:
                                                CustomDialogFactory.showAlertDialog(this,
                                                        false,
                                                        null,
                                                        CityOpenUtil.getHandledCityMessage(this,
                                                                exception.message),
                                                        null,
                                                        null,
                                                        null);
                                                break;
                                            case LocationObservable.ERROR_DISABLE_LOCATION:
                                                showEnableLocationDialog();
                                                break;
                                            default:
                                                showToast(exception.message);
                                                break;
                                        }
                                    });
                                }));
    }

    private void showDateDialog() {
        if (!TimeZoneChecker.checkTimeZone(this)) {
            return;
        }

        // Only one picker dialog is open at a time.
        if (!isShowingDialog(mDateDialog)) {
            Date minDate;
            // In bing mode the earliest slot respects the plan's lead time and windows; otherwise
            // it is the next rounded slot plus the configured lead.
            if (isBing()) {
                minDate = getDefaultCallCarDate(TIMEINTERVAL);//预约功能下的最小时间为现在+提前量已经上取整后的时间点
            } else {
                minDate = getSelectedMinDate(TIMEINTERVAL);
            }

            Date maxDate = getSelectedMaxDate();

            PassengerDatePicker datePicker = new PassengerDatePicker(this, mOrderVO.timeMessage);
            datePicker.setDates(buildDates(
                    TIMEINTERVAL,
                    minDate,
                    maxDate));
            // Preselects the current departure time, or minDate when none is set.
            datePicker.setSelectedDate(mOrderVO.getTime() != null ? mOrderVO.getTime() : minDate);

            mDateDialog = CustomDialogFactory.showConfirmDialog(this,
                    true,
                    datePicker,
                    "确定",
                    "取消",
                    (dialog) -> {
                        // On confirm, the time and its label come from the picker and bingSelected
                        // is recomputed silently, so a new time outside the plan drops the
                        // selection without a toast.
                        mOrderVO.setTime(datePicker.getSelectedDateNode().getValue().getDate());
                        Log.d(TAG, "picker.getSelectTimeMessage()=" + datePicker.getSelectTimeMessage());
                        mOrderVO.timeMessage = datePicker.getSelectTimeMessage();
                        mOrderVO.bingSelected = checkCanSelectBing(false);
                        bindData();
                        setTimeMessageVisible();
                    },
                    null, null, true, true);

            WindowManager.LayoutParams layoutParams =
                    mDateDialog.getWindow().getAttributes();
            // The dialog is stretched to BaseInfo.width with no horizontal margin.
            layoutParams.width = BaseInfo.width;
            layoutParams.horizontalMargin = 0f;
            mDateDialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Builds the picker's day, hour and minute tree in steps of one day, one hour and minInterval
     * minutes between minDate and maxDate, labelling days with DateUtils.
     */
    private DataNode<String, DateBuilder.DateValue> buildDates(int minInterval, Date minDate, Date maxDate) {
        DateBuilder.SimpleDatePresenter datesFormatter = new DateBuilder.SimpleDatePresenter() {
            @Override
            public String getDateString(Date date) {
                return DateUtils.formatDateWithDayLabel(date.getTime());
            }
        };

        DateBuilder datesBuilder = new DateBuilder().setDatePresenter(datesFormatter)
                .setDateInterval(1).setHourInterval(1).setMinuteInterval(minInterval)
                .setMinDate(minDate).setMaxDate(maxDate);
        return datesBuilder.build();
    }

    /**
     * Now 10:07, step 5: 7 % 5 = 2, so the minute becomes (1+1)*5 = 10, giving 10:10, and a hint
     * of 30 gives 10:40. At 10:55 the minute becomes 60, which Calendar rolls over to 11:00.
     * Seconds and milliseconds keep their current values.
     */
    private Date getSelectedMinDate(int minInterval) {
        int advance_minute = AppGlobalManager.getInstance().getGlobalConfig().call_space_time_hint;
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(TimeUtils.currentTimeMillis());

        int minute = calendar.get(Calendar.MINUTE);
        calendar.set(Calendar.MINUTE, minute % minInterval != 0 ? ((minute / minInterval + 1) * minInterval) : minute);
        calendar.add(Calendar.MINUTE, advance_minute);
        return calendar.getTime();
    }

    /**
     * Reads bing.params with both windows without null checks; both callers run only when isBing()
     * is true, which guarantees them.
     */
    private Date getDefaultCallCarDate(int minInterval) {
        int advance_minute = AppGlobalManager.getInstance().getGlobalConfig().call_space_time_hint;

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Starts from now plus getSend_early() × 3,600,000 ms.
        calendar.setTimeInMillis(TimeUtils.currentTimeMillis() + mOrderVO.bing.params.getSend_early() * 3600 * 1000L);
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);


        Log.d(TAG, "hour=" + hour + " minute=" + minute);
        // If the shifted hour lies inside either window (start inclusive, end exclusive), or sits
        // exactly on an end hour at minute 0, the time is rounded and the lead added as in
        // getSelectedMinDate; otherwise it jumps to the next window start.
        if (
                (hour >= mOrderVO.bing.params.up_time.getStartHour() &&
                        hour < mOrderVO.bing.params.up_time.getEndHour()) ||
                        (hour >= mOrderVO.bing.params.down_time.getStartHour() &&
                                hour < mOrderVO.bing.params.down_time.getEndHour()) ||
                        ((hour == mOrderVO.bing.params.up_time.getEndHour() ||
                                hour == mOrderVO.bing.params.down_time.getEndHour()) && minute == 0)//这种情况可以先特殊处理
        ) {
            calendar.set(Calendar.MINUTE, minute % minInterval != 0 ? ((minute / minInterval + 1) * minInterval) : minute);
            calendar.add(Calendar.MINUTE, advance_minute);

        } else {
            // With windows 7–9 and 17–19: 12:20 gains 17−12 = 5 hours, giving 17:20 and then
            // 17:00; 21:40 gains 24−21+7 = 10 hours, giving 07:00 the next day; 03:10 gains 4,
            // giving 07:00. No lead minutes are added in this branch.
            if (hour >= 0 && hour < mOrderVO.bing.params.up_time.getStartHour()) {
                calendar.add(Calendar.HOUR_OF_DAY, (int) mOrderVO.bing.params.up_time.getStartHour() - hour);
            } else if (hour >= mOrderVO.bing.params.up_time.getEndHour() && hour < mOrderVO.bing.params.down_time.getStartHour()) {
                calendar.add(Calendar.HOUR_OF_DAY, (int) mOrderVO.bing.params.down_time.getStartHour() - hour);
            } else if (hour >= mOrderVO.bing.params.down_time.getEndHour() && hour <= 23) {
                calendar.add(Calendar.HOUR_OF_DAY, 24 - hour + (int) mOrderVO.bing.params.up_time.getStartHour());
            }
            calendar.set(Calendar.MINUTE, 0);
        }
        return calendar.getTime();
    }

    /**
     * The latest selectable time is 23:59 two days after the base: now, or now plus the send_early
     * lead in bing mode. Monday 15:00 gives Wednesday 23:59.
     */
    private Date getSelectedMaxDate() {

        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        if (isBing()) {
            calendar.setTimeInMillis(TimeUtils.currentTimeMillis() + mOrderVO.bing.params.getSend_early() * 3600 * 1000L);
        } else {
            calendar.setTimeInMillis(TimeUtils.currentTimeMillis());
        }

        calendar.add(Calendar.DAY_OF_YEAR, 2);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        return calendar.getTime();
    }

    private void showBookingConfirmDialog() {
        // The summary shows time, start and end; confirm goes on to handleBooking and the other
        // button only closes the dialog.
        if (!isShowingDialog(mConfirmBookingDialog)) {
            View view = getLayoutInflater().inflate(R.layout.dialog_call_car_confirm, null);
            ((TextView) view.findViewById(R.id.time))
                    .setText(DateUtils.formatDateTimeWithPeriod(mOrderVO.getTime().getTime()));

            ((TextView) view.findViewById(R.id.start)).setText(getSpannableStringForPlace(mOrderVO.getStartPoint()));
            ((TextView) view.findViewById(R.id.end)).setText(getSpannableStringForPlace(mOrderVO.getEndPoint()));
            mConfirmBookingDialog = CustomDialogFactory.showConfirmDialog(this,
                    true, view, "确认", "返回修改", (dialog) -> {
                        handleBooking();
                    }, null, null, true, true);
        }
    }

    /**
     * Appends a non-empty district in full-width parentheses and greys only that suffix: name "X"
     * with district "Y" gives "X（Y）", with the grey span over the last three characters.
     */
    private SpannableString getSpannableStringForPlace(Location location) {
        SpannableString placeName;
        if (TextUtils.isEmpty(location.district)) {
            placeName = new SpannableString(location.name);
        } else {
            String suffix = "（" + location.district + "）";
            String name = location.name;
            String result = name + suffix;
            placeName = new SpannableString(result);
            placeName.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),
                    result.length() - suffix.length(), result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return placeName;
    }

    private void showContinueBookingDialog(String message) {
        if (!isShowingDialog(mContinueBookingDialog)) {
            // Opened for error code 20011; confirming resends the same order with skip_warning 1.
            mContinueBookingDialog = CustomDialogFactory.showConfirmDialog(this, "", message, "继续叫车", "暂不叫车",
                    (dialog) -> {
                        requestBooking(1);
                    });
        }
    }

    private void showEnableLocationDialog() {
        if (!isShowingDialog(mEnableLocationDialog)) {
            mEnableLocationDialog = LocationObservable.showEnableLocationDialog(this);
        }
    }


    private void showBingHintDialog() {
        // Shown only with an allowed plan, non-empty content, and no copy already showing.
        if (mOrderVO.bing != null && mOrderVO.bing.allowed == 1 &&
                !TextUtils.isEmpty(mOrderVO.bing.content) &&
                !isShowingDialog(mBingHintDialog)) {
            mBingHintDialog = CustomDialogFactory.showAlertDialog(this,
                    false,
                    mOrderVO.bing.content,
                    "我知道了",
                    null,
                    null);
        }
    }

    private boolean isLogined() {
        return AccountManager.getInstance().getAccount() != null;
    }

    /**
     * 用户姓名是否为空
     */
    private boolean isFamilyNameEmpty() {
        // Not being logged in counts as an empty name, so getAccount() is never dereferenced while
        // it is null.
        return !isLogined() || TextUtils.isEmpty(AccountManager.getInstance().getAccount().user.name);
    }

    private boolean isShowingDialog(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    private void dismissDialog(Dialog dialog) {
        if (isShowingDialog(dialog)) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The whole VO is saved; createOrderVO prefers it over the intent's order on recreation.
        outState.putSerializable(INSTANCE_STATE_ORDERVO, mOrderVO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK changes anything; the picker returns a Location under "bean". For WORK
        // and APPOINT the start is stored as the default start that loadDefaultLocation reads.
        if (requestCode == REQUEST_START_POINT && resultCode == RESULT_OK) {
            Location start = (Location) data.getSerializableExtra("bean");
            mOrderVO.setStartPoint(start);
            bindData();

            if (mWindType == WindType.WORK || mWindType == WindType.APPOINT) {
                TtycPreferences.setNewPositionBack(GsonHolder.gson.toJson(start));
            }

            requestRoutePrice();

        } else if (requestCode == REQUEST_END_POINT && resultCode == RESULT_OK) {
            Location end = (Location) data.getSerializableExtra("bean");
            mOrderVO.setEndPoint(end);
            bindData();

            if (mWindType == WindType.WORK || mWindType == WindType.APPOINT) {
                TtycPreferences.setNewPositionCome(GsonHolder.gson.toJson(end));
            }
            requestRoutePrice();
        } else if (requestCode == REQUEST_MESSAGE && resultCode == RESULT_OK) {
            String message = data.getStringExtra("SelectedMessage");
            // A null or empty message is stored as "", so requestBooking then sends the time
            // message alone.
            mOrderVO.message = TextUtils.isEmpty(message) ? "" : message;
            bindData();
        }
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed and the account listener removed before super.onDestroy, so
        // nothing stays attached to the destroyed activity.
        dismissDialog(mDateDialog);
        dismissDialog(mConfirmBookingDialog);
        dismissDialog(mContinueBookingDialog);
        dismissDialog(mBingHintDialog);
        dismissDialog(mEnableLocationDialog);
        AccountManager.getInstance().removeListener(mAccountManagerListener);

        super.onDestroy();
    }
}
