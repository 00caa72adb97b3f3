/*
 * Covers the older identity screens. A refused driver resubmits name, car model and plate from the
 * failed fragment, and the screen moves to the checking fragment with the server record updated.
 * An approved driver goes from the success button to the introduction guide. The guide must keep a
 * single child after its tab is switched and the activity recreated. The first two tests upload a
 * car image through the user info service before the server reviews the account.
 */
package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evnonix.AppTestCase;
import com.evnonix.R;
import com.evnonix.app.AppProxy;
import com.evnonix.city.CitySelectedManager;
import com.evnonix.fragment.DriverIdentityCheckingFragment;
import com.evnonix.fragment.DriverIdentityFailedFragment;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.usercenter.activity.RealNameAuthActivity;
import com.evnonix.page.activity.CarSortActivity;
import com.evnonix.service.UserInfoService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A driver whose identity was refused checks in again from the older screens. */
public class OldIdentityTest extends AppTestCase {

    @Test
    public void refusedDriverSendsNameAndCarAgainForReview() {
        NewAccount account = loginAs("13800000002");
        AppProxy.getInstance().getApiRestAdapter().create(UserInfoService.class)
                .uploadCarImage("[{\"url\":\"http://image-media.example/a.jpg\"}]", 1).toBlocking().first();
        // false refuses the driver, which the identity screen shows with its failed fragment.
        server.review(account.user.id, false);

        // the old home picks the default city on start; its guide for a refused driver opens this screen
        CitySelectedManager.getInstance().updateSelectedCity(CitySelectedManager.getInstance().getDefaultCity());
        DriverIdentityActivity identity = launch(DriverIdentityActivity.class, null);
        waitFor(() -> identity.getSupportFragmentManager().findFragmentById(R.id.driver_identity_container)
                instanceof DriverIdentityFailedFragment);
        identity.findViewById(R.id.btn_guide_realname_auth).performClick();
        assertEquals(RealNameAuthActivity.class.getName(),
                shadowOf(identity).getNextStartedActivity().getComponent().getClassName());

        // Car sort is started for a result; the test delivers request code 102 with model, colour
        // and id extras directly instead of running that screen.
        identity.findViewById(R.id.check_info_car_sort).performClick();
        Intent carSort = shadowOf(identity).getNextStartedActivityForResult().intent;
        assertEquals(CarSortActivity.class.getName(), carSort.getComponent().getClassName());
        shadowOf(identity).receiveResult(carSort, 102, new Intent().putExtra("carModel", "1.6L 手动舒适版")
                .putExtra("carColor", "白色").putExtra("carId", 1001L));
        ((EditText) identity.findViewById(R.id.check_info_carnumber)).setText("A12345");
        ((EditText) identity.findViewById(R.id.check_info_edit_name)).setText("王");
        // Submitting must move the screen to the checking fragment, show the name with its suffix,
        // and leave driver state 1, model id 1001 and the plate suffix on the server.
        identity.findViewById(R.id.btn_identity_failed).performClick();

        waitFor(() -> identity.getSupportFragmentManager().findFragmentById(R.id.driver_identity_container)
                instanceof DriverIdentityCheckingFragment);
        assertNotNull(viewWithText(identity.getWindow().getDecorView(), "王先生"));
        JsonObject user = server.getUser(account.user.id);
        assertEquals(1, user.getAsJsonObject("driver").get("state").getAsInt());
        assertEquals(1001, user.getAsJsonObject("car").get("model_id").getAsInt());
        assertEquals("A12345", user.getAsJsonObject("car").get("number_suffix").getAsString());
    }

    @Test
    public void approvedDriverOpensTheGuideFromTheSuccessScreen() {
        NewAccount account = loginAs("13800000003");
        AppProxy.getInstance().getApiRestAdapter().create(UserInfoService.class)
                .uploadCarImage("[{\"url\":\"http://image-media.example/a.jpg\"}]", 1).toBlocking().first();
        server.review(account.user.id, true);
        DriverIdentityActivity identity = launch(DriverIdentityActivity.class, null);
        // The success button shows only once the approved state has loaded; it opens the guide on
        // its driver fragment with the other role's tab present.
        waitFor(() -> identity.findViewById(R.id.btn_identity_success) != null);
        identity.findViewById(R.id.btn_identity_success).performClick();
        com.evnonix.page.activity.IntroductionActivity guide = follow(identity, com.evnonix.page.activity.IntroductionActivity.class);
        assertNotNull(guide.getSupportFragmentManager().findFragmentByTag("driver"));
        assertNotNull(viewWithText(guide.getWindow().getDecorView(), "乘客"));
    }

    @Test
    public void theGuideShowsOneRoleAfterTheOtherTabIsChosenAndTheScreenIsRecreated() {
        // setup() takes the guide through create, start and resume with role driver. After the
        // right tab is chosen and the activity recreated, the container must hold one child, so a
        // restored view and a new one would give two.
        ActivityController<com.evnonix.page.activity.IntroductionActivity> guide = Robolectric.buildActivity(
                com.evnonix.page.activity.IntroductionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.evnonix.page.activity.IntroductionActivity.class)
                        .putExtra("role", "driver")).setup();
        guide.get().findViewById(R.id.introduction_tab_right).performClick();
        guide.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) guide.get().findViewById(R.id.introduction_container)).getChildCount());
    }
}
