/*
 * Walks the car-care booking flow screen by screen through Robolectric: the home entry, the car
 * chooser, purchase month and mileage, the package, pickup place and time, then the order detail.
 * It checks the order stored by the test server's CarlifeArea, and that a second booking starts
 * from the cached car. Another test moves the device to Guangzhou with a mocked LocationClient fix
 * and expects a refusal when a time slot is asked for. The @After method then puts the city back
 * to Beijing. clickRow taps a list row by its text.
 */
package com.evnonix.carlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.evnonix.R;
import com.evnonix.carlife.booking.activity.CarlifeBookingActivity;
import com.evnonix.carlife.booking.activity.CarlifeChooceCarActivity;
import com.evnonix.carlife.booking.activity.CarlifeFetchCarActivity;
import com.evnonix.carlife.booking.activity.CarlifeIntrodeceActivity;
import com.evnonix.carlife.booking.activity.CarlifeMatinChooseActivity;
import com.evnonix.carlife.booking.activity.CarlifeOtherPackageActivity;
import com.evnonix.carlife.home.activity.CarlifeHomeActivity;
import com.evnonix.carlife.order.activity.CarlifeOrderDetailActivity;
import com.evnonix.model.Location;
import com.evnonix.newpage.city.CityManager;
import com.evnonix.newpage.position.activity.PositionSelActivity;
import com.evnonix.stub.server.CarlifeArea;
import com.evnonix.utils.position.UserLocationManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CarlifeBookingTest extends CarlifeTestCase {

    @Test
    public void wizardBooksMaintenanceAndOpensTheOrder() {
        CarlifeHomeActivity home = openHome();
        home.findViewById(R.id.ll_maintenance_entry).performClick();
        CarlifeBookingActivity booking = follow(home, CarlifeBookingActivity.class);
        // Opening the booking screen starts the intro screen straight away, and following it
        // clears that intent from the queue.
        follow(booking, CarlifeIntrodeceActivity.class);

        // car: brand, series, model in the three layers
        booking.findViewById(R.id.ll_carlife_model).performClick();
        CarlifeChooceCarActivity chooser = follow(booking, CarlifeChooceCarActivity.class);
        ListView brands = (ListView) chooser.findViewById(R.id.lv_carlife_behind);
        // Waits until the brand list holds more than one row, that is, until the brands have
        // loaded.
        waitFor(() -> brands.getAdapter().getCount() > 1);
        clickRow(brands, "大众");
        ListView series = (ListView) chooser.findViewById(R.id.lv_carlife_middle);
        waitFor(() -> series.getAdapter() != null);
        clickRow(series, "朗逸");
        ListView models = (ListView) chooser.findViewById(R.id.lv_carlife_above);
        waitFor(() -> models.getAdapter() != null);
        clickRow(models, "1.6L 自动舒适版");
        returnResult(chooser, booking);
        // The label joins brand and series with no space, then adds the model after a space.
        assertEquals("大众朗逸 1.6L 自动舒适版", text(booking, R.id.tv_carlife_model));

        // purchase month and mileage
        booking.findViewById(R.id.ll_carlife_date).performClick();
        // Accepts the month dialog with its preselected value.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        ((EditText) booking.findViewById(R.id.et_carlife_distance)).setText("12000");
        booking.findViewById(R.id.btn_action).performClick();
        waitFor(() -> shadowOf(booking).peekNextStartedActivity() != null);
        CarlifeMatinChooseActivity matin = follow(booking, CarlifeMatinChooseActivity.class);
        // Pauses the booking screen directly, as it would be when the package screen covers it.
        new Instrumentation().callActivityOnPause(booking);
        // The package screen starts on the small maintenance package.
        assertEquals("小保养套餐", text(matin, R.id.tv_tcjs));

        // another package
        matin.findViewById(R.id.tv_qttc).performClick();
        CarlifeOtherPackageActivity others = follow(matin, CarlifeOtherPackageActivity.class);
        ListView packages = (ListView) others.findViewById(R.id.lv_package);
        waitFor(() -> packages.getAdapter().getCount() > 0);
        // Builds row 2 through the adapter and taps its choose button. That row is the large
        // maintenance package.
        packages.getAdapter().getView(2, null, packages).findViewById(R.id.tv_xctc).performClick();
        returnResult(others, matin);
        assertEquals("大保养套餐", text(matin, R.id.tv_tcjs));

        // pickup place from the picker, time slot from the advisor's periods
        matin.findViewById(R.id.btn_next).performClick();
        CarlifeFetchCarActivity fetch = follow(matin, CarlifeFetchCarActivity.class);
        fetch.findViewById(R.id.ll_take_place).performClick();
        Intent picker = shadowOf(fetch).getNextStartedActivity();
        assertEquals(PositionSelActivity.class.getName(), picker.getComponent().getClassName());
        Location guomao = new Location(116.4605, 39.9087);
        guomao.name = "国贸";
        guomao.cityId = "131";
        // Hands back the picked place under the "bean" extra, as the position picker would.
        shadowOf(fetch).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("bean", guomao));
        assertEquals("国贸", text(fetch, R.id.tv_take_place));
        fetch.findViewById(R.id.ll_take_time).performClick();
        // The slot dialog appears only after the advisor's periods load, so the test waits for it
        // to show.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog slots = ShadowDialog.getLatestDialog();
        slots.findViewById(R.id.yes).performClick();
        // Confirming the dialog's default slot gives a time that starts with tomorrow.
        assertTrue(text(fetch, R.id.tv_take_time).startsWith("明天"));

        fetch.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shadowOf(fetch).peekNextStartedActivity() != null);
        CarlifeOrderDetailActivity detail = follow(fetch, CarlifeOrderDetailActivity.class);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("等待车管家确认"));

        JsonObject order = server.area(CarlifeArea.class)
                .order(detail.getIntent().getLongExtra("orderId", 0));
        // The large package stored on the server holds four items.
        assertEquals(4, order.getAsJsonArray("items").size());
        assertEquals("国贸", order.getAsJsonObject("take_car").getAsJsonObject("driver_appoint_location").get("name").getAsString());

        // the next booking starts from the cached car, month and mileage
        home.findViewById(R.id.ll_wash_entry).performClick();
        CarlifeBookingActivity again = follow(home, CarlifeBookingActivity.class);
        assertEquals("大众朗逸 1.6L 自动舒适版", text(again, R.id.tv_carlife_model));
        assertEquals("12000", text(again, R.id.et_carlife_distance));
        assertTrue(again.findViewById(R.id.btn_action).isEnabled());
    }

    @Test
    public void aPickupPlaceWhereCarLifeIsNotOpenIsToldWhenTheTimeIsAsked() {
        loginAs(MOBILE);
        LocationClient.setMockLocation(new BDLocation(23.1326, 113.3244, 40f, BDLocation.TypeGpsLocation));
        UserLocationManager.getInstance().startLocate();
        // Compares the latitude, so an older Beijing fix left in the manager cannot satisfy the
        // wait.
        waitFor(() -> UserLocationManager.getInstance().getLastLocation() != null
                && UserLocationManager.getInstance().getLastLocation().latitude == 23.1326);
        CarlifeFetchCarActivity fetch = launch(CarlifeFetchCarActivity.class, null);
        // The pickup place is filled in from the mocked fix.
        waitFor(() -> "天河城".equals(text(fetch, R.id.tv_take_place)));
        fetch.findViewById(R.id.ll_take_time).performClick();
        // Only asking for a time triggers the check that the city is not served.
        waitFor(() -> "该城市暂未开通上门保养服务".equals(lastToast()));
    }

    /** The city outlives a test: after Guangzhou, the device is back in Beijing and located there. */
    @After
    public void locateInBeijing() {
        putBackInBeijing();
    }

    /**
     * Reads a TextView's text. It throws ClassCastException if the id names some other kind of
     * view.
     */
    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the row that shows the text, as the list would. */
    private static void clickRow(ListView list, String shown) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds each row anew with a null convertView, then searches every text in it for the
            // wanted label.
            android.view.View row = adapter.getView(i, null, list);
            if (texts(row).contains(shown)) {
                // Passes the plain adapter index as the position, which matches what the list's
                // listener expects only when the list has no header rows.
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        // Fails the test if no row shows the text.
        throw new AssertionError("no row " + shown);
    }
}
