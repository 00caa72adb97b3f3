/*
 * Lets the user fill in where a car is picked up and returned and when it is picked up, then
 * submits a wash or maintenance booking. The booking is built from those choices plus the car and
 * package passed in by launch. onCreate reads the kind, wires the views, and pre-fills the pick-up
 * address from the last known device location; each new pick-up address starts a background fetch
 * of bookable time ranges, cached in lastTimeRange. The time row opens a picker from that cache,
 * or fetches and opens it directly, and the accepted period is kept in selectedPeriod.
 * createOrderNow needs both the pick-up address and a period before sending, and the choices
 * survive recreation through the instance-state bundle.
 */
package com.evnonix.carlife.booking.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.annotations.SerializedName;
import com.evnonix.R;
import com.evnonix.api.PositionService;
import com.evnonix.carlife.api.CarlifeBookingService;
import com.evnonix.carlife.api.CarlifeBookingService.CarlifeRecommend;
import com.evnonix.carlife.api.CarlifeBookingService.CarlifeTimeRange;
import com.evnonix.carlife.booking.dialog.CarlifeAppointPickerDialog;
import com.evnonix.carlife.booking.view.CarlifePriceView;
import com.evnonix.carlife.model.CarlifeKind;
import com.evnonix.carlife.model.CarlifeMaintain;
import com.evnonix.carlife.model.CarlifeModel;
import com.evnonix.carlife.model.CarlifePeriod;
import com.evnonix.carlife.order.activity.CarlifeOrderDetailActivity;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.log.Event;
import com.evnonix.log.EventReportFacade;
import com.evnonix.model.Location;
import com.evnonix.newpage.position.activity.PositionSelActivity;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.position.GeoLocation;
import com.evnonix.utils.position.UserLocationManager;

import java.io.Serializable;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 填写取车点界面
 */
public class CarlifeFetchCarActivity extends BaseActivity {

    private CarlifeBookingService bookingService;

    /**
     * takeLocation is needed both to fetch time ranges and to place an order; backLocation is
     * shown, handed back to the place picker as the current choice, and kept across recreation.
     */
    private Location takeLocation, backLocation;

    @InjectView(R.id.tv_take_place)
    TextView mTextViewTakePlace;

    @InjectView(R.id.tv_back_place)
    TextView mTextViewBackPlace;

    @InjectView(R.id.tv_take_time)
    TextView mTextViewTakeTime;

    @InjectView(R.id.ll_take_place)
    LinearLayout mLayoutTakePlace;

    @InjectView(R.id.ll_back_place)
    LinearLayout mLayoutBackPlace;

    @InjectView(R.id.ll_take_time)
    LinearLayout mLayoutTakeTime;

    @InjectView(R.id.cpv)
    CarlifePriceView mCPView;

    /**
     * These request codes tell onActivityResult whether the returned place is the pick-up or the
     * return address.
     */
    private static final int REQUEST_START_POINT = 100;
    private static final int REQUEST_END_POINT = 101;

    /**
     * This is held apart from addSubscription so the in-flight time-range request can be cancelled
     * on its own when the pick-up address changes, and on destroy.
     */
    private Subscription mTimeRangeSubscription;

