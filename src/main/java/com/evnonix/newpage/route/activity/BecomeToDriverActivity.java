/*
 * Collects what a user needs to register as a driver: home and company locations, a car, and a
 * plate number made of a picked prefix and a typed suffix. It then submits them and opens
 * real-name authentication. Locations come from the account cache on a fresh start, or from saved
 * state after recreation. They are replaced by position-picker results (request codes 100 and
 * 101), and the car comes from the car-sort page (102). jumpToNext validates everything before
 * submitToServer posts the update, stores the returned account and moves on.
 */
package com.evnonix.newpage.route.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norravia.utils.StringCheckUtil;
import com.evnonix.R;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.model.Location;
import com.evnonix.newpage.account.AccountHelper;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.home.cache.HomeBalanceCache;
import com.evnonix.newpage.login.activity.RealNameAuthActivity;
import com.evnonix.newpage.position.activity.PositionSelActivity;
import com.evnonix.newpage.route.service.UpdateInfoService;
import com.evnonix.page.activity.CarSortActivity;
import com.evnonix.utils.http.JsonBody;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class BecomeToDriverActivity extends BaseActivity {

    @InjectView(R.id.ll_address_home)
    LinearLayout mLinearLayoutAddressHome;
    @InjectView(R.id.ll_address_company)
    LinearLayout mLinearLayoutAddressCompany;
    @InjectView(R.id.ll_carmodel_type)
    LinearLayout mLinearLayoutCarmodelType;

    @InjectView(R.id.tv_address_home)
    TextView mTextViewAddressHome;
    @InjectView(R.id.tv_address_company)
    TextView mTextViewAddressCompany;
    @InjectView(R.id.tv_carmodel_type)
    TextView mTextViewCarmodelType;
    @InjectView(R.id.tv_carmodel_frontnum)
    TextView mTextViewCarmodelFrontNum;
    @InjectView(R.id.tv_carmodel_error)
    TextView mTextViewCarmodelError;
    @InjectView(R.id.et_carmodel_backnum)
    EditText mEditTextCarmodelBackNum;
    @InjectView(R.id.btn_next)
    Button mButtonNext;

    @InjectView(R.id.gridview_carmodel_province_collection)
    GridView mGridViewCollection;
    /**
     * Created on the first tap on the prefix field and reused afterwards. Its being non-null also
     * means the grid's item listener is already registered.
     */
    private BaseListAdapter<String> carmodelAdapter;

    /**
     * Each stays null until it is set from the account cache, saved state or a picker result.
     * jumpToNext refuses to submit while any of the three is null.
     */
    private Location homeBean;
    private Location companyBean;
    private Car selectedCar;


    public static void launchBecomeToDriverPage(Context context) {
        Intent intent = new Intent(context, BecomeToDriverActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbar(ToolbarStyle.RETURN_TITLE, "成为车主");
        setContentView(R.layout.activity_become_to_driver);
        // Injection must come after setContentView so the views exist. It must also come before
        // initLocalData and registerClickListener, which write to those fields and attach
        // listeners to them.
        ButterKnife.inject(this);

        initLocalData(savedInstanceState);
        registerClickListener();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only non-null selections are stored, and these keys must match the ones read back in
        // initLocalData.
        if (homeBean != null)
            outState.putSerializable("homebean", homeBean);
        if (companyBean != null)
            outState.putSerializable("companybean", companyBean);
        if (selectedCar != null)
            outState.putSerializable("selectedCar", selectedCar);

        // The prefix lives only in the text view, so its displayed text is saved to keep a picked
        // prefix across recreation.
        outState.putString("carfrontnum", mTextViewCarmodelFrontNum.getText().toString());
    }

    private void initLocalData(Bundle savedInstanceState) {
        // With saved state present the account cache is not read, so choices made on this page win
        // over the cached addresses.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("homebean")) {
                homeBean = (Location)savedInstanceState.getSerializable("homebean");
            }
            if (savedInstanceState.containsKey("companybean")) {
                companyBean = (Location)savedInstanceState.getSerializable("companybean");
            }
            if (savedInstanceState.containsKey("selectedCar")) {
                selectedCar = (Car)savedInstanceState.getSerializable("selectedCar");
            }

            if (homeBean != null)
                mTextViewAddressHome.setText(homeBean.name);
            if (companyBean != null)
                mTextViewAddressCompany.setText(companyBean.name);
            // A car with an empty colour leaves the type label untouched. Otherwise the label
            // shows colour, a middle dot, then model.
            if (selectedCar != null && !TextUtils.isEmpty(selectedCar.color)) {
                mTextViewCarmodelType.setText(selectedCar.color + "·" + selectedCar.model);
            }

            if (savedInstanceState.containsKey("carfrontnum")) {
                mTextViewCarmodelFrontNum.setText(savedInstanceState.getString("carfrontnum"));
            }

        } else {
            // A fresh start prefills only the two addresses. selectedCar stays null, so a car must
            // be picked before submitting.
            homeBean = AccountHelper.getInstance().getLocationHome();
            companyBean = AccountHelper.getInstance().getLocationCompany();

            if (homeBean != null)
                mTextViewAddressHome.setText(homeBean.name);
            if (companyBean != null)
                mTextViewAddressCompany.setText(companyBean.name);
        }
    }

    private void registerClickListener() {
        BecomeToDriverListener listener = new BecomeToDriverListener();
        mLinearLayoutAddressHome.setOnClickListener(listener);
        mLinearLayoutAddressCompany.setOnClickListener(listener);
        mLinearLayoutCarmodelType.setOnClickListener(listener);
        mTextViewCarmodelFrontNum.setOnClickListener(listener);
        mButtonNext.setOnClickListener(listener);
    }

    /**
     * Registered once, when the adapter is first built. A padded item such as " 京 " is trimmed to
     * "京" before display, and the grid then hides again and re-enables Next.
     */
    private void registerGridItemClickListener() {
        mGridViewCollection.setOnItemClickListener((parent, view, position, id) -> {
            String provinceName = (String) carmodelAdapter.getItem(position);
            mTextViewCarmodelFrontNum.setText(provinceName.trim());
            showCollectionGridView(false);
        });
    }

    private class BecomeToDriverListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_address_home :
                    PositionSelActivity.launchForResult(BecomeToDriverActivity.this, 100, BecomeToDriverActivity.this.homeBean);
                    break;
                case R.id.ll_address_company :
                    PositionSelActivity.launchForResult(BecomeToDriverActivity.this, 101, BecomeToDriverActivity.this.companyBean);
                    break;
                case R.id.ll_carmodel_type :
                    jumpToSelectCar();
                    break;
                case R.id.tv_carmodel_frontnum:
                    showCollectionGridView(true);
                    break;
                case R.id.btn_next :
                    jumpToNext();
                    break;
            }
        }
    }

    /**
     * finish removes this page, so going back from the auth page does not return here.
     */
    private void jumpToAuth() {
        Intent intent = new Intent(this, RealNameAuthActivity.class);
        intent.putExtra("come_from", "becomeToDriver");
        startActivity(intent);
        finish();
        HomeBalanceCache.setIsDriverPageNeed(true);
    }

    private void jumpToNext() {
        if (homeBean == null) {
            showToast("请输入您的家庭住址");
            return;
        }

        if (companyBean == null) {
            showToast("请输入您的公司地址");
            return;
        }

        if (selectedCar == null) {
            showToast("请选择您的车型");
            return;
        }

        // The trimmed suffix must be exactly six characters and pass
        // StringCheckUtil.checkOnlyNumerAndChar. For example, "A1234" fails on length alone.
        String backNum = mEditTextCarmodelBackNum.getText().toString().trim();
        if (TextUtils.isEmpty(backNum)
            || backNum.length() != 6
            || !StringCheckUtil.checkOnlyNumerAndChar(backNum)) {
            showToast("请输入正确的车牌号");
            return;
        }

        // The suffix goes first and the displayed prefix second, matching submitToServer's
        // parameter order of number_suffix then number_prefix.
        submitToServer(homeBean, companyBean, selectedCar, backNum, mTextViewCarmodelFrontNum.getText().toString().trim());
    }

    private void jumpToSelectCar() {
        Intent intent = new Intent(this, CarSortActivity.class);
        // CarSortActivity must also answer with result code 102, since onActivityResult checks
        // both codes.
        startActivityForResult(intent, 102);
    }

    /**
     * Builds the adapter and item listener only on the first call. Every call then shows or hides
     * the grid, disables Next while the grid is visible, and hides the keyboard.
     */
    private void showCollectionGridView(boolean enable) {
        if (carmodelAdapter == null) {
            // Thirty-one single-character entries, each padded with a space on both sides; the
            // item click trims the padding.
            List<String> viewDataList = Arrays.asList(" 京 ", " 冀 ", " 津 ", " 沪 ", " 粤 ", " 浙 ", " 川 "
                    , " 渝 ", " 苏 ", " 鄂 ", " 陕 ", " 黑 ", " 吉 ", " 辽 "
                    , " 蒙 ", " 鲁 ", " 晋 ", " 甘 ", " 豫 ", " 皖 ", " 贵 "
                    , " 湘 ", " 赣 ", " 闽 ", " 桂 ", " 云 ", " 琼 ", " 宁 "
                    , " 青 ", " 藏 ", " 新 ");
            carmodelAdapter = new BaseListAdapter<>(this, R.layout.adapter_carmodel_province, viewDataList, (position, view, viewData) -> {
                carmodelAdapter.setViewText(view, R.id.tv_carmodel_item, (String) viewData);
            });
            mGridViewCollection.setAdapter(carmodelAdapter);

            registerGridItemClickListener();

        }
        mGridViewCollection.setVisibility(enable ? View.VISIBLE : View.GONE);
        mButtonNext.setEnabled(!enable);

        hideKeyboard();
    }

    /**
     * Serializable so that a selection can be stored in the instance-state bundle.
     */
    public static class Car implements Serializable {
        public long model_id;
        public String model;
        public String color;

        public String number_prefix;
        public String number_suffix;
    }

    private class DriverUpdateRequest {
        public Location home_location;
        public Location company_location;
        public Car car;
        public int returnself;
    }

    private void submitToServer(Location home_location, Location company_location, Car car, String number_suffix, String number_prefix) {
        DriverUpdateRequest request = new DriverUpdateRequest();
        request.home_location = home_location;
        request.company_location = company_location;
        // A fresh Car is filled instead of sending selectedCar. Its model stays null, while
        // colour, model_id and both plate parts are set.
        Car newCar = new Car();
        newCar.color = car.color;
        newCar.model_id = car.model_id;
        newCar.number_prefix = number_prefix;
        newCar.number_suffix = number_suffix;
        request.car = newCar;

        request.returnself = 1;
        JsonBody body = buildHttpString(request);

        showLoadingDialog("提交中...", true);

        // Results are observed on the main thread because the success path updates the account and
        // starts an activity.
        addSubscription(AppProxy.getInstance().getApiRestAdapter().create(UpdateInfoService.class)
                .updateAndObtainSelf(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(recentUser -> {
                    hideLoadingDialog();

                    AccountManager.getInstance().updateAccount(recentUser);
                    jumpToAuth();
                }, this::handleError));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Location results are taken only with RESULT_OK, from the "bean" extra. A cancelled
        // picker leaves the previous choice and its label unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            homeBean = (Location)data.getSerializableExtra("bean");
            mTextViewAddressHome.setText(homeBean.name);

        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            companyBean = (Location)data.getSerializableExtra("bean");
            mTextViewAddressCompany.setText(companyBean.name);

        } else if (requestCode == 102 && resultCode == 102 && data!= null) {
            // This branch needs result code 102 and non-null data. Each result replaces
            // selectedCar with a new Car, and a missing carId extra makes model_id default to 1.
            selectedCar = new Car();
            selectedCar.model = data.getStringExtra("carModel");
            selectedCar.color = data.getStringExtra("carColor");
            selectedCar.model_id = data.getLongExtra("carId", 1);
            mTextViewCarmodelType.setText(selectedCar.color + "·" + selectedCar.model);
        }
    }
}
