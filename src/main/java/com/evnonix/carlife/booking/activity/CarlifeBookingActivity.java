/*
 * Screen where the user enters a car model, a purchase month and the mileage driven, then requests
 * a service recommendation. onCreate reads the kind from the intent, binds the views, creates the
 * service and cache, restores earlier inputs from the cache and may open the introduction once.
 * Each input change (model from the chooser, month from the picker dialog, text in the mileage
 * field) calls recheckWave, which enables the action button only when all three are present. A
 * successful reply opens the maintenance-choose screen with the selections; the model and month
 * are cached as they change, and the mileage on pause.
 */
package com.evnonix.carlife.booking.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.app.BaseInfo;
import com.evnonix.carlife.api.CarlifeBookingService;
import com.evnonix.carlife.booking.cache.BookingCacheTime;
import com.evnonix.carlife.booking.cache.CarlifeBookingCache;
import com.evnonix.carlife.booking.dialog.CarlifeBuyCarPickerDialog;
import com.evnonix.carlife.model.CarlifeBrand;
import com.evnonix.carlife.model.CarlifeKind;
import com.evnonix.carlife.model.CarlifeModel;
import com.evnonix.carlife.model.CarlifeSerie;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.log.Event;
import com.evnonix.log.EventReportFacade;
import com.evnonix.utils.TtycPreferences;

import java.io.Serializable;

import rx.android.schedulers.AndroidSchedulers;

public class CarlifeBookingActivity extends BaseActivity {

    /**
     * These views are bound by ButterKnife.inject in onCreate and are null before that call.
     */
    @InjectView(R.id.ll_carlife_model) LinearLayout mLayoutCarlifeModel;
    @InjectView(R.id.ll_carlife_date) LinearLayout mLayoutCarlifeDate;
    @InjectView(R.id.ll_carlife_distance) LinearLayout mLayoutCarlifeDistance;
    @InjectView(R.id.tv_carlife_model) TextView mTextViewCarlifeModel;
    @InjectView(R.id.tv_carlife_date) TextView mTextViewCarlifeDate;
    @InjectView(R.id.et_carlife_distance) EditText mEditTextCarlifeDistance;
    @InjectView(R.id.tv_km) TextView mTextViewKm;
    @InjectView(R.id.tv_hint) TextView mTextViewHint;
    @InjectView(R.id.btn_action) Button mButtonAction;

    private CarlifeBrand carlifeBrand;
    private CarlifeSerie carlifeSerie;
    private CarlifeModel carlifeModel;
    /**
     * -1 means no purchase time has been chosen; recheckWave treats any value not above zero as
     * missing.
     */
    private long buytime = -1;
    private CarlifeBookingService bookingService;
    private CarlifeBookingCache bookingCache;
    private CarlifeKind mCurrentKind;

    /**
     * The kind travels as its int value under the key "kind" and is turned back by
     * CarlifeKind.valueOf in onCreate.
     */
    public static void launch(Context context, CarlifeKind kind) {
        Intent intent = new Intent(context, CarlifeBookingActivity.class);
        intent.putExtra("kind", kind.value());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 1 when the intent carries no kind. The title uses the wash text only for
        // Wash; every other kind gets the maintenance text.
        mCurrentKind = CarlifeKind.valueOf(getIntent().getIntExtra("kind", 1));
        String title = mCurrentKind == CarlifeKind.Wash ? "预约洗车" : "预约保养";
        setToolbar(ToolbarStyle.RETURN_TITLE_ICON, title, R.drawable.icon_carlife_remind, view -> lookIntroduce());
        setContentView(R.layout.activity_carlife_booking);
        // Must follow setContentView, because the views are looked up in the inflated layout.
        ButterKnife.inject(this);
        // Must run before loadCachedData, which reads everything through bookingCache.
        initApi();
        loadCachedData();
        registerClickListener();
        tryShowIntroduce();
    }