    /**
     * lastTimeRange caches the ranges for the current pick-up address. selectedPeriod stays null
     * until the picker accepts a slot, and createOrderNow refuses to order without it.
     */
    private CarlifeTimeRange lastTimeRange;
    private CarlifePeriod selectedPeriod;
    private CarlifeKind mCurrentKind;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. On success the place picker returns the chosen Location
        // under the extra bean.
        if (requestCode == REQUEST_START_POINT && resultCode == RESULT_OK) {
            Location bean = (Location) data.getSerializableExtra("bean");
            onTakeLocationChanged(bean);
        } else if (requestCode == REQUEST_END_POINT && resultCode == RESULT_OK) {
            Location bean = (Location) data.getSerializableExtra("bean");
            onBackLocationChanged(bean);
        }
    }

    private void initApi() {
        bookingService = mRestAdapter.create(CarlifeBookingService.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The kind defaults to 1 when the extra is absent. It picks the toolbar title here: the
        // wash title for Wash, the maintenance title otherwise. It also becomes the order's type
        // field.
        mCurrentKind = CarlifeKind.valueOf(getIntent().getIntExtra("kind", 1));
        setToolbar(ToolbarStyle.RETURN_TITLE_ICON, mCurrentKind == CarlifeKind.Wash ? "预约洗车" : "预约保养", R.drawable.icon_carlife_remind,
                v -> {
                    lookIntroduce();
                });
        // ButterKnife.inject must follow setContentView so the ids exist. handleArguments and
        // registerClickListener use the injected views, so they must come after it.
        setContentView(R.layout.activity_carlife_fetchcar);
        ButterKnife.inject(this);
        initApi();

        handleArguments();
        registerClickListener();
        // Pre-fills the pick-up address from the last known location; a null location skips this.
        loadLocationFromBd(UserLocationManager.getInstance().getLastLocation());
    }

    /**
     * Extra keys here must match those read in onCreate and handleArguments: mileage travels as
     * distance and start_run as time.
     */
    public static void launch(Activity myactivity, CarlifeModel model, int mileage, long start_run, CarlifeRecommend recommend, CarlifeKind kind) {
        Intent intent = new Intent(myactivity, CarlifeFetchCarActivity.class);
        intent.putExtra("recommend", (Serializable) recommend);
        intent.putExtra("model", (Serializable) model);
        intent.putExtra("distance", mileage);
        intent.putExtra("time", start_run);
        intent.putExtra("kind", kind.value());
        myactivity.startActivity(intent);

    }

    /**
     * Missing numeric extras default to 0. Only when a recommendation is present does the price
     * view get its prices and the next button get wired to createOrderNow; without one, this
     * method leaves the button untouched.
     */
    private void handleArguments() {
        CarlifeModel model = (CarlifeModel) getIntent().getSerializableExtra("model");
        int distance = getIntent().getIntExtra("distance", 0);
        long time = getIntent().getLongExtra("time", 0L);
        CarlifeRecommend recommend = (CarlifeRecommend) getIntent().getSerializableExtra("recommend");
        if (recommend != null) {
            // recommend.packages and its price are dereferenced without checks, so both must be
            // non-null.
            mCPView.update(recommend.packages.price.maintItemPrice, recommend.packages.price.origin);
            mCPView.getButtonNext().setText("立即预约");
            mCPView.getButtonNext().setOnClickListener(v -> {
                createOrderNow(model, distance, time, recommend);
            });
        }

    }

    /**
     * Joins the package item ids with commas, then drops the trailing comma: ids 3 and 7 build
     * 3,7, and that becomes 3,7. An empty item list returns an empty string, which also keeps
     * deleteCharAt off an empty builder.
     */
    private String mergeRecommends(CarlifeRecommend recommend) {
        if (CollectionUtils.isEmpty(recommend.packages.items)) {
            return "";
        } else {
            StringBuilder str = new StringBuilder();
            for (CarlifeMaintain item : recommend.packages.items) {
                str.append(item.id).append(",");
            }
            str.deleteCharAt(str.length() - 1);
            return str.toString();
        }
    }

    private void createOrderNow(CarlifeModel model, int distance, long time, CarlifeRecommend recommend) {
        // The event is logged on every tap, before validation, so it counts attempts rather than
        // placed orders.
        EventReportFacade.collectEvent(new Event("magic_order"));
        // The address is checked before the time, so only the first missing item is reported.
        if (takeLocation == null) {
            showToast("请填写取车地址");
        } else if (selectedPeriod == null) {
            showToast("请选择取车时间");
        } else {
            debugInsert();
            final RequestOrder requestOrder = new RequestOrder();
            requestOrder.type = mCurrentKind.value();
            // The four-argument constructor carries the model name along with the id, mileage and
            // start time.
            RequestCar reqCar = new RequestCar(model.id, distance, time, model.model);
            requestOrder.car = reqCar;
            RequestTake reqTake = new RequestTake();
            reqTake.driver_appoint_location = takeLocation;
            reqTake.driver_appoint_time = selectedPeriod;
            requestOrder.take_car = reqTake;
            RequestPackage reqPackage = new RequestPackage();
            reqPackage.item_ids = mergeRecommends(recommend);
            reqPackage.name = recommend.packages.name;
            requestOrder.requestPackage = reqPackage;
            showLoadingDialog("", true);
            addSubscription(bookingService.createNewOrder(buildHttpString(requestOrder)).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(carlifeOrder -> {
                        hideLoadingDialog();
                        if (!TextUtils.isEmpty(carlifeOrder.msg)) {
                            showToast(carlifeOrder.msg);
                        }
                        CarlifeOrderDetailActivity.launch(this, carlifeOrder.id);
                        EventReportFacade.collectEvent(new Event("magic_order_success"));
                    }, err -> {
                        handleError(err);
                    }));
        }
    }

    private void registerClickListener() {
        mLayoutTakePlace.setOnClickListener(v -> {
            // The current choice is passed to the place picker, which answers through
            // onActivityResult with the matching request code.
            PositionSelActivity.launchForResult(this, REQUEST_START_POINT, takeLocation);
            EventReportFacade.collectEvent(new Event("magic_take_car_info_edit").addParam("type", "address"));
        });
        mLayoutBackPlace.setOnClickListener(v -> {
            PositionSelActivity.launchForResult(this, REQUEST_END_POINT, backLocation);
        });
        mLayoutTakeTime.setOnClickListener(v -> {
            handleTimeDialog();
            EventReportFacade.collectEvent(new Event("magic_take_car_info_edit").addParam("type", "time"));
        });
    }

    private void onBackLocationChanged(Location bean) {
        mTextViewBackPlace.setText(bean.name);
        backLocation = bean;
    }

    /**
     * Every new pick-up address refetches time ranges in the background, since the ranges depend
     * on the location. The cache is replaced when that response arrives.
     */
    private void onTakeLocationChanged(Location bean) {
        mTextViewTakePlace.setText(bean.name);
        takeLocation = bean;
        requestTimeRanges(false);
    }

    private void handleTimeDialog() {
        // With no cached ranges, the picker opens only after a fresh fetch, and only if a pick-up
        // address exists. Otherwise the cached ranges open at once.
        if (lastTimeRange == null) {
            if (takeLocation == null) {
                showToast("请填写取车地址");
            } else {
                // request time ranges first.
                requestTimeRanges(true);
            }
        } else {
            handleTimeRanges(lastTimeRange);
        }

    }

    /**
     * When shouldShow is true, the result opens the picker but is not cached. When false, it is
     * only cached. Errors are reported only when shouldShow is true, and any earlier cache stays.
     */
    private void requestTimeRanges(boolean shouldShow) {
        if (takeLocation != null) {
            // Cancelling the previous request first keeps a late response for an earlier address
            // from overwriting the cache or opening a second picker.
            cancelSubscription();
            debugInsert();
            mTimeRangeSubscription = bookingService.getTimeRanges(buildHttpString(new FetchRequest(takeLocation))).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(timeRange -> {
                        if (shouldShow) {
                            handleTimeRanges(timeRange);
                        } else {
                            lastTimeRange = timeRange;
                        }

                    }, err -> {
                        if (shouldShow) {
                            handleError(err);
                        }
                    });
        }
    }

    private void debugInsert() {
    }

    private void handleTimeRanges(CarlifeTimeRange timeRange) {
        // A new dialog is built on each call from the given ranges.
        CarlifeAppointPickerDialog cal = new CarlifeAppointPickerDialog(this);
        cal.setTimeRange(timeRange);
        cal.show();
        cal.setAppointListener((network, time, period, select) -> {
            // A slot is accepted only when select is 1 and both the time text and the period are
            // present. Anything else keeps the dialog open and shows the already-booked message.
            if (select == 1 && !TextUtils.isEmpty(time) && period != null) {
                mTextViewTakeTime.setText(time);
                selectedPeriod = period;
                network.dismiss();
            } else {
                showToast("当前时间段已被预约，请选择其他时间段");
            }
        });

    }

    /**
     * Only non-null values are saved, so restore uses containsKey to tell set from unset. The
     * displayed time text is saved beside the period so the label can be restored without
     * rebuilding it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (takeLocation != null)
            outState.putSerializable("take", takeLocation);
        if (backLocation != null)
            outState.putSerializable("back", backLocation);
        if (lastTimeRange != null)
            outState.putSerializable("time", lastTimeRange);
        if (selectedPeriod != null) {
            outState.putSerializable("period", selectedPeriod);
            outState.putString("periodmemo", mTextViewTakeTime.getText().toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onTakeLocationChanged also refreshes the label and starts a background fetch. The
        // lastTimeRange restored below therefore serves only until that fetch replaces it.
        if (savedInstanceState.containsKey("take")) {
            takeLocation = (Location) savedInstanceState.getSerializable("take");
            onTakeLocationChanged(takeLocation);
        }
        if (savedInstanceState.containsKey("back")) {
            backLocation = (Location) savedInstanceState.getSerializable("back");
            onBackLocationChanged(backLocation);
        }
        if (savedInstanceState.containsKey("time")) {
            lastTimeRange = (CarlifeTimeRange) savedInstanceState.getSerializable("time");
        }
        if (savedInstanceState.containsKey("period")) {
            selectedPeriod = (CarlifePeriod) savedInstanceState.getSerializable("period");
            mTextViewTakeTime.setText(savedInstanceState.getString("periodmemo"));
        }
    }

    private void lookIntroduce() {
        CarlifeIntrodeceActivity.launch(this);
    }

    // 定位
    private void loadLocationFromBd(GeoLocation geo) {
        // The resolved place becomes the pick-up address only if the user has not chosen one by
        // the time it arrives. Failures are ignored and takeLocation stays null.
        if (geo != null) {
            addSubscription(mRestAdapter.create(PositionService.class).getPlaceLocation(geo.latitude, geo.longitude)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bean -> {
                        if (takeLocation == null) {
                            onTakeLocationChanged(bean);
                        }
                    }, err -> {
                    }));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelSubscription();
    }

    /**
     * Does nothing when no request was made, or when it has already finished or been cancelled.
     */
    private void cancelSubscription() {
        if (mTimeRangeSubscription != null && !mTimeRangeSubscription.isUnsubscribed()) {
            mTimeRangeSubscription.unsubscribe();
        }
    }

    /**
     * Request body for the time-range query, carrying only the pick-up location.
     */
    private class FetchRequest {
        public Location location;

        public FetchRequest(Location take) {
            this.location = take;
        }
    }

    private class RequestCar {
        public long car_id;
        public int mileage;
        public long start_run;
        public String model_name;

        public RequestCar(long id, int mile, long star) {
            this.car_id = id;
            this.mileage = mile;
            this.start_run = star;
        }

        public RequestCar(long id, int mile, long star, String name) {
            this.car_id = id;
            this.mileage = mile;
            this.start_run = star;
            this.model_name = name;
        }
    }

    private class RequestTake {
        public Location driver_appoint_location;
        public CarlifePeriod driver_appoint_time;
    }

    private class RequestPackage {
        public String item_ids, name;
    }

    /**
     * Order body assembled in createOrderNow from the car, the pick-up address and time, the kind
     * and the package.
     */
    private class RequestOrder implements Serializable {
        public RequestCar car;
        public RequestTake take_car;
        public int type;

        /**
         * When serialized with Gson, this field is written under the key package, which cannot be
         * a Java field name.
         */
        @SerializedName("package")
        public RequestPackage requestPackage;

    }

}
