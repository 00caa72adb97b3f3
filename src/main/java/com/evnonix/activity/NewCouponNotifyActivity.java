/*
 * Shows a dialog-style notice for a new-coupon push message and can open the user's coupon list.
 * onCreate sets up the window and layout, then handleMessage binds the message text and the click
 * handlers. onNewIntent replaces the stored intent and runs handleMessage again, so a later push
 * refreshes the dialog already on screen. Either click runs openCoupons, which reports the open
 * and starts UserCouponActivity with a coupons URI.
 */
package com.evnonix.activity;

import com.evnonix.page.activity.UserCouponActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.evnonix.BaseDialogActivity;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.push.message.NewCouponReceiveMessage;

import java.util.HashMap;
import java.util.Map;

public class NewCouponNotifyActivity extends BaseDialogActivity {

    /**
     * Reads the message from the current intent, which is why onNewIntent calls setIntent first. A
     * null message closes the dialog. Each call re-binds the listeners, rewrites the texts and
     * reports a new "app_inner" event.
     */
    private void handleMessage() {
        final NewCouponReceiveMessage message = (NewCouponReceiveMessage) getIntent().getSerializableExtra("message");
        if (message == null) {
            finish();
            return;
        }

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCoupons(message);
            }
        });

        findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCoupons(message);
            }
        });

        ((TextView) findViewById(R.id.confirm)).setText("查看详情");
        ((TextView) findViewById(R.id.title)).setText("优惠券提醒");
        ((TextView) findViewById(R.id.content)).setText(message.title);
        report(message.id, "app_inner", null);
    }

    /**
     * Reports the open with source "4", then builds a URI with the evnonix scheme and tab=coupons,
     * limited to this app's package. The explicit class still decides which activity starts.
     * openFrom is "3" here, unlike the match dialog.
     */
    private void openCoupons(NewCouponReceiveMessage message) {
        final Map<String, String> map = new HashMap<>();
        map.put("source", "4");
        report(message.id, "open_source", map);

        Intent intent = new Intent(this, UserCouponActivity.class);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("evnonix");
        builder.authority("");
        builder.appendPath("home/coupons");
        builder.appendQueryParameter("tab", "coupons");

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(builder.build());
        intent.setPackage(getPackageName());

        intent.putExtra("openFrom","3");
        intent.putExtra("pushId", message.id);

        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the message is checked, so handleMessage can always find its
        // views even on the path that finishes at once.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_state_change_notify);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        handleMessage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the first intent, and handleMessage
        // would show the old message again.
        setIntent(intent);
        handleMessage();
    }

    /**
     * Sends the same event both to TCAgent and to the analyse controller keyed by the push id.
     * param is null for "app_inner".
     */
    private void report(long pushId, String id, Map<String, String> param) {
        TCAgent.onEvent(this, id, null, param);
        AppContainer.getInstance().getAnalyseController()
                .pushReport(pushId, id, (Map) param);
    }
}
