/*
 * Follows a driver from the order introduction screen to uploading a missing photo. The order
 * under view is handed over through OrderIntroManager before launch. In these tests an account
 * with a head image but no car photos is sent to the car audit, and one with car images but no
 * head image to the head photo screen. Both paths end on the result screen saying the upload is in
 * review, and the server's matching state is checked.
 */
package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.app.AppProxy;
import com.evnonix.model.Order;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.order.OrderIntroductionActivity;
import com.evnonix.order.introduction.IntroductionOwnFragment;
import com.evnonix.order.introduction.OrderIntroManager;
import com.evnonix.order.introduction.OrderIntroResultActivity;
import com.evnonix.page.activity.PhotoCropActivity;
import com.evnonix.page.activity.PhotoStateActivity;
import com.evnonix.service.DriverService;
import com.evnonix.service.UserInfoService;
import com.evnonix.service.UserService;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.GsonHolder;

import org.junit.Test;

/**
 * A driver whose passenger has not paid reads why (what passengers see of a driver without car
 * photos), uploads them, and is told they are in review.
 */
public class OldIntroductionTest extends OldPublishTestCase {

    @Test
    public void driverWithoutCarPhotosUploadsThemFromTheIntroduction() {
        NewAccount account = loginAs("13800000003");
        UserService users = AppProxy.getInstance().getApiRestAdapter().create(UserService.class);
        users.updateHeadImage("http://image-media.example/head.jpg", 1).toBlocking().first();
        // The head image and car details are set through the API but no car photos, so the action
        // button leads to the car audit.
        users.driverRecheck("1001", "白色", "京", "A12345", "王", "1").toBlocking().first();
        server.review(account.user.id, true);
        // the old home reads the user this way on start
        AppContainer.getInstance().getAccountManager().updateAccount(users.getUserDetail(15).toBlocking().first());

        // Order id 7 is set so the result screen's dispatch intent can be checked to carry the
        // same order.
        Order order = new Order();
        order.bookorder = new com.evnonix.model.BookOrder();
        order.bookorder.id = 7;
        OrderIntroManager.getInstance().setOrder(order);
        OrderIntroductionActivity intro = launch(OrderIntroductionActivity.class, null);
        assertNotNull(viewWithText(intro.getWindow().getDecorView(), "王先生"));
        intro.findViewById(R.id.btn_action).performClick();

        UserCarAuditActivity audit = follow(intro, UserCarAuditActivity.class);
        waitFor(() -> audit.getSupportFragmentManager().findFragmentByTag("audit") != null);
        // Each photo slot starts a preview for a result; the test returns a URI built from the
        // view id, so the two slots differ.
        for (int id : new int[] {R.id.aduit_left_img, R.id.aduit_right_img}) {
            audit.findViewById(id).performClick();
            Intent preview = shadowOf(audit).getNextStartedActivityForResult().intent;
            shadowOf(audit).receiveResult(preview, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("http://image-media.example/" + id + ".jpg")));
        }
        audit.findViewById(R.id.btn_car_audit).performClick();
        // the started queue may still hold the preview intents: skip to the result screen
        Intent[] next = new Intent[1];
        // Each poll takes one started intent until the result screen's intent turns up; the array
        // holds it because a lambda may capture only effectively final locals.
        waitFor(() -> {
            Intent started = shadowOf(audit).getNextStartedActivity();
            if (started != null && started.getComponent().getClassName().equals(OrderIntroResultActivity.class.getName())) {
                next[0] = started;
            }
            return next[0] != null;
        });
        // The result screen, launched from that intent, must show car photos in review with the
        // car's image_state 1, and its button starts dispatch with order 7.
        OrderIntroResultActivity result = launch(OrderIntroResultActivity.class, next[0]);
        assertNotNull(viewWithText(result.getWindow().getDecorView(), "车照审核中···"));
        assertEquals(1, server.getUser(account.user.id).getAsJsonObject("car").get("image_state").getAsInt());
        result.findViewById(R.id.btn_action).performClick();
        Intent dispatch = shadowOf(result).getNextStartedActivity();
        assertEquals(OrderDispatchActivity.class.getName(), dispatch.getComponent().getClassName());
        assertEquals(7, ((Order) dispatch.getSerializableExtra("order")).bookorder.id);
    }

    @Test
    public void driverWithoutHeadPhotoUploadsItFromTheIntroduction() throws Exception {
        NewAccount account = loginAs("13800000004");
        AppProxy.getInstance().getApiRestAdapter().create(UserInfoService.class)
                .uploadCarImage("[{\"url\":\"http://image-media.example/a.jpg\"}]", 1).toBlocking().first();
        // This account gets car images and car details but no head image, so the action leads to
        // the head photo screen.
        AppProxy.getInstance().getApiRestAdapter().create(UserService.class)
                .driverRecheck("1001", "白色", "京", "A12345", "王", "1").toBlocking().first();
        server.review(account.user.id, true);
        // the role choice of the older start caches the car list, whose class the driver's own card names
        launch(com.evnonix.SplashActivity.class, null);
        waitFor(() -> com.evnonix.utils.TtycPreferences.getCarList().length() > 2);
        // only the current user is read again: the old account takes the car from it
        readCurrentUser();
        // the driver's home caches its figures when it opens; the own card takes its star from them
        DriverService.DriverHomeResult home = AppContainer.getInstance().getRestAdapter().create(DriverService.class)
                .getDriverHome().toBlocking().first();
        AppUtils.saveDriverHomeCache(GsonHolder.gson.toJson(home));
        OrderIntroManager.getInstance().setOrder(new Order());
        OrderIntroductionActivity intro = launch(OrderIntroductionActivity.class, null);
        // The own card is found by scanning the added fragments; own stays null if no
        // IntroductionOwnFragment is present.
        View own = null;
        for (Fragment page : intro.getSupportFragmentManager().getFragments()) {
            if (page instanceof IntroductionOwnFragment) {
                own = page.getView();
            }
        }
        assertEquals("优选型\t", ((TextView) own.findViewById(R.id.price_type_empty)).getText().toString());
        // The star must equal the cached home star printed as a float, so a star of 4 would read
        // 4.0.
        assertEquals(String.valueOf((float) home.star), ((TextView) own.findViewById(R.id.appraise_point)).getText().toString());
        intro.findViewById(R.id.btn_action).performClick();

        PhotoStateActivity state = follow(intro, PhotoStateActivity.class);
        // A gallery pick leads to the crop screen. When the crop finishes, its result goes back to
        // the state screen, which must start the result screen with headimg_state 1 on the server.
        state.findViewById(R.id.select_photo).performClick();
        pickFromGallery(state);
        PhotoCropActivity crop = follow(state, PhotoCropActivity.class);
        crop.findViewById(R.id.photo_crop_sure).performClick();
        waitFor(crop::isFinishing);
        returnResult(state, crop);
        OrderIntroResultActivity result = follow(state, OrderIntroResultActivity.class);
        assertNotNull(viewWithText(result.getWindow().getDecorView(), "头像审核中···"));
        assertEquals(1, server.getUser(account.user.id).get("headimg_state").getAsInt());
    }
}
