/*
 * Checks the car-care home screen built from the loaded entry config. It covers the labels shown,
 * an intro dialog that appears on the first visit only, and where the wash and order entries lead.
 * The second test puts an entry of a type the app does not know into the loaded config held by
 * CarlifeEntryLoader. It then relaunches the screen to check that the known entries are still
 * shown.
 */
package com.evnonix.carlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.evnonix.R;
import com.evnonix.carlife.api.CarlifeMiscService;
import com.evnonix.carlife.booking.activity.CarlifeBookingActivity;
import com.evnonix.carlife.home.activity.CarlifeHomeActivity;
import com.evnonix.carlife.home.utils.CarlifeEntryLoader;
import com.evnonix.carlife.order.activity.CarlifeOrderActivity;
import com.evnonix.newpage.welcome.WebViewActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CarlifeHomeTest extends CarlifeTestCase {

    @Test
    public void discoveryEntryOpensHomeWithEntriesIntroAndOrders() {
        CarlifeHomeActivity home = openHome();
        List<String> shown = texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("我的订单", "小保养", "精致洗车", "首单立减10元")));

        // first visit: the intro; its image leads to the config's "more" page
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        intro.findViewById(R.id.iv_image).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("http://act.ridehub.example/carlife/more.html", more.getStringExtra("url"));
        assertFalse(intro.isShowing());

        home.findViewById(R.id.ll_wash_entry).performClick();
        // The wash entry opens booking with kind 1.
        assertEquals(1, follow(home, CarlifeBookingActivity.class).getIntent().getIntExtra("kind", 0));
        home.findViewById(R.id.ll_order_entry).performClick();
        follow(home, CarlifeOrderActivity.class);

        // later visits: no intro
        ShadowDialog.reset();
        launch(CarlifeHomeActivity.class, new Intent(home, CarlifeHomeActivity.class));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anEntryOfAKindTheAppDoesNotKnowIsSkipped() {
        CarlifeHomeActivity home = openHome();
        CarlifeMiscService.CarlifeMaintainEntry paint = new CarlifeMiscService.CarlifeMaintainEntry();
        paint.type = 3;
        paint.title = "钣金喷漆";
        // The unknown entry is added first, ahead of the known ones, on the loader's single
        // instance, so the next launch builds from the changed config.
        CarlifeEntryLoader.getInstance().getCarlifeHome().maintainEntries.add(0, paint);

        CarlifeHomeActivity again = launch(CarlifeHomeActivity.class, new Intent(home, CarlifeHomeActivity.class));
        List<String> shown = texts(again.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("小保养", "精致洗车")));
    }
}
