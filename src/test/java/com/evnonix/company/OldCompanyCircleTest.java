/*
 * Tests opening the company circle, end to end in the first test. The user's company is set
 * through a raw call and the settings read at start report company_sns_open 2. The circle
 * entrance's second group then leads through the trade circle choice to the company feed.
 * OpenCompanyCircleActivity's steps run through the company list, the work address form and the
 * code screen. The code read from the stub server verifies the address, after which the settings
 * report 1 and the entrance goes straight to the feed. The second test feeds a push straight into
 * GeTuiPushReceiver and checks where its notification leads.
 */
package com.evnonix.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.community.activity.CompanyHomeFeedListActivity;
import com.evnonix.company.activity.CodeAuthActivity;
import com.evnonix.company.activity.CompanyChoiceActivity;
import com.evnonix.company.activity.CompanyInfoActivity;
import com.evnonix.company.activity.OpenCompanyCircleActivity;
import com.evnonix.company.activity.SnsEntranceActivity;
import com.evnonix.company.activity.TradeCircleChoiceActivity;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.push.receiver.GeTuiPushReceiver;
import com.evnonix.stub.server.OldCompanyArea;
import com.evnonix.user.UserConfigManager;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Opening the company circle: the circle entrance, the trade circle, the work email and its code. */
public class OldCompanyCircleTest extends OldCompanyTestCase {

    @Test
    public void aWorkEmailAndItsCodeOpenTheCompanyCircle() throws Exception {
        NewAccount me = loginAs("13800000031");
        // The company is set on the user before anything loads, so the later screens and the
        // server's user record can show it.
        call("POST", "/v3/user/update", me.ticket, "{\"companys\":[\"阿尔法科技有限公司\"]}");
        // the start reads the user's settings: the company circle is not open yet
        UserConfigManager.getInstance().loadSettingsFromNet();
        waitFor(() -> UserConfigManager.getInstance().getUserConfig() != null
                && UserConfigManager.getInstance().getUserConfig().company_sns_open == 2);

        // The old home's circle entrance: the company group leads to the trade circle choice.
        SnsEntranceActivity entrance = launch(SnsEntranceActivity.class, null);
        GridView groups = entrance.findViewById(R.id.sns_hot_grid);
        waitFor(() -> groups.getAdapter() != null);
        // The second cell of the group grid is the company group that leads to the circle choice.
        click(row(groups, 1));
        TradeCircleChoiceActivity circles = follow(entrance, TradeCircleChoiceActivity.class);
        ListView circleList = circles.findViewById(R.id.trade_circle_choice_list);
        waitFor(() -> circleList.getAdapter() != null);
        // The title of the first circle is kept to check it on the feed and in the server's record
        // at the end.
        String circle = ((TextView) row(circleList, 0).findViewById(R.id.adapter_trade_name)).getText().toString();
        click(row(circleList, 0));
        // The choice screen finishes itself once a circle is picked, then the feed is started.
        waitFor(() -> circles.isFinishing());
        CompanyHomeFeedListActivity feed = follow(circles, CompanyHomeFeedListActivity.class);
        assertTrue(texts(feed.getWindow().getDecorView()).contains(circle));

        // The feed's "open it" dialog opens the steps: company, work address, code.
        OpenCompanyCircleActivity open = launch(OpenCompanyCircleActivity.class, null);
        // The email step is not done yet, so its label reads "公司邮箱认证" (company email
        // verification).
        waitFor(() -> "公司邮箱认证".equals(((TextView) open.findViewById(R.id.company_step_email_tv)).getText().toString()));
        click(open, R.id.company_email_linear);
        CompanyChoiceActivity companies = follow(open, CompanyChoiceActivity.class);
        ListView companyList = companies.findViewById(R.id.company_choice_list);
        // More than one company must be listed before the first row is picked.
        waitFor(() -> companyList.getAdapter() != null && companyList.getAdapter().getCount() > 1);
        click(row(companyList, 0).findViewById(R.id.adapter_company_left));
        CompanyInfoActivity info = follow(companies, CompanyInfoActivity.class);
        // The address suffix comes from the chosen company; the user types only the part before
        // it.
        assertEquals("@alphatech.cn", ((TextView) info.findViewById(R.id.record_company_suffix)).getText().toString());
        ((EditText) info.findViewById(R.id.record_company_prefix_et)).setText("zhangsan");
        ((EditText) info.findViewById(R.id.record_company_position_et)).setText("产品经理");
        ((EditText) info.findViewById(R.id.record_company_project_et)).setText("地图");
        click(viewWithText(info.getWindow().getDecorView(), "提交"));
        // Submitting the form closes it and starts the code screen.
        waitFor(info::isFinishing);
        CodeAuthActivity code = follow(info, CodeAuthActivity.class);
        TextView address = code.findViewById(R.id.code_auth_email);
        // The code screen shows the full address, built from the typed prefix and the company
        // suffix.
        waitFor(() -> "zhangsan@alphatech.cn".equals(address.getText().toString()));
        ((EditText) code.findViewById(R.id.code_auth_et)).setText(server.area(OldCompanyArea.class).emailCode(me.user.id));
        assertEquals("验证", ((TextView) code.findViewById(R.id.btn_auth)).getText().toString());
        click(code, R.id.btn_auth);
        waitFor(() -> "验证成功".equals(lastToast()));
        // A verified code returns to the steps screen, whose email step now reads "已通过邮箱认证"
        // (passed email verification).
        OpenCompanyCircleActivity opened = follow(code, OpenCompanyCircleActivity.class);
        waitFor(() -> "已通过邮箱认证".equals(((TextView) opened.findViewById(R.id.company_step_email_tv)).getText().toString()));
        // the settings are read again: the circle entrance now opens the company feed, not the circle choice
        waitFor(() -> UserConfigManager.getInstance().getUserConfig().company_sns_open == 1);
        SnsEntranceActivity again = launch(SnsEntranceActivity.class, null);
        GridView againGroups = again.findViewById(R.id.sns_hot_grid);
        waitFor(() -> againGroups.getAdapter() != null);
        // The same grid cell now leads straight to the company feed.
        click(row(againGroups, 1));
        follow(again, CompanyHomeFeedListActivity.class);

        // The server's record keeps the position typed in the form and the circle chosen earlier.
        JsonObject sns = call("GET", "/v1/company_sns/user_info", me.ticket, "");
        assertEquals("产品经理", sns.getAsJsonObject("pass_email").get("position").getAsString());
        assertEquals(circle, sns.getAsJsonObject("group").get("title").getAsString());
        assertEquals(1, call("GET", "/v1/user/config", me.ticket, "").get("company_sns_open").getAsInt());
        // The company set at the start is still on the server's user record.
        assertTrue(server.getUser(me.user.id).getAsJsonArray("companys").toString().contains("阿尔法科技"));
    }

    @Test
    public void aCompanyCirclePushOpensItsScreen() {
        loginAs("13800000032");
        Intent push = new Intent();
        push.putExtra("action", 10001);
        // The payload goes in as UTF-8 bytes, the form the receiver reads it in.
        push.putExtra("payload", "{\"type\":62,\"id\":77,\"title\":\"行业圈有新动态\"}".getBytes(StandardCharsets.UTF_8));
        // The receiver is called directly with the application context, as a delivered push would
        // call it.
        new GeTuiPushReceiver().onReceive(RuntimeEnvironment.getApplication(), push);

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's pending intent opens the company feed.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(CompanyHomeFeedListActivity.class.getName(), opens.getComponent().getClassName());
    }
}
