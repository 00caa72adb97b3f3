/*
 * Builds a fixed notice card for an order another driver accepted: onCreateView inflates the
 * layout, and initViews fills the countdown wheel, the payment reminder and the driver name with
 * constant text. Nothing here reads order or account data.
 */
package com.evnonix.order.introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseFragment;
import com.evnonix.custom.ProgressWheelByTime;

/**
 * @file IntroductionOthersFragment.java
 * @description 司机接了别人订单
 */
public class IntroductionOthersFragment extends TTBaseFragment {
    private TextView driverName;
    private TextView noticeTv;
    private ProgressWheelByTime progressWheelByTime;

    private void initViews(View view) {
        // 进度条
        progressWheelByTime = get(view, R.id.wait_passenger_pay);
        // Total is 6 × 60 × 1000 = 360000 ms. Remaining is 360000 − 300000 = 60000 ms, so the
        // wheel is set to one minute left out of six.
        progressWheelByTime.setTotalMillis(6 * 60 * 1000); // 设置总时间
        progressWheelByTime.setRemainMillis(6 * 60 * 1000 - 5 * 60 * 1000); // 剩余时间
        progressWheelByTime.setText("6\n分钟"); // 显示的倒计时文字
        progressWheelByTime.start(); // 开始计时
        progressWheelByTime.stop(); // 停止计时

        // 温馨提示
        noticeTv = get(view, R.id.notice_pay);
        noticeTv.setText("高女士已接单，请尽快支付！");

        // 司机名字
        driverName = get(view, R.id.about_driver);
        driverName.setText("高女士");
    }

    public static IntroductionOthersFragment newInstance() {
        return new IntroductionOthersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the view is not attached here, and the XML root's layout params are not
        // applied; the fragment's host attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_introduction_other, null); // container不要在这里添加为布局
        initViews(view);
        return view;
    }
}
