/*
 * Shows a push-driven order notice as a dialog with the message title as its text. Tapping the
 * confirm button or the content area logs an open event and opens the order's detail screen.
 * Tapping the top area just closes it. Each time the dialog is shown it also logs an "app_inner"
 * event for the message.
 */
package com.evnonix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.evnonix.BaseDialogActivity;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.push.message.OrderStateChangeMessage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class OrderStateChangedNotifyActivity extends BaseDialogActivity {

    /**
     * Sends each event twice: once to TCAgent with no label, and once to the app's analysis
     * controller, which keys it by push message id.
     */
    private void report(long messageId, String event, Map<String, String> params) {
        TCAgent.onEvent(this, event, null, params);
        AppContainer.getInstance().getAnalyseController().pushReport(messageId, event, (Map) params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "message" extra closes the activity before any window or layout setup.
        OrderStateChangeMessage message = (OrderStateChangeMessage) getIntent().getSerializableExtra(
                "message");
        if (message == null) {
            finish();
            return;
        }
        // Window features must be requested before setContentView, so this step has to stay above
        // the layout call.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_state_change_notify);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        final long messageId = message.id;
        findViewById(R.id.linear_top).setOnClickListener(view -> finish());
        // The confirm button and the content layout run the same steps: log "open_source" with
        // source "4", open the order detail for orderId, then close the dialog.
        findViewById(R.id.confirm).setOnClickListener(view -> {
            Map<String, String> params = new HashMap<>();
            params.put("source", "4");
            report(messageId, "open_source", params);
            Intent intent = new Intent(OrderStateChangedNotifyActivity.this, OrderDispatchActivity.class);
            intent.setAction("detail.map.push");
            intent.putExtra("id", message.orderId);
            // binarySearch needs DRIVER_TYPES sorted in ascending order. When the type is found,
            // the detail screen gets the extra role 1.
            if (Arrays.binarySearch(OrderStateChangeMessage.DRIVER_TYPES, message.type) >= 0) {
                intent.putExtra("role", 1);
            }
            startActivity(intent);
            finish();
        });
        findViewById(R.id.content_layout).setOnClickListener(view -> {
            Map<String, String> params = new HashMap<>();
            params.put("source", "4");
            report(messageId, "open_source", params);
            Intent intent = new Intent(OrderStateChangedNotifyActivity.this, OrderDispatchActivity.class);
            intent.setAction("detail.map.push");
            intent.putExtra("id", message.orderId);
            if (Arrays.binarySearch(OrderStateChangeMessage.DRIVER_TYPES, message.type) >= 0) {
                intent.putExtra("role", 1);
            }
            startActivity(intent);
            finish();
        });
        ((TextView) findViewById(R.id.confirm)).setText("查看详情");
        ((TextView) findViewById(R.id.title)).setText("订单提醒");
        ((TextView) findViewById(R.id.content)).setText(message.title);
        // Logged with null params, so TCAgent and pushReport both receive a null map.
        report(messageId, "app_inner", null);
    }

}
