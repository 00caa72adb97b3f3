/*
 * Checks that both home tabs show the city's banner pager, load each banner picture and open its
 * page in WebViewActivity. Pictures go into the test server's media store before the app starts.
 * The account gets a name and a car and is marked reviewed as a driver, and the app then opens on
 * the driver tab.
 */
package com.evnonix.newpage.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.evnonix.R;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.newpage.welcome.WebViewActivity;
import com.evnonix.page.banner.BannerFragment;
import com.evnonix.stub.server.MediaArea;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class BannerTest extends CommunityTestCase {

    private void publish(String path) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 64×25 PNG. Its width of 64 is what checkFirstBanner waits for, to know that this
        // picture reached the banner.
        Bitmap.createBitmap(64, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.area(MediaArea.class).store(path, png.toByteArray());
    }

    /** The first banner of the pager: its picture is loaded, a tap opens its page. */
    private void checkFirstBanner(NavigationActivity navigation, int pagerId, String url) {
        waitFor(() -> navigation.findViewById(pagerId) != null
                && ((ViewPager) navigation.findViewById(pagerId)).getAdapter().getCount() == 2);
        ViewPager pager = (ViewPager) navigation.findViewById(pagerId);
        BannerFragment banner = (BannerFragment) pager.getAdapter().instantiateItem(pager, 0);
        ImageView image = (ImageView) banner.getView().findViewById(R.id.image);
        // Picture loads move only as the clock advances, hence waitWithClock. width() gives 0 for
        // anything but a BitmapDrawable, including null, so the wait holds until the decoded
        // picture is set.
        waitWithClock(() -> width(image.getDrawable()) == 64);
        image.performClick();
        Intent page = shadowOf(navigation).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url"));
    }

    private static int width(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
    }

    @Test
    public void bothHomeTabsShowTheCityBannersAndOpenTheirPages() throws Exception {
        publish("banner/131_passenger_1.png");
        publish("banner/131_driver_1.png");
        // a driver (name and car checked) opens on the driver tab
        NewAccount me = loginAs(ME);
        call("/v3/user/update", "{\"name\":\"小李\",\"car\":{\"model_id\":1001}}", me.ticket);
        server.review(me.user.id, true);
        // Signs in again after the server-side edits, so the app works with the reviewed driver
        // account.
        loginAs(ME);
        NavigationActivity navigation = startApp();

        checkFirstBanner(navigation, R.id.vp_home_driver_banner, "http://act.ridehub.example/city/131/driver/1.html");
        navigation.findViewById(R.id.tv_home_nav_passenger).performClick();
        checkFirstBanner(navigation, R.id.vp_home_passenger_banner, "http://act.ridehub.example/city/131/passenger/1.html");
    }
}
