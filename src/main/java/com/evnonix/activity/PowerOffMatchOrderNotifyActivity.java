/*
 * Shows a full-screen popup over the lock screen for a matched-order push message, and closes
 * itself if nothing happens. onCreate sets window flags that turn the screen on and show the
 * window over the keyguard, then handleMessage fills the views from the "message" and "order"
 * intent extras and wires three tap targets that open MapDetailActivity. onNewIntent repeats
 * handleMessage with the new extras. Each onResume either closes a popup that is 6 minutes old or
 * takes the wake lock and starts a 60-second close timer. onDestroy cancels the timer and releases
 * every acquisition still held.
 */
package com.evnonix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;
import com.evnonix.BaseDialogActivity;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.app.AppContainer;
import com.evnonix.model.AdBean;
import com.evnonix.model.Order;
import com.evnonix.order.OrderDetailSource;
import com.evnonix.push.message.NewOrderMessage;
import com.evnonix.service.BookOrderService;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.DateUtils;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.PriceFormatter;
import com.evnonix.utils.StringUtils;
import com.evnonix.view.RoundUserHeadView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PowerOffMatchOrderNotifyActivity extends BaseDialogActivity {
    BookOrderService bookOrderService;
    /**
     * Set from TimeUtils in onCreate and again in onNewIntent, and read by onResume to measure the
     * popup's age.
     */
    long updateTime;
    /**
     * One Timer for the whole activity, so cancelling it in onDestroy drops every close task that
     * is still pending.
     */
    private Timer timer = new Timer();
    /**
     * Stays null until the first screenExtinguish, which is why onDestroy checks for null before
     * releasing.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Only the first entry of order.ad is shown, and an empty list hides the whole ad row.
     */
    private void handleAd(Order order) {
        final LinearLayout adLinear = (LinearLayout) findViewById(R.id.ad_linear);
        if (CollectionUtils.isEmpty(order.ad)) {
            adLinear.setVisibility(View.GONE);
            return;
        }

        final ImageView adIcon = (ImageView) findViewById(R.id.ad_icon);
        final TextView adText = (TextView) findViewById(R.id.ad_text);
        // If this first entry is null, adLinear keeps whatever visibility it already had from the
        // layout or from an earlier message.
        AdBean ad = order.ad.get(0);

        if (ad != null) {
            if (!StringUtils.isEmpty(ad.icon)) {
                adIcon.setVisibility(View.VISIBLE);

                // Picasso loads the icon asynchronously, so the row may become visible before the
                // image appears.
                Picasso.with(this)
                        .load(ad.icon)
                        .into(adIcon);
            } else {
                adIcon.setVisibility(View.GONE);
            }
            adText.setText(ad.content);
            adLinear.setVisibility(View.VISIBLE);
        }
    }

    private void handleMessage() {
        // Without this extra the popup closes before any listener is set or any event is reported.
        final NewOrderMessage message = (NewOrderMessage) getIntent().getSerializableExtra("message");

        if (message == null) {
            finish();
            return;
        }

        // This target is the only one that also passes pushId; all three targets send the same
        // "open_source" event first.
        this.findViewById(R.id.confirm).setOnClickListener(v -> {
            Map<String, String> event_value = new HashMap<>();
            event_value.put("source", "2");
            report(message.id, "open_source", event_value);

            Intent intent = new Intent(this, MapDetailActivity.class);
            intent.setAction("detail.map.push");
            intent.putExtra("push", message.matchId);
            intent.putExtra("openFrom", "3");
            intent.putExtra("pushId", message.id);
            intent.putExtra("order_source", OrderDetailSource.PUSH.value());
            startActivity(intent);
            finish();
        });

        // Same navigation as the confirm button, but it adds no pushId extra.
        this.findViewById(R.id.avatar_passenger).setOnClickListener(v -> {
            Map<String, String> event_value = new HashMap<>();
            event_value.put("source", "2");
            report(message.id, "open_source", event_value);

            Intent intent = new Intent(this, MapDetailActivity.class);
            intent.setAction("detail.map.push");
            intent.putExtra("push", message.matchId);
            intent.putExtra("openFrom", "3");
            intent.putExtra("order_source", OrderDetailSource.PUSH.value());
            startActivity(intent);
            finish();
        });

        this.findViewById(R.id.match_order_layout).setOnClickListener(v -> {
            Map<String, String> event_value = new HashMap<>();
            event_value.put("source", "2");
            report(message.id, "open_source", event_value);

            Intent intent = new Intent(this, MapDetailActivity.class);
            intent.setAction("detail.map.push");
            intent.putExtra("push", message.matchId);
            intent.putExtra("openFrom", "3");
            intent.putExtra("order_source", OrderDetailSource.PUSH.value());
            startActivity(intent);
            finish();
        });

        // When this extra is missing the activity finishes, but execution goes on, so the
        // "lock_popup" event below is still sent.
        Order order = (Order) getIntent().getSerializableExtra("order");
        if (order != null) {
            ((RoundUserHeadView) this.findViewById(R.id.avatar_passenger)).updateWithPerson(order.passenger);

            ((TextView) this.findViewById(R.id.time)).setText("\t" + DateUtils.formatDateTimeShort(order.bookorder.usetime));
            ((TextView) this.findViewById(R.id.title)).setText(order.passenger.name + "与您顺路，求搭车");
            ((TextView) this.findViewById(R.id.start)).setText("\t" + order.bookorder.startname);
            ((TextView) this.findViewById(R.id.end)).setText("\t" + order.bookorder.endname);
            ((TextView) this.findViewById(R.id.push_price)).setText("" + PriceFormatter.formatCents((long) order.bookorder.show_totalprice));
            handleAd(order);
        } else {
            finish();
        }

        // Sent on every handleMessage call, so once on create and once for each new intent.
        report(message.id, "lock_popup", null);
    }

    /**
     * Sends each event both to TCAgent and to the app's analyse controller, and event_value may be
     * null, as it is for "lock_popup".
     */
    private void report(long id, String event, Map event_value) {
        TCAgent.onEvent(this, event, null, event_value);
        AppContainer.getInstance().getAnalyseController().pushReport(id, event, event_value);
    }

    /**
     * Called on every resume, so each resume acquires the shared reference-counted lock once and
     * schedules its own task. Each task releases one acquisition and then closes the popup.
     */
    private void screenExtinguish() {
        // Created only once per activity, so every later resume adds another acquisition to the
        // same lock.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            //noinspection deprecation
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "PowerOff");
        }
        // Acquired with no timeout, so the count is brought back down only by a timer task or by
        // the release loop in onDestroy.
        wakeLock.acquire();
        try {
            // 60s 之后自动结束
            timer.schedule(new TimerTask() {
                // Runs on the Timer's own background thread, not the UI thread.
                @Override
                public void run() {
                    // Locks on the same object as onDestroy's release loop, so the isHeld check
                    // and the release happen together.
                    synchronized (wakeLock) {
                        // The check keeps the task from releasing a lock that is no longer held,
                        // because the release loop in onDestroy may already have emptied it.
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                    }
                    PowerOffMatchOrderNotifyActivity.this.finish();
                }
            }, 60 * 1000);
        } catch (Exception ignore) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the app as in the foreground for as long as the popup exists; onDestroy clears the
        // mark.
        TTYCApplication.getInstance().setInForeground(true);
        // Starts the 6-minute window that onResume checks.
        updateTime = TimeUtils.currentTimeMillis();
        bookOrderService = AppContainer.getInstance().getRestAdapter().create(BookOrderService.class);
        // requestFeature has to come before setContentView, or the window rejects it.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );

        //noinspection deprecation
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        this.setContentView(R.layout.activity_match_order_notify_powe_off_new);

        handleMessage();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the release loop so that no pending task releases the lock or finishes
        // the activity after destruction.
        timer.cancel();
        if (wakeLock != null) {
            synchronized (wakeLock) {
                // Releases until the count reaches zero. For example, three resumes with no task
                // fired leave three acquisitions, so the loop runs three times.
                while (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }
        TTYCApplication.getInstance().setInForeground(false);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets handleMessage's getIntent calls read the new message
        // and order.
        this.setIntent(intent);
        updateTime = TimeUtils.currentTimeMillis();
        // setOnClickListener replaces the earlier listeners, so the taps follow the newest
        // message.
        handleMessage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 6 * 60 * 1000 = 360 000 ms, i.e. a popup resumed 6 minutes or more after its push is
        // dropped without taking the screen lock.
        if (TimeUtils.currentTimeMillis() - updateTime >= 6 * 60 * 1000) {
            finish();
            return;
        }
        screenExtinguish();
    }
}
