/*
 * Shows an about screen with the app version and a hidden tap gesture on the logo. onCreate sets
 * the toolbar and layout, binds the views, writes the version text and installs the logo listener.
 * These steps must follow setContentView and ButterKnife.inject because they use the bound views.
 * Enough quick taps on the logo open BuriedActivity.
 */
package com.evnonix.newpage.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.newpage.buried.activity.BuriedActivity;

public class AboutActivity extends BaseActivity {

    @InjectView(R.id.tv_android_version)
    TextView mTextViewVersion;
    @InjectView(R.id.iv_logo)
    ImageView mImageViewLogo;

    /**
     * Tap counter shared by the logo listener and the reset timers.
     */
    private int count = 0;

    private void handleLogo() {
        mImageViewLogo.setOnClickListener(v -> {
            count++;
            // every 11th tap on the logo opens the inner config page
            if (count % 11 == 0) {
                jumpToInnerConfigPage();
            }
            // Each tap starts its own ten-second timer, which sets count back to 0 when it
            // finishes. The 11 taps therefore have to land within ten seconds of the first: 11
            // taps in 8 seconds open the page, while taps spread over 12 seconds are reset
            // partway.
            new CountDownTimer(10 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    count = 0;
                }
            }.start();
        });
    }

    private void handleVersion() {
        mTextViewVersion.setText("快捷出行Android" + AppProxy.getInstance().getAppConfig().getAppVersion());
    }

    private void jumpToInnerConfigPage() {
        BuriedActivity.launch(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "关于我们");
        setContentView(R.layout.activity_about);
        ButterKnife.inject(this);
        handleVersion();
        handleLogo();
    }


    /**
     * Static entry point that starts this activity from the given Context.
     */
    public static void launch(Context context){
        context.startActivity(new Intent(context, AboutActivity.class));
    }
}
