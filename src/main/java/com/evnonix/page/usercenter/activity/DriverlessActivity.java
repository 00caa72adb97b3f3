/*
 * Shows a fixed page for users who are not car owners: onCreate inflates the layout, builds the
 * title bar, looks up the icon and message views, then fills them with a fixed message and image.
 */
package com.evnonix.page.usercenter.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;

/**
 * 非车主设置页面
 *
 */
public class DriverlessActivity extends TTBaseActivity {
    private ImageView iconImg;
    private TextView msgTv;

    private void combineData() {
        msgTv.setText("您还不是车主  无法进行设置");
        iconImg.setImageResource(R.drawable.driver_less_icon);
    }

    private void initViews() {
        iconImg = get(this, R.id.driver_less_icon);
        msgTv = get(this, R.id.driver_less_message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_less);
        buildTitle(1, R.id.driver_less_include,
                "车主设置", null);
        // initViews must run before combineData, which dereferences the two fields it assigns.
        initViews();
        combineData();
    }
}
