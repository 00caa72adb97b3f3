/*
 * Covers the driver's nearby-orders screens. A passenger books one order from TIANANMEN and one
 * from WANGJING; the nearby list is expected to hold only the first. The endpoint map marks that
 * order, tapping its marker shows the passenger, and accepting from the map finishes both screens.
 * The second test saves a destination near ZHONGGUANCUN and switches the list to the end filter.
 */
package com.evnonix.newpage.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.evnonix.R;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.newpage.order.activity.EndpointMapOrdersActivity;
import com.evnonix.newpage.order.activity.NearbyOrderActivity;
import com.evnonix.newpage.order.activity.OrderUserHeadActivity;
import com.evnonix.model.NewOrder;
import com.evnonix.stub.server.OrderArea;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.TtycPreferences;

import org.junit.Test;

public class NearbyOrdersTest extends RideTestCase {

    /**
     * Two close points in central Beijing, used as the start and end of the order expected in the
     * nearby list.
     */
    private static final com.evnonix.model.Location TIANANMEN = place("天安门", 39.9087, 116.3975);
    private static final com.evnonix.model.Location WANGFUJING = place("王府井", 39.9149, 116.4109);

    private NearbyOrderActivity openNearby() {
        NavigationActivity navigation = home();
        navigation.findViewById(R.id.ll_home_driver_nearby).performClick();
        return follow(navigation, NearbyOrderActivity.class);
    }

    /** Taps the map where the marker is. */
    private void tap(MapView map, Marker marker) {
        // Converts the marker's map position to screen pixels with the map's projection, so the
        // touch lands on the marker.
        Point point = map.getMap().getProjection().toScreenLocation(marker.getPosition());
        long now = SystemClock.uptimeMillis();
        // Both events share one down time and the up follows 50 ms later at the same point, making
        // a short tap.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
    }

    @Test
    public void driverSeesOrdersStartingNearbyOnTheMapAndTakesOne() {
        NewAccount passenger = signIn("13800000041", "王乘客");
        NewOrder near = bookAs(passenger, TIANANMEN, WANGFUJING);
        bookAs(passenger, WANGJING, ZHONGGUANCUN);
        signInDriver("13800000042", "张车主");
        NearbyOrderActivity nearby = openNearby();
        ListView list = (ListView) nearby.findViewById(R.id.list);
        waitFor(() -> texts(list).contains("天安门"));
        // Passing the list texts as the message shows what was listed if the far order appears.
        assertFalse(texts(list).toString(), texts(list).contains("望京SOHO"));

        nearby.findViewById(R.id.iv_endpoint).performClick();
        EndpointMapOrdersActivity map = follow(nearby, EndpointMapOrdersActivity.class);
        MapView mapView = (MapView) map.findViewById(R.id.mv_map);
        // Markers without extra info are skipped; the first one with it is taken as the order's
        // marker.
        waitFor(() -> mapView.getMap().getOverlays().stream().anyMatch(o -> o instanceof Marker && ((Marker) o).getExtraInfo() != null));
        Marker marker = (Marker) mapView.getMap().getOverlays().stream()
                .filter(o -> o instanceof Marker && ((Marker) o).getExtraInfo() != null).findFirst().get();
        tap(mapView, marker);
        // The info shown after the tap names the passenger of the tapped order.
        assertTrue(shown(map), shown(map).contains("王乘客"));

        map.findViewById(R.id.cv_head).performClick();
        OrderUserHeadActivity card = follow(map, OrderUserHeadActivity.class);
        assertTrue(shown(card).contains("看他的个人主页 >>"));

        map.findViewById(R.id.btn_accept_order).performClick();
        clickInDialog("接单");
        waitFor(map::isFinishing);
        // 4 is the state the server holds once a driver has accepted, the same value
        // OrderDetailsTest checks after accepting.
        assertEquals(4, server.area(OrderArea.class).order(near.id).state);
        // Accepting from the map also finishes the nearby list under it.
        assertTrue(nearby.isFinishing());
    }

    @Test
    public void endFilterListsOrdersEndingNearTheDestinationPickedLastTime() {
        NewAccount passenger = signIn("13800000043", "王乘客");
        bookAs(passenger, TIANANMEN, WANGFUJING);
        bookAs(passenger, WANGJING, ZHONGGUANCUN);
        signInDriver("13800000044", "张车主");
        // Saved as JSON in the preferences before the screen opens, standing for the destination
        // picked last time; it lies near ZHONGGUANCUN, where the second order ends.
        TtycPreferences.setNearbyFilterForDestination(GsonHolder.gson.toJson(place("中关村大街", 39.9830, 116.3170)));
        NearbyOrderActivity nearby = openNearby();
        ListView list = (ListView) nearby.findViewById(R.id.list);
        waitFor(() -> texts(list).contains("天安门"));

        nearby.findViewById(R.id.tv_title_nearby_end).performClick();
        // With the end filter on, the WANGJING order, listed by its start text, appears and the
        // TIANANMEN order drops out.
        waitFor(() -> texts(list).contains("望京SOHO"));
        assertFalse(texts(list).toString(), texts(list).contains("天安门"));
    }
}
