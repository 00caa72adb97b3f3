package com.evnonix.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evnonix.AppTestCase;
import com.evnonix.app.AppProxy;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.utils.http.JsonBody;

import org.junit.After;
import org.junit.Before;

/** Helpers for the older generation's publish, route and waiting screens. */
public abstract class OldPublishTestCase extends AppTestCase {

    @Before
    @After
    public void signedOut() {
        if (AccountManager.getInstance().isAccountLogin()) {
            AccountManager.getInstance().logout();
        }
    }

    /** Signs in and gives the user a name, as the old screens count a named user as logged in. */
    protected NewAccount signIn(String mobile, String name) {
        loginAs(mobile);
        update("{\"name\":\"" + name + "\"}");
        NewAccount account = loginAs(mobile);
        readUser();
        return account;
    }

    /** Reads the user's detail into the old account, as the old home does when it opens. */
    protected static void readUser() {
        com.evnonix.app.AppContainer container = com.evnonix.app.AppContainer.getInstance();
        container.getAccountManager().updateAccount(container.getRestAdapter()
                .create(com.evnonix.service.UserService.class).getUserDetail(15).toBlocking().first());
    }

    /** Reads the current user again, as the current screens do after a sign-in: the old account follows it. */
    protected static void readCurrentUser() {
        AccountManager.getInstance().updateAccount(AppProxy.getInstance().getApiRestAdapter()
                .create(com.evnonix.api.UserService.class).obtainSelf().toBlocking().first());
    }

    protected void update(String json) {
        AppProxy.getInstance().getApiRestAdapter().create(com.evnonix.newpage.route.service.UpdateInfoService.class)
                .update(new JsonBody(json)).toBlocking().first();
    }

    /** Publishes a driver's legs between two Beijing places (08:00 out, 18:00 back) as the old form sends them. */
    protected static void publishRoute(String home, double homeLat, double homeLng, String company,
                                       double companyLat, double companyLng) {
        com.evnonix.app.AppContainer.getInstance().getRestAdapter().create(com.evnonix.service.DriverService.class)
                .publishRouteFirstTime(home, company, "东城区", "海淀区", "131", "131", homeLat, homeLng, companyLat,
                        companyLng, 8 * 3600000L, 18 * 3600000L, 1, 1, "白色", "1001", "京A", "12345",
                        com.evnonix.app.AppContainer.getInstance().getAccountManager().getAccount().user.family_name, "1")
                .toBlocking().first();
        readUser();
    }

    /** Selects the default city, as the old home does before a city is chosen. */
    protected static void selectCity() {
        com.evnonix.city.CitySelectedManager cities = com.evnonix.city.CitySelectedManager.getInstance();
        cities.updateSelectedCity(cities.getDefaultCity());
    }

    /** Picks the row of the place picker that the given view of the screen opens. */
    protected void pickPlace(Activity screen, int field, String place) {
        screen.findViewById(field).performClick();
        com.evnonix.newpage.position.activity.PositionSelActivity picker =
                follow(screen, com.evnonix.newpage.position.activity.PositionSelActivity.class);
        android.widget.ListView places = (android.widget.ListView) picker.findViewById(com.evnonix.R.id.lv_poi_result);
        waitFor(() -> texts(places).contains(place));
        clickRow(places, place);
        picker.findViewById(com.evnonix.R.id.btn_ok).performClick();
        returnResult(screen, picker);
    }

    /** Answers the gallery pick that the activity started with a fresh JPEG file. */
    protected void pickFromGallery(Activity activity) throws java.io.IOException {
        Intent pick = shadowOf(activity).getNextStartedActivity();
        java.io.File photo = java.io.File.createTempFile("photo", ".jpg");
        photo.deleteOnExit();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 300,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        idleFor(100);
    }

    /** Hands the picker's result back to the screen that started it for a result. */
    protected void returnResult(Activity from, Activity picker) {
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the condition; on a timeout says what the screen shows and its latest toast. */
    protected void waitOn(Activity screen, java.util.function.BooleanSupplier condition) {
        try {
            waitFor(condition);
        } catch (AssertionError e) {
            throw new AssertionError("timed out on " + shown(screen) + ", toast "
                    + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    protected static void clickText(Activity activity, String text) {
        View view = viewWithText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + shown(activity));
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
