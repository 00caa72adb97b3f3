/*
 * Runs a new driver through the old publish screen in driver role (role_from 1), from places,
 * times, car and plate to the licence and real-name step. The splash is launched first so the car
 * list and key switches are loaded, which the price notice needs to name the car class. After
 * upload, the check screen must show the route-checking fragment and a masked plate, and the
 * server must hold the name, full plate and driver state 1. An inviter code entered on the check
 * screen must then be recorded as the single invite. The second test opens the check screen with
 * an empty result and checks the plate is masked on screen while the account keeps the unmasked
 * value.
 */
package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.evnonix.R;
import com.evnonix.keys.AkKeyManager;
import com.evnonix.page.activity.CarSortActivity;
import com.evnonix.page.activity.ImagePreviewActivity;
import com.evnonix.fragment.PublishRouteCheckingFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A new driver publishes a first route from the old publish screen (role 1), as the driver home starts it. */
public class OldDriverPublishTest extends OldPublishTestCase {

    /**
     * One licence slot: tap it, select a photo in the preview, pick from the gallery, wait for the
     * preview to finish and pass its result back to the upload screen.
     */
    private void upload(PublishUploadActivity upload, int image) throws Exception {
        upload.findViewById(image).performClick();
        ImagePreviewActivity preview = follow(upload, ImagePreviewActivity.class);
        preview.findViewById(R.id.select_photo).performClick();
        pickFromGallery(preview);
        waitFor(preview::isFinishing);
        returnResult(upload, preview);
    }

    @Test
    public void homeCompanyTimesCarAndPlateThenLicencesAndRealNamePublishTheRoute() throws Exception {
        // The inviter account is created first only for its bdcode; the second sign-in is the
        // driver whose id the server checks use.
        long inviter = signIn("13800000169", "郑车主").user.id;
        long id = signIn("13800000162", "林车主").user.id;
        selectCity();
        AkKeyManager.getInstance();
        // the role choice of the older start caches the car list, whose class the price notice names
        launch(com.evnonix.SplashActivity.class, null);
        // getCarList().length() > 2 requires more than the two characters of an empty JSON array.
        waitFor(() -> AkKeyManager.getInstance().getSwitches() != null && com.evnonix.utils.TtycPreferences.getCarList().length() > 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class);
        intent.putExtra("role_from", 1);
        PublishActivity publish = launch(PublishActivity.class, intent);

        // Start and end places, then both times confirmed with the dialog's yes button.
        pickPlace(publish, R.id.publish_driver_come, "东城区地点1");
        pickPlace(publish, R.id.publish_driver_go, "东城区地点2");
        publish.findViewById(R.id.publish_driver_gotime).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        publish.findViewById(R.id.publish_driver_backtime).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        publish.findViewById(R.id.publish_driver_car_sort).performClick();
        CarSortActivity cars = follow(publish, CarSortActivity.class);
        ListView brands = (ListView) cars.findViewById(R.id.car_sort_list1);
        waitFor(() -> texts(brands).contains("大众"));
        clickRow(brands, "大众");
        ListView models = (ListView) cars.findViewById(R.id.car_sort_list2);
        waitFor(() -> texts(models).contains("1.6L 自动舒适版"));
        clickRow(models, "1.6L 自动舒适版");
        clickRow((ListView) cars.findViewById(R.id.car_sort_list3), "白色");
        returnResult(publish, cars);
        // The price notice appears once the picked car and the places are set; it must then name
        // the class "优选型".
        waitFor(() -> shown(publish).contains("车，0公里："));
        assertTrue(shown(publish), shown(publish).toString().contains("“优选型”车"));
        ((EditText) publish.findViewById(R.id.publish_driver_carnumber)).setText("A12345");
        publish.findViewById(R.id.publish_driver_next).performClick();

        PublishUploadActivity upload = follow(publish, PublishUploadActivity.class);
        upload(upload, R.id.publish_upload_linence);
        upload(upload, R.id.publish_upload_book);
        ((EditText) upload.findViewById(R.id.real_name_auth_account)).setText("110101199001011234");
        ((EditText) upload.findViewById(R.id.real_name_auth_front)).setText("林");
        ((EditText) upload.findViewById(R.id.real_name_auth_back)).setText("小明");
        upload.findViewById(R.id.btn_next).performClick();
        // Waits for the upload screen to finish before the check screen it started is followed.
        waitOn(upload, upload::isFinishing);

        PublishCheckActivity check = follow(upload, PublishCheckActivity.class);
        waitFor(() -> check.getSupportFragmentManager().findFragmentById(R.id.publish_check_container)
                instanceof PublishRouteCheckingFragment);
        // The check screen shows the name, colour, model and the plate masked as "京***345".
        waitOn(check, () -> shown(check).contains("林车主先生 白色.大众 朗逸 1.6L 自动舒适版.京***345"));
        JsonObject user = server.getUser(id);
        assertEquals("林车主", user.get("name").getAsString());
        assertEquals("京A12345", user.getAsJsonObject("car").get("number").getAsString());
        // Driver state 1 after the upload, with the full user JSON as the failure message.
        assertTrue(user.toString(), user.getAsJsonObject("driver").get("state").getAsInt() == 1);

        // no inviter is recorded yet: the check screen asks for one
        EditText invite = (EditText) check.findViewById(R.id.publish_check_driver_inviteCode);
        assertEquals(android.view.View.VISIBLE, invite.getVisibility());
        invite.setText(server.getUser(inviter).get("bdcode").getAsString());
        check.findViewById(R.id.publish_check_complete).performClick();
        // Exactly one invite must reach the server, naming the inviter's id.
        waitFor(() -> server.area(com.evnonix.stub.server.UserArea.class).invites().size() == 1);
        assertEquals(inviter, server.area(com.evnonix.stub.server.UserArea.class).invites().get(0).get("inviter_id").getAsLong());
    }

    @Test
    public void theCheckScreenHidesThePlateButKeepsTheAccountsCar() {
        signIn("13800000170", "吴车主");
        selectCity();
        // The route is published through the helper with both places' coordinates, so the account
        // has a car before the check screen opens.
        publishRoute("东城区地点1", 39.9151, 116.4040, "东城区地点2", 39.9165, 116.4040);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishCheckActivity.class);
        // An empty PublishRouteResult is enough to open the check screen here.
        intent.putExtra("result", new com.evnonix.service.DriverService.PublishRouteResult());
        PublishCheckActivity check = launch(PublishCheckActivity.class, intent);
        waitOn(check, () -> shown(check).contains("***345"));
        // Showing the masked plate must not overwrite the account's car, whose carnumback stays
        // "12345".
        assertEquals("12345", com.evnonix.app.AppContainer.getInstance().getAccountManager().getAccount().user.cars.get(0).carnumback);
    }
}