    /**
     * Restores the last model, purchase month and mileage. Each piece is optional, so a missing
     * entry leaves its field at the layout default.
     */
    private void loadCachedData() {
        carlifeBrand = bookingCache.loadCachedBrand();
        carlifeModel = bookingCache.loadCachedModel();
        carlifeSerie = bookingCache.loadCachedSerie();
        showCarModel();
        BookingCacheTime time = bookingCache.loadCachedTime();
        if (time != null) {
            mTextViewCarlifeDate.setText(String.format("%d年-%d月", time.year, time.mounth));
            buytime = time.time;
        }
        String cachedDistance = bookingCache.loadCachedDistance();
        if (!TextUtils.isEmpty(cachedDistance)) {
            mEditTextCarlifeDistance.setText(cachedDistance);
            // Puts the cursor after the restored text so typing appends to it.
            mEditTextCarlifeDistance.setSelection(cachedDistance.length());
        }
        // Reads the field rather than cachedDistance, so the km label and hint match what the
        // field actually holds.
        boolean empty = mEditTextCarlifeDistance.getText().toString().length() == 0;
        hideKm(empty);
        // Needed here because the text watcher is only added later in registerClickListener, so
        // the setText above does not trigger it.
        recheckWave();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 缓存跑动的里程
        bookingCache.cacheRunDistance(mEditTextCarlifeDistance.getText().toString());
    }

    private void initApi() {
        // mRestAdapter and mCacheProxy are inherited fields; each create returns an implementation
        // of the given interface.
        bookingService = mRestAdapter.create(CarlifeBookingService.class);
        bookingCache = mCacheProxy.create(CarlifeBookingCache.class);
    }

    private void lookIntroduce() {
        CarlifeIntrodeceActivity.launch(this);
    }

    /**
     * Gate for the action button: a chosen model, a buytime above zero and non-empty mileage. The
     * click lambda reads the fields when it fires, so it sends the latest values; when the gate
     * fails the button is disabled and cannot fire.
     */
    private void recheckWave() {
        if (carlifeModel != null && buytime > 0 && mEditTextCarlifeDistance.getText().toString().length() > 0) {
            showOnlyRed();
            mButtonAction.setOnClickListener(view -> requestData(carlifeBrand, carlifeSerie, carlifeModel, buytime,mEditTextCarlifeDistance.getText().toString()));
        } else {
            showOnlyGray();
        }
    }

    private void showOnlyRed() {
        mButtonAction.setEnabled(true);
    }

    private void showOnlyGray() {
        mButtonAction.setEnabled(false);
    }

    private void registerClickListener() {
        mLayoutCarlifeModel.setOnClickListener(v->{
            CarlifeChooceCarActivity.launch(this);
            EventReportFacade.collectEvent(new Event("magic_choose_car"));
        });
        mLayoutCarlifeDate.setOnClickListener(v->showDatePickDialog());
        // Tapping the hint focuses typing on the mileage field by opening the keyboard for it.
        mTextViewHint.setOnClickListener(v-> showKeyboard(mEditTextCarlifeDistance));
        addTextWatcher();
    }

