/*
 * Drives sign-in on LoginActivity, reached from the hub's driver entry while signed out.
 * Requesting a code starts a countdown, and typing the code signs in with no button press. A new
 * user then sets name, sex and an invite code on AddNameActivity, and the checks read the backend
 * user record, its invites and AccountManager. Other tests cover the field checks behind the login
 * button and a ticket ended by a second sign-in on the same mobile. That second sign-in shows an
 * expiry dialog and sends the user back to login.
 */
package com.evnonix.newpage.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.api.UserService;
import com.evnonix.app.AppProxy;
import com.evnonix.newpage.NavigationTestCase;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.login.activity.AddNameActivity;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.stub.server.UserArea;
import com.evnonix.utils.http.JsonBody;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends NavigationTestCase {

    private LoginActivity openLogin() {
        NavigationActivity navigation = startApp();
        // Signed out, the driver entry leads to LoginActivity.
        navigation.findViewById(R.id.tv_home_nav_driver).performClick();
        return follow(navigation, LoginActivity.class);
    }

    private void requestCode(LoginActivity login, String mobile) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        login.findViewById(R.id.tv_get_code).performClick();
        // The countdown suffix on the button shows the code request went through.
        waitFor(() -> ((TextView) login.findViewById(R.id.tv_get_code)).getText().toString().endsWith("秒后重新获取"));
    }

    @Test
    public void codeSignsInAndNewUserAddsNameSexAndInviteCode() {
        NewAccount inviter = loginAs("13800000021");
        // The inviter exists only to supply its bdcode; logging it out makes the app start signed
        // out.
        AccountManager.getInstance().logout();
        LoginActivity login = openLogin();
        requestCode(login, "13800000022");
        // The countdown starts at 60 and may already have ticked once, so 59 is accepted too.
        assertTrue(((TextView) login.findViewById(R.id.tv_get_code)).getText().toString().matches("(60|59)秒后重新获取"));

        ((EditText) login.findViewById(R.id.et_code)).setText(server.getVerificationCode("13800000022"));
        // Entering the code alone triggers sign-in.
        waitFor(() -> AccountManager.getInstance().isAccountLogin());
        AddNameActivity addName = follow(login, AddNameActivity.class);
        ((EditText) addName.findViewById(R.id.et_add_name)).setText("王小丽");
        ((RadioButton) addName.findViewById(R.id.rb_female)).setChecked(true);
        ((EditText) addName.findViewById(R.id.et_invite_code)).setText(inviter.user.bdcode);
        addName.findViewById(R.id.btn_done).performClick();
        waitFor(addName::isFinishing);

        long id = AccountManager.getInstance().getAccount().user.id;
        JsonObject user = server.getUser(id);
        assertEquals("王小丽", user.get("name").getAsString());
        // Choosing the female button is stored as sex 2.
        assertEquals(2, user.get("sex").getAsInt());
        assertEquals(inviter.user.id, server.area(UserArea.class).invites().get(0).get("inviter_id").getAsLong());
        assertEquals("王小丽", AccountManager.getInstance().getAccount().user.name);
    }

    @Test
    public void wrongCodeShowsTheBackendsMessage() {
        LoginActivity login = openLogin();
        requestCode(login, "13800000023");
        // Any code other than the issued one will do: 2222 if the server issued 1111, otherwise
        // 1111.
        String wrong = server.getVerificationCode("13800000023").equals("1111") ? "2222" : "1111";
        ((EditText) login.findViewById(R.id.et_code)).setText(wrong);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountManager.getInstance().isAccountLogin());
    }

    @Test
    public void loginButtonChecksFieldsAndCloseLogsOut() {
        LoginActivity login = openLogin();
        // Each toast is read right after its click with no wait: first for an empty mobile, then
        // for a five-digit one.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_phone)).setText("12345");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.rl_close_page).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void invalidTicketLogsOutAndOffersLogin() {
        NewAccount me = loginAs("13800000024");
        // The account is made a reviewed driver first, so the driver tip opens real-name
        // authentication.
        updateUser("{\"name\":\"赵师傅\",\"car\":{\"model_id\":1001},\"returnself\":1}");
        server.review(me.user.id, true);
        // The same mobile signs in elsewhere, which ends this ticket.
        UserService service = AppProxy.getInstance().getApiRestAdapter().create(UserService.class);
        service.getVerCode(new JsonBody("{\"mobile\":\"13800000024\"}")).toBlocking().first();
        service.login(new JsonBody("{\"mobile\":\"13800000024\",\"code\":\""
                + server.getVerificationCode("13800000024") + "\"}")).toBlocking().first();

        // The app still holds the first ticket, which the second sign-in ended; the auth screen's
        // request then brings up the expiry dialog.
        NavigationActivity navigation = startApp();
        navigation.findViewById(R.id.tv_home_driver_tips).performClick();
        android.app.Activity auth = follow(navigation, com.evnonix.newpage.login.activity.RealNameAuthActivity.class);
        waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestDialog() != null
                && dialogTexts().contains("您的帐号信息已过期，请重新登陆"));
        // Dismissing the dialog signs out and starts LoginActivity from the auth screen.
        clickInDialog("我知道了");
        assertFalse(AccountManager.getInstance().isAccountLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
    }
}
