/*
 * Lists alternative packages for a car and returns the one the user picks. launch starts the
 * screen for a result, passing the car model, mileage and start time. onCreateModel supplies
 * OtherPackageModel, which builds its request from those extras and fills the sticky-header list
 * on success. Tapping a sticky header maps its id to a package, which is handed back under the key
 * "package" before the screen finishes.
 */
package com.evnonix.carlife.booking.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norravia.custom.StickyListHeadersListView;
import com.evnonix.R;
import com.evnonix.carlife.api.CarlifeBookingService;
import com.evnonix.carlife.booking.adapter.CarlifeOtherAdapter;
import com.evnonix.carlife.model.CarlifeModel;
import com.evnonix.carlife.model.CarlifePackage;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.BaseModelActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.model.HttpRequestModel;
import com.evnonix.common.model.IModel;
import com.evnonix.utils.CollectionUtils;

import rx.Observable;

public class CarlifeOtherPackageActivity extends BaseModelActivity {
    /**
     * CarlifeMatinChooseActivity compares the request code with this value before it accepts the
     * chosen package.
     */
    public final static int REQUEST_CODE = 1;
    @InjectView(R.id.lv_package)
    StickyListHeadersListView mListView;
    CarlifeOtherAdapter mCarlifeOtherAdapter;
    public static void launch(Activity activity, CarlifeModel model, int distance, long time) {
        Intent intent = new Intent(activity, CarlifeOtherPackageActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("distance", distance);
        intent.putExtra("time", time);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbar(ToolbarStyle.RETURN_TITLE, "其他套餐");
        this.setContentView(R.layout.activity_carlife_other_package);
        ButterKnife.inject(this);
        mListView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                // A tap selects only when the header is currently stuck to the top and the list
                // has loaded.
                if (currentlySticky && mCarlifeOtherAdapter != null) {
                    CarlifePackage carlifePackage = mCarlifeOtherAdapter.getPackage(headerId);
                    onTaoCanSelected(carlifePackage);
                }
            }
        });
    }

    /**
     * Sets RESULT_OK with the package under "package", the key that
     * CarlifeMatinChooseActivity.onActivityResult reads, then finishes.
     */
    public void onTaoCanSelected(CarlifePackage carlifePackage) {
        Intent intent = new Intent();
        intent.putExtra("package", carlifePackage);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Wraps the request so its fields sit under a member named car when passed to buildHttpString.
     */
    private class BookingCarRequest {
        OtherPackageRequest car;

        public BookingCarRequest(OtherPackageRequest car) {
            this.car = car;
        }
    }

    /**
     * car_id, mileage and start_run hold the model id, the mileage and the start time taken from
     * the intent.
     */
    private class OtherPackageRequest {
        public long car_id;
        public int mileage;
        public long start_run;

        public OtherPackageRequest(long carId, int mileage, long startRun) {
            this.car_id = carId;
            this.mileage = mileage;
            this.start_run = startRun;
        }
    }

    @Override
    protected IModel onCreateModel() {
        return new OtherPackageModel();
    }

    class OtherPackageModel extends HttpRequestModel<CarlifeBookingService.CarlifeRecommendList> {

        @Override
        protected Observable<CarlifeBookingService.CarlifeRecommendList> onCreateLoadDataRequest() {
            // model must be present in the intent; distance and time default to 0 when missing.
            CarlifeModel model = (CarlifeModel) getIntent().getSerializableExtra("model");
            int distance = getIntent().getIntExtra("distance", 0);
            long time = getIntent().getLongExtra("time", 0);
            OtherPackageRequest request = new OtherPackageRequest(model.id, distance, time);
            // buildHttpString turns the wrapped request into a string, which is sent through
            // recommendList.
            return mRestAdapter.create(CarlifeBookingService.class).recommendList(BaseActivity.buildHttpString(new BookingCarRequest(request)));
        }

        @Override
        protected void onLoadSuccess(CarlifeBookingService.CarlifeRecommendList xCloudCarlifeRecommends) {
            // The base success handling runs first, then the list is filled.
            super.onLoadSuccess(xCloudCarlifeRecommends);
            handleRecommendList(xCloudCarlifeRecommends);
        }
    }

    private void handleRecommendList(CarlifeBookingService.CarlifeRecommendList recommendList) {
        // An empty package list leaves the list without an adapter, so no header can be selected.
        if (CollectionUtils.isNotEmpty(recommendList.packages)) {
            mCarlifeOtherAdapter = new CarlifeOtherAdapter(this, recommendList.packages);
            mListView.setAdapter(mCarlifeOtherAdapter);
        }
    }

}
