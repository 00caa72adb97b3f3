/*
 * Tests the place picker used by the passenger booking screen. The start place is picked from the
 * list around the location fix, after dragging the map away and pressing the locate button. The
 * end place is found by search, and the search then appears in the history. A fix south and west
 * of zero must also list its places with signed coordinates. Screens are reached through home()
 * and follow(), and each picker's result is handed back with returnResult.
 */
package com.evnonix.newpage.position;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.evnonix.R;
import com.evnonix.newpage.booking.activity.PassengerOrderActivity;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.newpage.order.RideTestCase;
import com.evnonix.newpage.position.activity.PositionSearchActivity;
import com.evnonix.newpage.position.activity.PositionSelActivity;
import com.evnonix.utils.position.UserLocationManager;

import org.junit.Test;

public class PlacePickTest extends RideTestCase {

    /**
     * Sends a press, move and release, 50 ms apart, from the map's centre to the centre shifted by
     * dx, dy. The map sees this as a single drag.
     */
    private static void drag(MapView map, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        float x = map.getWidth() / 2f;
        float y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void startPickedOnTheDraggedMapAndEndFoundBySearchWhichIsRemembered() {
        signIn("13800000111", "周乘客");
        NavigationActivity navigation = home();
        navigation.findViewById(R.id.ll_home_passenger_work).performClick();
        PassengerOrderActivity booking = follow(navigation, PassengerOrderActivity.class);

        booking.findViewById(R.id.tv_start).performClick();
        PositionSelActivity startPicker = follow(booking, PositionSelActivity.class);
        ListView places = (ListView) startPicker.findViewById(R.id.lv_poi_result);
        // A row carrying the fix's coordinates shows that the list was built around the current
        // location.
        waitFor(() -> texts(places).contains("北京市东城区(39.91512,116.40396)"));
        drag((MapView) startPicker.findViewById(R.id.mv_location), 0, 200);
        // Dragging 200 px down moves the map centre, so the list is rebuilt around a point that is
        // not the fix.
        waitFor(() -> !texts(places).contains("北京市东城区(39.91512,116.40396)"));
        // The locate button brings the map back to the fix, and the coordinate row returns.
        startPicker.findViewById(R.id.iv_location).performClick();
        waitFor(() -> texts(places).contains("北京市东城区(39.91512,116.40396)"));
        clickRow(places, "东城区地点2");
        startPicker.findViewById(R.id.btn_ok).performClick();
        returnResult(booking, startPicker);
        assertEquals("东城区地点2", ((android.widget.TextView) booking.findViewById(R.id.tv_start)).getText().toString());

        booking.findViewById(R.id.tv_end).performClick();
        PositionSelActivity endPicker = follow(booking, PositionSelActivity.class);
        endPicker.findViewById(R.id.tv_search).performClick();
        PositionSearchActivity search = follow(endPicker, PositionSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("中关");
        ListView found = (ListView) search.findViewById(R.id.lv_position);
        waitFor(() -> texts(found).contains("中关村"));
        // The results must be filtered by the typed text, not a full list that happens to include
        // 中关村.
        assertFalse(texts(found).toString(), texts(found).contains("人民广场"));
        clickRow(found, "中关村");
        returnResult(endPicker, search);
        ListView endPlaces = (ListView) endPicker.findViewById(R.id.lv_poi_result);
        // The chosen search result comes back to the picker as a "所选位置:" row before it can be
        // confirmed.
        waitFor(() -> texts(endPlaces).contains("所选位置:中关村"));
        endPicker.findViewById(R.id.btn_ok).performClick();
        returnResult(booking, endPicker);
        assertEquals("中关村", ((android.widget.TextView) booking.findViewById(R.id.tv_end)).getText().toString());

        // Opening the end picker again shows the earlier search in the history list, together with
        // the clear option.
        booking.findViewById(R.id.tv_end).performClick();
        PositionSelActivity again = follow(booking, PositionSelActivity.class);
        again.findViewById(R.id.tv_search).performClick();
        PositionSearchActivity history = follow(again, PositionSearchActivity.class);
        assertTrue(shown(history), texts(history.findViewById(R.id.lv_position)).contains("中关村"));
        assertTrue(shown(history).contains("清除历史记录"));
    }

    @Test
    public void startPickerListsThePlacesAroundAFixSouthAndWestOfZero() {
        signIn("13800000112", "吴乘客");
        NavigationActivity navigation = home();
        // Sets a mock fix with negative latitude and longitude, and starts locating so the app
        // picks it up before the booking screen opens.
        LocationClient.setMockLocation(new BDLocation(-34.60372, -58.38159, 40f, BDLocation.TypeGpsLocation));
        UserLocationManager.getInstance().startLocate();
        try {
            navigation.findViewById(R.id.ll_home_passenger_work).performClick();
            PassengerOrderActivity booking = follow(navigation, PassengerOrderActivity.class);
            booking.findViewById(R.id.tv_start).performClick();
            PositionSelActivity startPicker = follow(booking, PositionSelActivity.class);
            ListView places = (ListView) startPicker.findViewById(R.id.lv_poi_result);
            // The coordinate row must keep both minus signs.
            waitFor(() -> texts(places).toString().contains("(-34.60372,-58.38159)"));
        } finally {
            // Runs in finally, so the reset happens even when the wait above throws.
            putBackInBeijing();
        }
    }
}
