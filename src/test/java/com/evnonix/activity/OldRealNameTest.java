/*
 * Drives the older real-name forms against the stub server: the real-name part of the driver's
 * licence upload screen, and the real-name screen reached from the profile, from cash-out, or
 * directly while under review. Every screen these tests open goes through the overridden launch
 * and is recorded, and it is torn down after the test so that a form still open cannot act on
 * later answers. Each test signs in a fresh number, often prepares server state first through the
 * old REST services, drives the form, and then checks both what the screen shows and what the
 * server stored under the user's "auth" object.
 */
package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.keys.AkKeyManager;
import com.evnonix.newpage.cash.util.TakeCashManager;
import com.evnonix.service.DriverService;
import com.evnonix.service.RealNameService;
import com.evnonix.stub.server.OldAccountArea;
import com.evnonix.user.model.UserCheck;
import com.evnonix.usercenter.activity.RealNameAuthActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Real-name authentication in the older screens: the driver's licence step sends it (/v2/user/auth);
 * the older real-name screen (its form by come_from, its data under review) sends it too.
 */
public class OldRealNameTest extends OldPublishTestCase {

    /**
     * Controllers of the screens this test launched, kept so that closeScreens can take each of
     * them through its shutdown.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Launched screens are closed after the test, as the system would: a closed real-name form no longer acts on the manager's answers. */
    @Override
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() runs the activity through creation, start and resume, and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        // Runs work the screen posted while starting, so it is ready before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @After
    public void closeScreens() {
        // Closes the screens in the order they were launched, through the same pause, stop and
        // destroy order the system uses.
        screens.forEach(screen -> screen.pause().stop().destroy());
    }

