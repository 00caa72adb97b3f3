/*
 * Checks calling a car through a favourite driver. The openFavourites helper prepares the scene: a
 * driver publishes a route, a passenger favourites him through the relation service, fills in a
 * work call along that route and opens the favourites list. The helper also stores the driver id
 * and the publish screen in fields that the first test reads later. The first test confirms the
 * choice, passes the two dialogs and checks that the new order appoints the driver. The second
 * removes the driver and checks that a newly drawn row shows the unmarked icon.
 */
package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.callcar.WindType;
import com.evnonix.callcar.activity.ChooseEnshrinedDriverActivity;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.relation.service.RelationActionService;
import com.evnonix.stub.server.OrderArea;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A passenger calls a car from a favourite driver whose route goes the same way. */
public class OldFavoriteDriverTest extends OldPublishTestCase {

    @Test
    public void aFavouriteDriverAlongTheWayIsPickedAndTheOrderGoesToHim() {
        ChooseEnshrinedDriverActivity choose = openFavourites("13800000167", "周车主", "13800000168", "吴乘客");
        ListView drivers = (ListView) choose.findViewById(R.id.choose_driver_list);
        // The confirm icon raises a coupon dialog; its right button closes it, and the favourites
        // screen finishes, so its result is handed back to the publish screen.
        choose.findViewById(R.id.tt_base_right_icon).performClick();
        assertEquals("您暂无优惠券，本次叫车将按原价支付", ((android.widget.TextView) ShadowAlertDialog.getLatestDialog()
                .findViewById(R.id.message)).getText().toString());
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.right_cancel_btn).performClick();
        waitOn(choose, choose::isFinishing);
        returnResult(publish, choose);
        assertTrue(shown(publish), shown(publish).contains("不指定车主"));

        // Publishing raises another dialog whose right button goes on; the dispatch screen starts
        // only after that, hence the wait.
        publish.findViewById(R.id.publish_btn).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.right_cancel_btn).performClick();
        waitFor(() -> org.robolectric.Shadows.shadowOf(publish).peekNextStartedActivity() != null);
        OrderDispatchActivity dispatch = follow(publish, OrderDispatchActivity.class);
        // The dispatch screen's id extra names the new order. Its appointed driver ids must equal
        // exactly the driver's id as text, so a second id or any separator would fail.
        OrderArea.Order order = server.area(OrderArea.class).order(dispatch.getIntent().getLongExtra("id", 0));
        assertEquals(String.valueOf(driver), order.appointDriverIds);
    }

    @Test
    public void aFavouriteDriverTakenOutStaysUnmarkedWhenHisRowIsDrawnAgain() {
        ChooseEnshrinedDriverActivity choose = openFavourites("13800000169", "郑车主", "13800000170", "王乘客");
        ListView drivers = (ListView) choose.findViewById(R.id.choose_driver_list);
        // getView with a null convert view asks the adapter for a new row, and the header count
        // shifts the position to the first driver. Clicking the background removes him. The second
        // new row must still show the unmarked drawable, which fails if the mark is kept only in
        // the old row view.
        drivers.getAdapter().getView(drivers.getHeaderViewsCount(), null, drivers).findViewById(R.id.adapter_enshrines_background).performClick();
        ImageView icon = (ImageView) drivers.getAdapter().getView(drivers.getHeaderViewsCount(), null, drivers).findViewById(R.id.adapter_enshrines_icon);
        assertEquals(R.drawable.enshrines_no, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /**
     * Driver id set by openFavourites; the first test compares the order's appointed driver ids
     * with it.
     */
    private long driver;
    /**
     * Publish screen opened by openFavourites, kept so the favourites result can be returned to it
     * and the order published from it.
     */
    private PublishActivity publish;

    /**
     * The driver publishes a route; the passenger keeps him as a favourite, sets a work call along
     * it and opens the favourites, which list him.
     */
    private ChooseEnshrinedDriverActivity openFavourites(String driverPhone, String driverName,
            String passengerPhone, String passengerName) {
        driver = signIn(driverPhone, driverName).user.id;
        selectCity();
        // Both places share one longitude, with the second slightly north, and the passenger's
        // call below uses the same two places.
        publishRoute("东城区地点1", 39.9151, 116.4040, "东城区地点2", 39.9165, 116.4040);
        signIn(passengerPhone, passengerName);
        // The favourite is added after the passenger signs in, with the driver's id and 0 as
        // arguments.
        AppContainer.getInstance().getRestAdapter().create(RelationActionService.class).enshrines(driver, 0)
                .toBlocking().first();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class);
        intent.putExtra("role_from", 0);
        // The publish screen opens with role_from 0 and the WORK wind type; the route's two places
        // then become the call's start and end.
        intent.putExtra("wind_type", WindType.WORK.value());
        publish = launch(PublishActivity.class, intent);
        pickPlace(publish, R.id.publish_current_position, "东城区地点1");
        pickPlace(publish, R.id.publish_to_position, "东城区地点2");
        publish.findViewById(R.id.publish_passenger_time_linear).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.yes).performClick();

        publish.findViewById(R.id.callcar_choice_state).performClick();
        ChooseEnshrinedDriverActivity choose = follow(publish, ChooseEnshrinedDriverActivity.class);
        ListView drivers = (ListView) choose.findViewById(R.id.choose_driver_list);
        // The favourites load asynchronously; the helper returns once the driver's name is listed.
        waitOn(choose, () -> texts(drivers).contains(driverName));
        return choose;
    }
}