    /**
     * true means the mileage field is empty: the hint shows and the km unit hides; false swaps
     * them.
     */
    private void hideKm(boolean flag) {
        mTextViewKm.setVisibility(flag ? View.GONE : View.VISIBLE);
        mTextViewHint.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    private void addTextWatcher() {
        mEditTextCarlifeDistance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so clearing the field disables the button straight away.
                hideKm(s.length() == 0);
                recheckWave();
            }
        });
    }

    /**
     * Sends the recommendation request and opens the result screen. Mileage beginning with '0' is
     * rejected before the loading dialog shows, so both "0" and "012" stop here with a toast.
     */
    private void requestData(CarlifeBrand selectBrand, CarlifeSerie selectSerie, CarlifeModel selectModel, long mTime, String km) {
        EventReportFacade.collectEvent(new Event("magic_maintain_recommend_btn_clk"));
        showMarkWave();
        if (km.startsWith("0")) {
            showToast("输入的数字格式有误");
            return;
        }
        showLoadingDialog(null, false);
        // Text such as "15000" becomes 15000, which is both sent in the request and passed on to
        // the next screen.
        int intKm = Integer.parseInt(km);
        CarlifeBookingRequest bodyRequest = new CarlifeBookingRequest(selectModel.id, intKm, mTime);
        // The body is wrapped in BookingCarRequest before buildHttpString. Results are observed on
        // the main thread because both callbacks touch dialogs, the keyboard and navigation.
        addSubscription(bookingService.recommend(buildHttpString(new BookingCarRequest(bodyRequest))).observeOn(AndroidSchedulers.mainThread()).subscribe(carlifeRecommend -> {
            // The loading dialog is closed on the success path and the error path alike, so it
            // does not stay up after either.
            hideLoadingDialog();
            hideKeyboard();
            CarlifeMatinChooseActivity.launch(this, selectBrand, selectSerie, selectModel, intKm, mTime, carlifeRecommend, mCurrentKind);
        }, throwable -> {
            hideLoadingDialog();
            handleError(throwable);
        }));
    }

    private void showMarkWave() {
        mButtonAction.setEnabled(true);
    }

    /**
     * Opens the introduction automatically only the first time; the flag is set right after, so
     * later launches skip it, while the toolbar icon still opens it on demand.
     */
    private void tryShowIntroduce() {
        if (TtycPreferences.isCarLifeByjsIntroShown() == false) {
            lookIntroduce();
            TtycPreferences.markCarLifeByjsIntroShown();
        }
    }

    /**
     * The dialog is sized to BaseInfo.width less 100 and centred with no margins; its height
     * follows its content.
     */
    private void showDatePickDialog() {
        CarlifeBuyCarPickerDialog dialog = new CarlifeBuyCarPickerDialog(this);
        dialog.show();
        // A pick closes the dialog, shows the year and month, stores the time, rechecks the button
        // and caches the month for the next visit.
        dialog.setCarlifeBuyTimeListener((dialog1, year, month, time) -> {
            dialog1.dismiss();
            mTextViewCarlifeDate.setText(String.format("%d年-%d月", year, month));
            buytime = time;
            recheckWave();
            bookingCache.cacheBookingTime(new BookingCacheTime(year, month, time));
        });
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = BaseInfo.width - 100;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lp.horizontalMargin = 0.0F;
        lp.verticalMargin = 0.0F;
        dialog.getWindow().setAttributes(lp);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            carlifeBrand = (CarlifeBrand) data.getSerializableExtra("carlifebrand");
            carlifeModel = (CarlifeModel) data.getSerializableExtra("carlifemodel");
            carlifeSerie = (CarlifeSerie) data.getSerializableExtra("carlifeserie");
            showCarModel();
            // 把选过的车型缓存下来
            bookingCache.cacheCarlifeBrand(carlifeBrand);
            bookingCache.cacheCarlifeModel(carlifeModel);
            bookingCache.cacheCarlifeSerie(carlifeSerie);
            recheckWave();
            EventReportFacade.collectEvent(new Event("magic_choose_car_success"));
        }
    }

    /**
     * Needs both serie and model; brand is optional. The brand name is prefixed unless the series
     * already starts with it: brand "A" with series "A4" stays "A4", while series "4" becomes
     * "A4". A space and the model name follow.
     */
    private void showCarModel() {
        if (carlifeSerie == null || carlifeModel == null) {
            return;
        }
        String serie = carlifeSerie.serie;
        if (carlifeBrand != null && !TextUtils.isEmpty(carlifeBrand.brand) && !serie.startsWith(carlifeBrand.brand)) {
            serie = carlifeBrand.brand + serie;
        }
        mTextViewCarlifeModel.setText(serie + " " + carlifeModel.model);
    }

    /**
     * Carries the chosen model id, the parsed mileage and the purchase time picked in the dialog.
     */
    public static class CarlifeBookingRequest implements Serializable {
        public long car_id;
        public int mileage;
        public long start_run;

        public CarlifeBookingRequest(long carId, int mileage, long start_run) {
            this.car_id = carId;
            this.mileage = mileage;
            this.start_run = start_run;
        }
    }

    /**
     * Nests the request under a field named car before it is passed to buildHttpString.
     */
    private class BookingCarRequest {
        CarlifeBookingRequest car;

        public BookingCarRequest(CarlifeBookingRequest request) {
            car = request;
        }
    }
}
