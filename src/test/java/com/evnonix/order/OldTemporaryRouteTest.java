/*
 * Drives a driver's temporary-route screens under Robolectric against the stub server. Each test
 * books the passenger's order along the driver's route, signs the driver back in, puts the phone's
 * fix at the route's start and then opens a list screen. openFromHome builds the intent the
 * driver's home would send, carrying the fix as a GpsLocation. setDestination walks the route
 * setting, the position picker and the search screens, then hands each result back to the screen
 * that opened it, innermost first. The tests check three things: the list shows the order from the
 * fix, it follows a destination on the order's way, and it empties for one off it.
 */
package com.evnonix.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.activity.MapDetailActivity;
import com.evnonix.newpage.position.activity.PositionSearchActivity;
import com.evnonix.newpage.position.activity.PositionSelActivity;
import com.evnonix.order.activity.NearbyBookOrdersActivity;
import com.evnonix.order.activity.TemporaryRouteListActivity;
import com.evnonix.order.activity.TemporaryRouteSettingActivity;
import com.evnonix.order.bean.GpsLocation;
import com.evnonix.utils.position.UserLocationManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A driver's temporary route: the orders along it from the phone's fix, and its destination set. */
public class OldTemporaryRouteTest extends OldOrderTestCase {

    /** The list as the driver's home opens it: from the phone's fix, no destination yet. */
    private TemporaryRouteListActivity openFromHome() {
        // bookAlongRoute leaves the passenger signed in, so the driver is signed in again before
        // the list asks for orders. The fix uses the same coordinates as the driver's published
        // origin.
        bookAlongRoute();
        as(driver);
        locateAt(39.9950, 116.4680);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemporaryRouteListActivity.class);
        intent.putExtra("come_from", "driver_home");
        // locateAt waited until the last location matched the new latitude, so this copies the fix
        // just set, not a null or the default one.
        intent.putExtra("gps_location", new GpsLocation(UserLocationManager.getInstance().getLastLocation()));
        return launch(TemporaryRouteListActivity.class, intent);
    }

    /** In the route setting the caller opened, finds the destination by search and sends the route back. */
    private void setDestination(Activity caller, String query, String place) {
        // Each follow picks up the screen that the previous click started. Results then go back in
        // reverse order: search to picker, picker to setting, setting to caller.
        TemporaryRouteSettingActivity setting = follow(caller, TemporaryRouteSettingActivity.class);
        assertEquals("我的位置", text(setting, R.id.DepartureTextView));
        setting.findViewById(R.id.DestinationTextView).performClick();
        PositionSelActivity picker = follow(setting, PositionSelActivity.class);
        picker.findViewById(R.id.tv_search).performClick();
        PositionSearchActivity search = follow(picker, PositionSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText(query);
        ListView found = (ListView) search.findViewById(R.id.lv_position);
        // The results fill in after the query is typed, so the row is clicked only once the place
        // appears.
        waitFor(() -> texts(found).contains(place));
        clickRow(found, place);
        returnResult(picker, search);
        // The picker shows the choice with the "所选位置:" prefix once it has taken the search result
        // in, and only then is OK pressed.
        waitFor(() -> texts(picker.findViewById(R.id.lv_poi_result)).contains("所选位置:" + place));
        picker.findViewById(R.id.btn_ok).performClick();
        returnResult(setting, picker);
        assertEquals(place, text(setting, R.id.DestinationTextView));
        setting.findViewById(R.id.SearchButton).performClick();
        returnResult(caller, setting);
    }

    /**
     * Reads a view's current text; a ClassCastException is thrown if the id is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void anOrderNearTheDriverOpensInTheMapDetail() {
        TemporaryRouteListActivity list = openFromHome();
        // The pickup 望京SOHO is next to the fix, so the order is listed even without a destination,
        // and its row leads to the map detail.
        waitFor(() -> shown(list).contains("望京SOHO"));
        clickRow(list.findViewById(R.id.list), "望京SOHO");
        MapDetailActivity detail = follow(list, MapDetailActivity.class);
        waitFor(() -> shown(detail).contains("李女士"));
    }

    @Test
    public void theDriverSetsADestinationAndTheListFollowsIt() {
        TemporaryRouteListActivity list = openFromHome();
        // Waiting for the count of riders along the way ensures the first load is done before the
        // edit button opens the route setting.
        waitFor(() -> shown(list).contains("（1人顺路）"));
        list.findViewById(R.id.temporary_edit).performClick();
        setDestination(list, "中关", "中关村");
        // the backend's answer names the destination it searched by
        waitFor(() -> "中关村".equals(text(list, R.id.temporary_to_position)));
        // The order runs from 望京SOHO to 中关村, so it stays listed after the search by that
        // destination.
        waitFor(() -> shown(list).contains("望京SOHO"));
    }

    @Test
    public void theNearbyListSearchesAgainForTheDestinationSetForIt() {
        bookAlongRoute();
        as(driver);
        locateAt(39.9950, 116.4680);
        ActivityController<NearbyBookOrdersActivity> screen = start(NearbyBookOrdersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NearbyBookOrdersActivity.class));
        NearbyBookOrdersActivity nearby = screen.get();
        waitFor(() -> shown(nearby).contains("望京SOHO"));
        nearby.findViewById(R.id.DestinationButtonTextView).performClick();
        // The nearby screen is paused while the route setting is in front and resumed once the
        // result is back, so the assertion reads the screen after it has returned to the front.
        screen.pause();
        setDestination(nearby, "国贸", "国贸");
        screen.resume();
        assertEquals("国贸", text(nearby, R.id.DestinationTextView));
        // the order heads for 中关村, not the destination set
        waitFor(() -> shown(nearby).contains("附近暂无顺路订单"));
    }
}
