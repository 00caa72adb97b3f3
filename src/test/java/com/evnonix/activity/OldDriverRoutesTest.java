/*
 * Drives a driver's published commuting legs through the UI and checks each step by reading the
 * legs back from the server through the REST service. The first test builds a chain where each
 * step relies on the state left by the step before. It signs in, publishes one pair of legs and
 * has the server approve the driver. It then walks the list, the refusal of a second pair, closing
 * one leg, moving the home end through the place picker and search, the map overlay and the
 * refused delete. The second test approves the driver by editing the server's user JSON directly,
 * then publishes and checks the direction of the to-work leg.
 */
package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.evnonix.R;
import com.evnonix.model.DriverRoute;
import com.evnonix.newpage.position.activity.PositionSearchActivity;
import com.evnonix.newpage.position.activity.PositionSelActivity;
import com.evnonix.route.RouteDetailActivity;
import com.evnonix.service.DriverService;
import com.evnonix.app.AppContainer;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A driver's published legs: the list opened from the driver settings, closing one, editing and the map. */
public class OldDriverRoutesTest extends OldPublishTestCase {

    /**
     * Fetches the published legs synchronously by blocking on the first emission. The tests index
     * the result and expect the row order of the list: leg 0 starts at the home place and leg 1
     * ends there.
     */
    private static List<DriverRoute> routes() {
        return AppContainer.getInstance().getRestAdapter().create(DriverService.class).getPublishedRoute()
                .toBlocking().first().results;
    }

    @Test
    public void legsAreListedClosedEditedAndShownOnTheMap() {
        // The user id is kept so the server can be told to review this driver.
        long id = signIn("13800000163", "王车主").user.id;
        selectCity();
        publishRoute("望京西园", 39.9950, 116.4680, "中关村大街", 39.9830, 116.3170);
        // The review changes only the server's record; readUser() is called after it, before the
        // list is launched.
        server.review(id, true);
        readUser();
        DriverPublishedActivity list = launch(DriverPublishedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DriverPublishedActivity.class));
        ListView legs = (ListView) list.findViewById(R.id.driver_publish_list);
        // The list loads asynchronously, so the test polls the row texts until both leg labels
        // with their times are shown.
        waitOn(list, () -> texts(legs).contains("上班路线8:00") && texts(legs).contains("下班路线18:00"));
        assertTrue(texts(legs).contains("望京西园"));

        // A second pair of legs is refused with the server's reason.
        viewWithText(list.getWindow().getDecorView(), "添加").performClick();
        // Add opens the publish screen, which is expected to start the failure screen by itself;
        // the wait makes sure that second start is queued before it is followed.
        PublishActivity add = follow(list, PublishActivity.class);
        waitFor(() -> org.robolectric.Shadows.shadowOf(add).peekNextStartedActivity() != null);
        PublishFailedActivity failed = follow(add, PublishFailedActivity.class);
        assertTrue(shown(failed), shown(failed).contains("发布失败")
                && shown(failed).contains("您已发布过上下班路线，可在路线管理中修改"));

        // Row 1's switch must move only leg 1 to state 2; the check on leg 0 proves the other leg
        // stayed at 1.
        legs.getChildAt(1).findViewById(R.id.adapter_route_switch).performClick();
        waitFor(() -> routes().get(1).route_state == 2);
        assertEquals(1, routes().get(0).route_state);

