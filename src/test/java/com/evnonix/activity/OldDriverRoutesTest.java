package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.evnonix.R;
import com.evnonix.model.DriverRoute;
import com.evnonix.route.RouteDetailActivity;
import com.evnonix.service.DriverService;
import com.evnonix.app.AppContainer;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A driver's published legs: the list opened from the driver settings, closing one, editing and the map. */
public class OldDriverRoutesTest extends OldPublishTestCase {

    private static List<DriverRoute> routes() {
        return AppContainer.getInstance().getRestAdapter().create(DriverService.class).getPublishedRoute()
                .toBlocking().first().results;
    }

    @Test
    public void legsAreListedClosedEditedAndShownOnTheMap() {
        signIn("13800000163", "王车主");
        selectCity();
        publishRoute("望京西园", 39.9950, 116.4680, "中关村大街", 39.9830, 116.3170);
        DriverPublishedActivity list = launch(DriverPublishedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DriverPublishedActivity.class));
        ListView legs = (ListView) list.findViewById(R.id.driver_publish_list);
        waitOn(list, () -> texts(legs).contains("上班路线8:00") && texts(legs).contains("下班路线18:00"));
        assertTrue(texts(legs).contains("望京西园"));

        legs.getChildAt(1).findViewById(R.id.adapter_route_switch).performClick();
        waitFor(() -> routes().get(1).route_state == 2);
        assertEquals(1, routes().get(0).route_state);

        legs.getChildAt(0).findViewById(R.id.adapter_route_img).performClick();
        RouteDetailActivity detail = follow(list, RouteDetailActivity.class);
        assertTrue(shown(detail), shown(detail).contains("我的小区：望京西园"));
        detail.findViewById(R.id.driver_route_modify).performClick();
        RouteModifyActivity modify = follow(detail, RouteModifyActivity.class);
        assertTrue(shown(modify), shown(modify).contains("18:00"));
        pickPlace(modify, R.id.layout_home_address, "东城区地点1");
        modify.findViewById(R.id.route_modify_btn).performClick();
        waitOn(modify, modify::isFinishing);
        returnResult(detail, modify);
        assertTrue(shown(detail), shown(detail).contains("我的小区：东城区地点1"));
        assertEquals("东城区地点1", routes().get(0).startname);
        assertEquals("东城区地点1", routes().get(1).endname);
        assertEquals(2, routes().get(1).route_state);

        detail.findViewById(R.id.driver_route_map).performClick();
        ShowRouteActivity map = follow(detail, ShowRouteActivity.class);
        com.baidu.mapapi.map.MapView mapView = (com.baidu.mapapi.map.MapView) map.findViewById(R.id.show_route_map);
        waitOn(map, () -> !mapView.getMap().getOverlays().isEmpty());

        // the only pair of legs cannot be deleted: the dialog says so and closes
        detail.findViewById(R.id.tt_base_right_icon).performClick();
        android.app.Dialog refused = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(texts(refused.getWindow().getDecorView()).contains("至少保留一组上下班路线"));
        viewWithText(refused.getWindow().getDecorView(), "我知道了").performClick();
        assertTrue(!refused.isShowing());
    }
}
