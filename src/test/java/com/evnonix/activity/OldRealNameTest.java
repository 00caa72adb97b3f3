package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.keys.AkKeyManager;
import com.evnonix.newpage.login.activity.RealNameAuthActivity;
import com.evnonix.service.DriverService;
import com.evnonix.service.RealNameService;
import com.evnonix.user.model.UserCheck;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Real-name authentication in the older screens: the driver's licence step sends it (/v2/user/auth);
 * the profile's licence entry opens the built real-name screen first.
 */
public class OldRealNameTest extends OldPublishTestCase {

    private PublishUploadActivity openUpload() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishUploadActivity.class);
        intent.putExtra("family_name", "林车主").putExtra("user_sex", "1");
        return launch(PublishUploadActivity.class, intent);
    }

    @Test
    public void driverConfirmsAnIdCardAnotherAccountHoldsAndTheNameGoesToReview() {
        String idCard = "110101199001011234";
        loginAs("13800000201");
        AppContainer.getInstance().getRestAdapter().create(RealNameService.class)
                .authRealName(4, 1, idCard, "张", "三").toBlocking().first();
        long id = signIn("13800000202", "林车主").user.id;
        AppContainer.getInstance().getRestAdapter().create(DriverService.class).uploadLicence(
                "http://image-media.example/licence.jpg", "http://image-media.example/book.jpg", 4).toBlocking().first();
        readUser();
        AkKeyManager.getInstance();
        waitFor(() -> AkKeyManager.getInstance().getSwitches() != null);

        PublishUploadActivity upload = openUpload();
        ((EditText) upload.findViewById(R.id.real_name_auth_account)).setText(idCard);
        ((EditText) upload.findViewById(R.id.real_name_auth_front)).setText("林");
        ((EditText) upload.findViewById(R.id.real_name_auth_back)).setText("小明");
        upload.findViewById(R.id.btn_next).performClick();
        // the backend asks whether to go on, as another account holds the id card
        waitOn(upload, () -> ShadowAlertDialog.getLatestDialog() != null && viewWithText(ShadowAlertDialog
                .getLatestDialog().getWindow().getDecorView(), "该身份证已被其他账号认证，是否继续提交？") != null);
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.right_cancel_btn).performClick();

        waitOn(upload, () -> viewWithText(upload.findViewById(R.id.real_name_auth_view), "林**") != null);
        assertNotNull(viewWithText(upload.getWindow().getDecorView(), "110********234"));
        JsonObject auth = server.getUser(id).getAsJsonObject("auth");
        assertEquals("林小明", auth.get("realname").getAsString());
        assertEquals(idCard, auth.get("idcard").getAsString());
        // the next read of the user shows the name in review, and the licence step no longer asks for it
        readUser();
        UserCheck check = AppContainer.getInstance().getAccountManager().getAccount().user.userCheck;
        assertEquals(1, check.auth_state);
        assertEquals("林小明", check.first_name + check.second_name);
        assertEquals(View.GONE, openUpload().findViewById(R.id.linear_real_name).getVisibility());
    }

    @Test
    public void licenceEntryOfTheProfileAsksForTheRealNameThenOpensTheLicences() {
        long id = signIn("13800000203", "林车主").user.id;
        AkKeyManager.getInstance();
        waitFor(() -> AkKeyManager.getInstance().getSwitches() != null);
        // the old home's drawer head opens the profile
        UserInfoActivity info = launch(UserInfoActivity.class, null);
        info.findViewById(R.id.user_info_workpaper).performClick();
        RealNameAuthActivity auth = follow(info, RealNameAuthActivity.class);
        waitFor(() -> auth.findViewById(R.id.btn_submit) != null);
        ((EditText) auth.findViewById(R.id.et_id_card)).setText("110101199001015678");
        ((EditText) auth.findViewById(R.id.et_family_name)).setText("林");
        ((EditText) auth.findViewById(R.id.et_name)).setText("小红");
        auth.findViewById(R.id.btn_submit).performClick();

        waitFor(auth::isFinishing);
        assertEquals(UserPaperAuditActivity.class.getName(),
                shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        assertEquals("林小红", server.getUser(id).getAsJsonObject("auth").get("realname").getAsString());
        assertEquals(1, AppContainer.getInstance().getAccountManager().getAccount().user.userCheck.auth_state);
    }
}
