package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.callcar.WindType;
import com.evnonix.callcar.activity.ContinueCallActivity;
import com.evnonix.order.OrderDispatchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A passenger calls a car from the old publish screen (role 0), as the old passenger home starts it.
 * Text is measured with real font metrics, so the call-ahead tip is sized as a phone shows it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldCallCarTest extends OldPublishTestCase {

    @Test
    public void placesTimeAndCarTypesBookAnOrderThatOpensTheDispatchScreen() {
        signIn("13800000161", "陈乘客");
        selectCity();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class);
        intent.putExtra("role_from", 0);
        intent.putExtra("wind_type", WindType.WORK.value());
        PublishActivity publish = launch(PublishActivity.class, intent);
        assertEquals("上下班顺风车", publish.getTitle().toString());
        // the call-ahead tip is one line of its text high, and the form slides down below it
        TextView tip = (TextView) publish.findViewById(R.id.publish_first_time);
        waitOn(publish, () -> tip.getText().toString().contains("请至少提前15分钟叫车"));
        idleFor(2000);
        int height = tip.getHeight();
        tip.measure(View.MeasureSpec.makeMeasureSpec(tip.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(height + " < " + tip.getMeasuredHeight(), height >= tip.getMeasuredHeight());
        assertTrue(publish.findViewById(R.id.top_linear).getTop() >= tip.getBottom());
        publish.findViewById(R.id.tt_base_right_text).performClick();
        PriceDetailActivity prices = follow(publish, PriceDetailActivity.class);
        waitOn(prices, () -> shown(prices).contains("0~10km") && shown(prices).contains("1.5元"));

        pickPlace(publish, R.id.publish_current_position, "东城区地点1");
        pickPlace(publish, R.id.publish_to_position, "东城区地点2");
        book(publish);
        OrderDispatchActivity dispatch = follow(publish, OrderDispatchActivity.class);
        com.evnonix.stub.server.OrderArea.Order order = server.area(com.evnonix.stub.server.OrderArea.class)
                .order(dispatch.getIntent().getLongExtra("id", 0));
        assertEquals("东城区地点1", order.start.get("name").getAsString());
        assertEquals("东城区地点2", order.end.get("name").getAsString());
        assertTrue(order.useTime * 1000 > System.currentTimeMillis());

        // A second call (from the same places, kept) while the first waits asks first, then books on the user's word.
        PublishActivity again = launch(PublishActivity.class, intent);
        book(again);
        ContinueCallActivity ask = follow(again, ContinueCallActivity.class);
        assertTrue(shown(ask).contains("上班顺风车"));
        assertTrue(shown(ask).contains("您还有一个订单在等待车主接单，确定继续叫车吗？"));
        viewWithText(ask.getWindow().getDecorView(), "继续叫车").performClick();
        waitFor(() -> org.robolectric.Shadows.shadowOf(ask).peekNextStartedActivity() != null);
        OrderDispatchActivity second = follow(ask, OrderDispatchActivity.class);
        assertTrue(second.getIntent().getLongExtra("id", 0) != order.id);
    }

    /** Waits for the price of the places shown, picks the car type and time and sends the call. */
    private void book(PublishActivity publish) {
        TextView economic = (TextView) publish.findViewById(R.id.publish_passenger_left_type);
        waitFor(() -> !economic.getText().toString().endsWith("--"));
        publish.findViewById(R.id.publish_passenger_right_ll).performClick();

        publish.findViewById(R.id.publish_passenger_time_linear).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        publish.findViewById(R.id.publish_btn).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.right_cancel_btn).performClick();
        waitFor(() -> org.robolectric.Shadows.shadowOf(publish).peekNextStartedActivity() != null);
    }

    @Test
    public void theTemporaryCallStartsFromTheLocatedPlaceAndIsPriced() {
        signIn("13800000160", "陈乘客");
        selectCity();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class);
        intent.putExtra("role_from", 0);
        intent.putExtra("wind_type", WindType.TEMP.value());
        // the phone has a fix, as the old start (WelcomeActivity) asks for one before the home opens
        com.evnonix.utils.position.UserLocationManager.getInstance().startLocate();
        waitFor(() -> com.evnonix.utils.position.UserLocationManager.getInstance().getLastLocation() != null);
        PublishActivity publish = launch(PublishActivity.class, intent);
        TextView start = (TextView) publish.findViewById(R.id.publish_current_position);
        waitOn(publish, () -> start.getText().toString().startsWith("当前位置("));
        pickPlace(publish, R.id.publish_to_position, "东城区地点2");
        TextView economic = (TextView) publish.findViewById(R.id.publish_passenger_left_type);
        waitOn(publish, () -> !economic.getText().toString().endsWith("--"));
    }
}
