/*
 * Fills the notice card for the logged-in driver's own accepted order from the current Account.
 * initViews builds an honorific name from family_name and sex. It shows the first car's color,
 * model and masked plate, and a star rating parsed from cached driver-home JSON. obtainBranch and
 * obtainNumber each format one half of the car text, and initViews joins them with "·".
 * onCreateView inflates without a parent and runs initViews once for each new view.
 */
package com.evnonix.order.introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseFragment;
import com.evnonix.account.Account;
import com.evnonix.car.CarTypeTransformUtil;
import com.evnonix.custom.ProgressWheelByTime;
import com.evnonix.app.AppContainer;
import com.evnonix.model.Car;
import com.evnonix.service.DriverService;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.StringUtils;

/**
 * @file IntroductionOwnFragment.java
 * @description 司机接了自己订单
 */
public class IntroductionOwnFragment extends TTBaseFragment {
    private TextView carInfo; // 车型信息
    private TextView carType; // 车型
    private TextView driverName;
    private TextView noticeTv;
    private ProgressWheelByTime progressWheelByTime;
    private RatingBar ratingBar;
    private TextView starTv;

    private void initViews(View view) {
        // 拿到账号信息
        Account account = AppContainer.getInstance().getAccountManager().getAccount();

        // 进度条
        progressWheelByTime = get(view, R.id.wait_passenger_pay);
        progressWheelByTime.setTotalMillis(6 * 60 * 1000); // 设置总时间
        // Same countdown values as the other-order card: 360000 ms total and 60000 ms remaining.
        progressWheelByTime.setRemainMillis(6 * 60 * 1000 - 5 * 60 * 1000); // 剩余时间
        progressWheelByTime.setText("6\n分钟"); // 显示的倒计时文字
        progressWheelByTime.start(); // 开始计时
        progressWheelByTime.stop(); // 停止计时

        // 温馨提示
        noticeTv = get(view, R.id.notice_pay);
        // sex 2 selects 女士; every other value, including 0 or unknown codes, selects 先生.
        noticeTv.setText(account.user.family_name + (account.user.sex == 2 ? "女士" : "先生") + "已接单，请尽快支付！");

        // 司机名字
        driverName = get(view, R.id.driver_info_title_empty);
        driverName.setText(account.user.family_name + (account.user.sex == 2 ? "女士" : "先生"));

        // 车型 车牌号
        if (account.user.cars.get(0) != null) {
            Car car = account.user.cars.get(0);
            carInfo = get(view, R.id.car_info);
            // For example, carcolor "white", model "X", carnumfront "AB" and carnumback "12345"
            // give "white·X·AB***345".
            carInfo.setText(obtainBranch(car) + "·" + obtainNumber(car));

            carType = get(view, R.id.price_type_empty);
            carType.setText(CarTypeTransformUtil.transform(car.classtype) + "\t");
        }

        // 评论
        ratingBar = get(view, R.id.appraise_star_empty);
        String driverHomeJson = AppUtils.getDriverHomeJson();
        // The rating block runs only when cached JSON exists; otherwise the rating bar keeps its
        // layout default and starTv is never looked up.
        if (!StringUtils.isEmpty(driverHomeJson)) {
            DriverService.DriverHomeResult homeResult = GsonHolder.gson.fromJson(driverHomeJson, DriverService.DriverHomeResult.class);
            // The parsed star is written into the account object's userBusiness.star first, and
            // the bar and text are then set from that field.
            account.user.userBusiness.star = (float) homeResult.star;
            ratingBar.setRating(account.user.userBusiness.star);
            starTv = get(view, R.id.appraise_point);
            // Appending "" turns the float into text, so 4.5 shows as "4.5" and 5 shows as "5.0".
            starTv.setText(account.user.userBusiness.star + "");
        }
    }

    public static IntroductionOwnFragment newInstance() {
        return new IntroductionOwnFragment();
    }

    private String obtainBranch(Car car) {
        return car.carcolor + "·" + car.model;
    }

    /**
     * Keeps only the last three characters of carnumback when it is longer than three. For
     * example, "12345" becomes "345". The passed Car is left unchanged.
     */
    private String obtainNumber(Car car) {
        // 拿到车牌号 后3位
        int length = car.carnumback.length();
        String tail = car.carnumback;
        if ((length - 3) > 0) {
            tail = car.carnumback.substring((length - 3));
        }
        // The front part is kept whole, and "***" always sits between it and the kept tail.
        return car.carnumfront + "***" + tail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduction_own, null); // container不要在这里添加为布局
        initViews(view);
        return view;
    }
}