    /**
     * The upload screen reads the driver's name and sex from its intent; "1" matches the sex the
     * sign-in flow passes for a driver.
     */
    private PublishUploadActivity openUpload() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishUploadActivity.class);
        intent.putExtra("family_name", "林车主").putExtra("user_sex", "1");
        return launch(PublishUploadActivity.class, intent);
    }

    @Test
    public void driverConfirmsAnIdCardAnotherAccountHoldsAndTheNameGoesToReview() {
        String idCard = "110101199001011234";
        // A first account takes this id card, so the second account's submission below meets the
        // "held by another account" answer.
        loginAs("13800000201");
        AppContainer.getInstance().getRestAdapter().create(RealNameService.class)
                .authRealName(4, 1, idCard, "张", "三").toBlocking().first();
        long id = signIn("13800000202", "林车主").user.id;
        AppContainer.getInstance().getRestAdapter().create(DriverService.class).uploadLicence(
                "http://image-media.example/licence.jpg", "http://image-media.example/book.jpg", 4).toBlocking().first();
        // Reads the user after the licence upload, so the old account sees the licence before the
        // upload screen opens.
        readUser();
        // the older start asks for the switches that the upload screen lays out its real-name part by
        launch(com.evnonix.startup.StartupActivity.class, null);
        // The upload screen decides its real-name layout from these switches, so it must not open
        // before they arrive.
        waitFor(() -> AkKeyManager.getInstance().getSwitches() != null);

        PublishUploadActivity upload = openUpload();
        // a malformed id card: the error dialog shows its words and one button, nothing blank
        ((EditText) upload.findViewById(R.id.real_name_auth_account)).setText("11010119900101123A");
        ((EditText) upload.findViewById(R.id.real_name_auth_front)).setText("林");
        ((EditText) upload.findViewById(R.id.real_name_auth_back)).setText("小明");
        upload.findViewById(R.id.btn_next).performClick();
        waitOn(upload, () -> ShadowAlertDialog.getLatestDialog() != null && viewWithText(ShadowAlertDialog
                .getLatestDialog().getWindow().getDecorView(), "出错了") != null);
        View error = ShadowAlertDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog holds exactly three texts: title, message and a single action.
        assertEquals(List.of("出错了", "身份证号码格式不正确", "返回修改"), texts(error));
        // The single action is a touchable view but not an android.widget.Button, so the count of
        // Buttons is zero.
        assertEquals(0, error.getTouchables().stream().filter(v -> v instanceof android.widget.Button).count());
        viewWithText(error, "返回修改").performClick();
        ((EditText) upload.findViewById(R.id.real_name_auth_account)).setText(idCard);
        ((EditText) upload.findViewById(R.id.real_name_auth_front)).setText("林");
        ((EditText) upload.findViewById(R.id.real_name_auth_back)).setText("小明");
        upload.findViewById(R.id.btn_next).performClick();
        // the backend asks whether to go on, as another account holds the id card
        waitOn(upload, () -> ShadowAlertDialog.getLatestDialog() != null && viewWithText(ShadowAlertDialog
                .getLatestDialog().getWindow().getDecorView(), "该身份证已被其他账号认证，是否继续提交？") != null);
        // Clicking right_cancel_btn is what carries the submission on, as the checks below show.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.right_cancel_btn).performClick();

        // Once sent, the form shows the family name followed by "**" for the given name.
        waitOn(upload, () -> viewWithText(upload.findViewById(R.id.real_name_auth_view), "林**") != null);
        // The id card shows with only its first three and last three digits.
        assertNotNull(viewWithText(upload.getWindow().getDecorView(), "110********234"));
        JsonObject auth = server.getUser(id).getAsJsonObject("auth");
        // The server stores the family and given names joined, "林" + "小明".
        assertEquals("林小明", auth.get("realname").getAsString());
        assertEquals(idCard, auth.get("idcard").getAsString());
        // the next read of the user shows the name in review, and the licence step no longer asks for it
        readUser();
        // Both reads run: the first through the old user service, the second through the current
        // one, which updates the account manager that the check below reads.
        readCurrentUser();
        UserCheck check = AppContainer.getInstance().getAccountManager().getAccount().user.userCheck;
        // With the id card held elsewhere, the state read back is 1, the review state.
        assertEquals(1, check.auth_state);
        assertEquals("林小明", check.first_name + check.second_name);
        // A new upload screen opened now hides its real-name part, since the name is already sent.
        assertEquals(View.GONE, openUpload().findViewById(R.id.linear_real_name).getVisibility());
    }

    @Test
    public void licenceEntryOfTheProfileAsksForTheRealNameThenOpensTheLicences() {
        // Turns auth_switch off on the stub server before sign-in, so this test reads the switches
        // with it already off.
        server.area(OldAccountArea.class).setGlobalSwitch("auth_switch", false);
        long id = signIn("13800000203", "林车主").user.id;
        // The result is dropped; the wait below then polls until the manager's switches are set.
        AkKeyManager.getInstance();
        waitFor(() -> AkKeyManager.getInstance().getSwitches() != null);
        // the old home's drawer head opens the profile
        UserInfoActivity info = launch(UserInfoActivity.class, null);
        info.findViewById(R.id.user_info_workpaper).performClick();
        RealNameAuthActivity auth = follow(info, RealNameAuthActivity.class);
        waitFor(() -> auth.findViewById(R.id.btn_check) != null);
        assertNotNull(viewWithText(auth.getWindow().getDecorView(), "身份证信息要与驾驶证信息一致"));
        send(auth, "110101199001015678", "林", "小红");

        // The form finishes itself after a successful send, then starts the next step.
        waitOn(auth, auth::isFinishing);
        assertEquals(UserPaperAuditActivity.class.getName(),
                shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        assertEquals("林小红", server.getUser(id).getAsJsonObject("auth").get("realname").getAsString());
        // No user is read again after the send, so the 2 here is what the account manager holds
        // after the screen's own answer; compare the 1 the review case reads.
        assertEquals(2, AppContainer.getInstance().getAccountManager().getAccount().user.userCheck.auth_state);
    }

    @Test
    public void cashOutWithoutRealNameSendsItThenOpensTheNextMissingStep() {
        long id = signIn("13800000204", "林车主").user.id;
        // the cash-out check opened its first missing step, the real name; the licences are left
        TakeCashManager.getInstance().setNeedPerfect(new ArrayList<>(Arrays.asList(UserPaperAuditActivity.class)));
        RealNameAuthActivity auth = launch(RealNameAuthActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RealNameAuthActivity.class).putExtra("come_from", "take_cash"));
        waitFor(() -> auth.findViewById(R.id.btn_check) != null);
        // The come_from "take_cash" extra changes the title and the hint that the form shows.
        assertEquals("完善资料", auth.getMidTitle().getText().toString());
        assertNotNull(viewWithText(auth.getWindow().getDecorView(), "为了保障您的资金安全，请进行实名认证"));
        send(auth, "110101199001017890", "林", "小刚");

        waitOn(auth, auth::isFinishing);
        Intent next = shadowOf(auth).getNextStartedActivity();
        assertEquals(UserPaperAuditActivity.class.getName(), next.getComponent().getClassName());
        // The origin is passed on to the next step, so that step also knows it came from cash-out.
        assertEquals("take_cash", next.getStringExtra("come_from"));
        // The sent real name is held in state 1 on the server.
        assertEquals(1, server.getUser(id).getAsJsonObject("auth").get("state").getAsInt());
    }

    @Test
    public void userUnderReviewSeesTheSentNameWithTheWaitHint() {
        signIn("13800000205", "林车主");
        // The name is sent through the service before the screen opens, so the screen opens on a
        // submission that is already under review.
        AppContainer.getInstance().getRestAdapter().create(RealNameService.class)
                .authRealName(1, 1, "110101199001012345", "林", "小丽").toBlocking().first();
        // With no extras, the screen shows the sent data instead of an empty form.
        RealNameAuthActivity auth = launch(RealNameAuthActivity.class, null);
        waitFor(() -> auth.findViewById(R.id.auth_hint) != null);
        View shown = auth.getWindow().getDecorView();
        assertNotNull(viewWithText(shown, "请等待系统验证"));
        assertNotNull(viewWithText(shown, "林小丽"));
        // Unlike the upload screen, this view shows the full id card, unmasked.
        assertNotNull(viewWithText(shown, "110101199001012345"));
    }

    /** Types the id card and the name into the old form and sends it. */
    private static void send(RealNameAuthActivity auth, String idCard, String family, String given) {
        ((EditText) auth.findViewById(R.id.real_name_auth_account)).setText(idCard);
        ((EditText) auth.findViewById(R.id.real_name_auth_front)).setText(family);
        ((EditText) auth.findViewById(R.id.real_name_auth_back)).setText(given);
        // Sending is asynchronous; callers wait on isFinishing to see it complete.
        auth.findViewById(R.id.btn_check).performClick();
    }
}