        // Row 0's image opens the pair's detail, whose modify button leads to the edit screen
        // showing the evening time.
        legs.getChildAt(0).findViewById(R.id.adapter_route_img).performClick();
        RouteDetailActivity detail = follow(list, RouteDetailActivity.class);
        assertTrue(shown(detail), shown(detail).contains("我的小区：望京西园"));
        detail.findViewById(R.id.driver_route_modify).performClick();
        RouteModifyActivity modify = follow(detail, RouteModifyActivity.class);
        assertTrue(shown(modify), shown(modify).contains("18:00"));
        modify.findViewById(R.id.layout_home_address).performClick();
        PositionSelActivity picker = follow(modify, PositionSelActivity.class);
        picker.findViewById(R.id.tv_search).performClick();
        PositionSearchActivity search = follow(picker, PositionSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("国贸");
        ListView found = (ListView) search.findViewById(R.id.lv_position);
        waitFor(() -> texts(found).contains("国贸"));
        clickRow(found, "国贸");
        // Results go back in reverse order of opening: search to picker, picker to edit screen,
        // then edit screen to detail.
        returnResult(picker, search);
        waitFor(() -> texts(picker.findViewById(R.id.lv_poi_result)).contains("所选位置:国贸"));
        picker.findViewById(R.id.btn_ok).performClick();
        returnResult(modify, picker);
        modify.findViewById(R.id.route_modify_btn).performClick();
        // The edit screen finishes only after saving, so its result is delivered to the detail
        // after that.
        waitOn(modify, modify::isFinishing);
        returnResult(detail, modify);
        assertTrue(shown(detail), shown(detail).contains("我的小区：国贸"));
        // One place change updates both legs: the start of leg 0 and the end of leg 1.
        assertEquals("国贸", routes().get(0).startname);
        assertEquals("国贸", routes().get(1).endname);
        // the legs' home end stands at 国贸 (the seed place's point), not at the old place
        assertEquals(39.9087, routes().get(0).start_latitude, 1e-6);
        assertEquals(116.4605, routes().get(1).end_longitude, 1e-6);
        // and both legs are measured and priced again as publishing does: 19.19 km from 国贸, 29元 at 1.5元 a km
        for (DriverRoute leg : routes()) {
            // run holds metres (19.19 km gives 19190) and price hundredths of a yuan (29 gives
            // 2900); 19.19 × 1.5 = 28.785, which comes to 29 in whole yuan.
            assertEquals(19190, leg.run);
            assertEquals(2900, leg.price);
        }
        // Editing must leave the leg closed earlier in state 2.
        assertEquals(2, routes().get(1).route_state);

        detail.findViewById(R.id.driver_route_map).performClick();
        ShowRouteActivity map = follow(detail, ShowRouteActivity.class);
        com.baidu.mapapi.map.MapView mapView = (com.baidu.mapapi.map.MapView) map.findViewById(R.id.show_route_map);
        // The route is drawn asynchronously; the wait ends once the map holds at least one
        // overlay.
        waitOn(map, () -> !mapView.getMap().getOverlays().isEmpty());

        // the only pair of legs cannot be deleted: the dialog says so and closes
        detail.findViewById(R.id.tt_base_right_icon).performClick();
        // The refusal is a dialog and not a view of the detail, so it is taken as the latest
        // dialog shown.
        android.app.Dialog refused = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(texts(refused.getWindow().getDecorView()).contains("至少保留一组上下班路线"));
        viewWithText(refused.getWindow().getDecorView(), "我知道了").performClick();
        assertTrue(!refused.isShowing());
    }

    @Test
    public void anApprovedDriversNewLegsGoFromHomeToTheCompany() {
        // Instead of a review, the car model and the driver and licence states are written
        // straight into the server's user JSON, then read into the app.
        long id = signIn("13800000164", "赵车主").user.id;
        selectCity();
        server.getUser(id).getAsJsonObject("car").addProperty("model_id", 1001);
        server.getUser(id).getAsJsonObject("driver").addProperty("state", 2);
        server.getUser(id).getAsJsonObject("driver").addProperty("license_state", 2);
        readUser();
        // role_from 1 opens the form whose driver come and go fields are filled below.
        PublishActivity publish = launch(PublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class).putExtra("role_from", 1));
        pickPlace(publish, R.id.publish_driver_come, "东城区地点1");
        pickPlace(publish, R.id.publish_driver_go, "东城区地点2");
        publish.findViewById(R.id.publish_driver_gotime).performClick();
        // Each time field opens a dialog that is accepted with its yes button as shown.
        org.robolectric.shadows.ShadowAlertDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        publish.findViewById(R.id.publish_driver_backtime).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        publish.findViewById(R.id.publish_driver_next).performClick();
        // Publishing creates two legs; the test waits until the server lists both.
        waitOn(publish, () -> routes().size() == 2);
        // Leg 0 must start at the picked home place; since the second place lies north, its
        // latitude must rise from start to end, so a reversed leg fails.
        DriverRoute toWork = routes().get(0);
        assertEquals("东城区地点1", toWork.startname);
        // the picker's 地点2 lies north of its 地点1
        assertTrue(toWork.start_latitude + " -> " + toWork.end_latitude, toWork.start_latitude < toWork.end_latitude);
    }
}
