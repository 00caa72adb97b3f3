/*
 * Tests becoming a driver from the driver tab of the home screen. For a signed-in passenger the
 * tab shows a dialog whose "成为车主" opens BecomeToDriverActivity. There the test picks home and
 * company places through PositionSelActivity, and a brand, model and colour through
 * CarSortActivity. It also enters a plate from a province grid and a text field. Next saves all of
 * this on the server and opens the real-name step. Next with nothing filled asks for the home
 * address first.
 */
package com.evnonix.newpage.route;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evnonix.R;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.login.activity.RealNameAuthActivity;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.newpage.order.RideTestCase;
import com.evnonix.newpage.position.activity.PositionSelActivity;
import com.evnonix.newpage.route.activity.BecomeToDriverActivity;
import com.evnonix.page.activity.CarSortActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

public class BecomeToDriverTest extends RideTestCase {

    private BecomeToDriverActivity openFromTheDriverTab() {
        NavigationActivity navigation = home();
        navigation.findViewById(R.id.tv_home_nav_driver).performClick();
        clickInDialog("成为车主");
        return follow(navigation, BecomeToDriverActivity.class);
    }

    /** Picks the place in the given row of the place picker that the row opens. */
    private void pickPlace(BecomeToDriverActivity become, int rowId, String rowText) {
        become.findViewById(rowId).performClick();
        PositionSelActivity picker = follow(become, PositionSelActivity.class);
        ListView places = (ListView) picker.findViewById(R.id.lv_poi_result);
        waitFor(() -> texts(places).contains(rowText));
        clickRow(places, rowText);
        picker.findViewById(R.id.btn_ok).performClick();
        returnResult(become, picker);
    }

    @Test
    public void homeCompanyCarAndPlateAreSavedThenTheRealNameStepOpens() {
        NewAccount me = signIn("13800000071", "刘车主");
        BecomeToDriverActivity become = openFromTheDriverTab();
        pickPlace(become, R.id.ll_address_home, "东城区地点1");
        pickPlace(become, R.id.ll_address_company, "东城区地点2");

        become.findViewById(R.id.ll_carmodel_type).performClick();
        CarSortActivity cars = follow(become, CarSortActivity.class);
        // Brand, model and colour are three lists on one screen; the model list fills only after a
        // brand is clicked.
        ListView brands = (ListView) cars.findViewById(R.id.car_sort_list1);
        waitFor(() -> texts(brands).contains("大众"));
        clickRow(brands, "大众");
        ListView models = (ListView) cars.findViewById(R.id.car_sort_list2);
        waitFor(() -> texts(models).contains("1.6L 自动舒适版"));
        clickRow(models, "1.6L 自动舒适版");
        clickRow((ListView) cars.findViewById(R.id.car_sort_list3), "白色");
        returnResult(become, cars);

        become.findViewById(R.id.tv_carmodel_frontnum).performClick();
        GridView provinces = (GridView) become.findViewById(R.id.gridview_carmodel_province_collection);
        // The province grid is created on the main looper, so it is run before a child is taken
        // from it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Position 3 is the province whose prefix the saved number must start with: the assertion
        // below expects "沪A12345".
        provinces.performItemClick(provinces.getChildAt(3), 3, 0);
        ((EditText) become.findViewById(R.id.et_carmodel_backnum)).setText("A12345");
        become.findViewById(R.id.btn_next).performClick();
        // Next saves the profile in the background and finishes the screen when the save is done.
        waitFor(become::isFinishing);

        Intent next = shadowOf(become).getNextStartedActivity();
        assertEquals(RealNameAuthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("becomeToDriver", next.getStringExtra("come_from"));
        JsonObject user = user(me);
        assertEquals("沪A12345", user.getAsJsonObject("car").get("number").getAsString());
        assertEquals("白色", user.getAsJsonObject("car").get("color").getAsString());
        assertEquals("东城区地点1", user.getAsJsonObject("home_location").get("name").getAsString());
        assertEquals("东城区地点2", user.getAsJsonObject("company_location").get("name").getAsString());
        // The server also gives the user's driver record state 1.
        assertEquals(1, user.getAsJsonObject("driver").get("state").getAsInt());
    }

    @Test
    public void nextAsksForTheHomeFirst() {
        signIn("13800000072", "刘车主");
        BecomeToDriverActivity become = openFromTheDriverTab();
        // Nothing has been filled in, and the home address is the first thing checked.
        become.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入您的家庭住址", lastToast());
    }
}
