/*
 * Shows a lock-screen popup for an order-state-change push, with a button and a content area that
 * open OrderDispatchActivity for that order. The lifecycle matches the matched-order popup:
 * onCreate sets the wake-and-show window flags and calls handleMessage, onNewIntent swaps in the
 * new intent, onResume either closes a popup 6 minutes old or takes the wake lock with a 60-second
 * close task, and onDestroy cancels the timer and releases the lock. Here handleMessage itself
 * resets the age timestamp.
 */
package com.evnonix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.evnonix.BaseDialogActivity;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.app.AppContainer;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.push.message.OrderStateChangeMessage;
import com.evnonix.utils.TimeUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PowerOffOrderStateChangedNotifyActivity extends BaseDialogActivity {
    private Timer timer = new Timer();
    /**
     * Created on the first resume and reused afterwards, so each resume adds one acquisition.
     */
    private PowerManager.WakeLock screenLock;
    /**
     * Always set before onResume reads it, because handleMessage stores the time before it checks
     * the message.
     */
    private long updateTime;

    private void handleMessage() {
        updateTime = TimeUtils.currentTimeMillis();
        final OrderStateChangeMessage message = (OrderStateChangeMessage) getIntent().getSerializableExtra("message");

        if (message == null) {
            finish();
            return;
        }

        // 查看
        this.findViewById(R.id.confirm).setOnClickListener(v -> {
            Map<String, String> event_value = new HashMap<>();
            event_value.put("source", "2");
            report(message.id, "open_source", event_value);

            Intent intent = new Intent(this, OrderDispatchActivity.class);
            intent.putExtra("id", message.orderId);
            intent.setPackage(this.getPackageName());
            // binarySearch assumes DRIVER_TYPES is sorted in ascending order, and a non-negative
            // result means the type is listed, so only then is role 1 added.
            if (Arrays.binarySearch(OrderStateChangeMessage.DRIVER_TYPES, message.type) >= 0) {
                intent.putExtra("role", 1);
            }
            startActivity(intent);
            finish();
        });

        // Opens the same screen as the confirm button, but reports no "open_source" event.
        this.findViewById(R.id.content).setOnClickListener(v -> {
            Intent intent = new Intent(this, OrderDispatchActivity.class);
            intent.putExtra("id", message.orderId);
            intent.setPackage(this.getPackageName());
            if (Arrays.binarySearch(OrderStateChangeMessage.DRIVER_TYPES, message.type) >= 0) {
                intent.putExtra("role", 1);
            }
            startActivity(intent);
            finish();
        });

        ((TextView)this.findViewById(R.id.confirm)).setText("查看详情");
        ((TextView)this.findViewById(R.id.title)).setText("订单提醒");
        ((TextView) this.findViewById(R.id.content)).setText(message.title);

        // Reported on create and on each new intent.
        report(message.id, "lock_popup", null);
    }

    private void report(long id, String event, Map event_value) {
        TCAgent.onEvent(this, event, null, event_value);
        AppContainer.getInstance().getAnalyseController().pushReport(id, event, event_value);
    }

    /**
     * Each resume acquires the shared lock once more and schedules a new 60 000 ms task that releases
     * that acquisition and finishes the popup.
     */
    private void screenExtinguish() {
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        //noinspection deprecation
        if (screenLock == null) screenLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "PowerOff");
        // The final local copy lets the anonymous task reach the lock.
        final PowerManager.WakeLock wakeLock = screenLock;
        wakeLock.acquire();
        try {
            // 60s 之后自动结束
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread and undoes this resume's single acquisition before
                    // closing the popup.
                    wakeLock.release();
                    PowerOffOrderStateChangedNotifyActivity.this.finish();
                }
            }, 60 * 1000);
        } catch (Exception ignore) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTYCApplication.getInstance().setInForeground(true);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );

        //noinspection deprecation
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        this.setContentView(R.layout.activity_order_state_change_notify_power_off_new);

        handleMessage();
    }

    @Override
    protected void onDestroy() {
        TTYCApplication.getInstance().setInForeground(false);
        // Cancelling first stops pending tasks from releasing the lock after the loop below has
        // emptied it.
        timer.cancel();
        // Repeats until every acquisition left by earlier resumes is gone.
        while (screenLock != null && screenLock.isHeld()) {
            screenLock.release();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        // handleMessage also resets updateTime, which restarts the 6-minute window.
        handleMessage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 6 * 60 * 1000 = 360 000 ms. For example, a resume 7 minutes after the last message
        // closes the popup without taking the lock.
        if (TimeUtils.currentTimeMillis() - updateTime >= 6 * 60 * 1000) {
            finish();
            return;
        }
        screenExtinguish();
    }

}
