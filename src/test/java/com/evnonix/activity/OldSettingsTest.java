/*
 * Drives a driver's reminder and order settings through the older settings screens against the
 * stub server. The tests sign in, change settings on screen, then read the saved values back
 * through the REST services or the refreshed account. The first test walks the route-match level
 * and the accepted car level, then re-registers the car to show that the accept setting hides for
 * an economy car. The other two change the push switch and the window start on
 * SettingTimeActivity, including a start time that the ten-minute hour and minute wheels cannot
 * show exactly.
 */
package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.service.UserService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A driver's reminder settings: the order push switch and the start of the reminder window. */
public class OldSettingsTest extends OldPublishTestCase {

    /**
     * Reads the push settings stored on the server afresh on each call, so the tests can poll it
     * until a save lands.
     */
    private static UserService.PushResult saved() {
        return AppContainer.getInstance().getRestAdapter().create(UserService.class).getPushTime().toBlocking().first();
    }

    @Test
    public void theDriverSettingsShowTheWindowAndSaveHowFarOffTheWayOrdersMayBe() {
        signIn("13800000169", "郑车主");
        // a comfort car (帕萨特): 接单设置 shows and names the level the driver takes
        UserService users = AppContainer.getInstance().getRestAdapter().create(UserService.class);
        // Re-registers the car as model "1003", the comfort car, which is what makes the
        // accept-order setting appear.
        users.driverRecheck("1003", "黑色", "京", "B12345", "郑", "1").toBlocking().first();
        readUser();
        org.robolectric.android.controller.ActivityController<com.evnonix.setting.DriverSettingActivity> controller =
                org.robolectric.Robolectric.buildActivity(com.evnonix.setting.DriverSettingActivity.class).setup();
        com.evnonix.setting.DriverSettingActivity setting = controller.get();
        // The window defaults to 07:00-22:00 and the route-match level to "非常顺" before any change.
        waitOn(setting, () -> shown(setting).contains("07:00-22:00") && shown(setting).contains("非常顺")
                && shown(setting).contains("只接舒适型价格的单"));

        setting.findViewById(R.id.driver_setting_rela).performClick();
        com.evnonix.setting.RouteMatchLeverSettingActivity lever =
                follow(setting, com.evnonix.setting.RouteMatchLeverSettingActivity.class);
        ((android.widget.SeekBar) lever.findViewById(R.id.route_match_lever_seekbar)).setProgress(100);
        lever.findViewById(R.id.btn_save).performClick();
        waitOn(lever, lever::isFinishing);
        // A pause and resume make the setting screen load its values again after the sub-screen
        // finishes.
        controller.pause().resume();
        waitOn(setting, () -> shown(setting).contains("一般顺"));
        readUser();
        // The saved level comes back as receive_hot = 100 once the user is read again.
        assertEquals(100, AppContainer.getInstance().getAccountManager().getAccount().user.userBusiness.receive_hot);

        setting.findViewById(R.id.accept_order_setting).performClick();
        com.evnonix.setting.AcceptOrderSettingActivity accept =
                follow(setting, com.evnonix.setting.AcceptOrderSettingActivity.class);
        // Picks the second level, so both comfort and economy prices are accepted, and
        // cartype_level is saved as 2.
        accept.findViewById(R.id.accept_lever_two_layout).performClick();
        viewWithText(accept.getWindow().getDecorView(), "保存").performClick();
        waitOn(accept, accept::isFinishing);
        assertEquals(2, AppContainer.getInstance().getRestAdapter()
                .create(com.evnonix.setting.service.DriverSettingService.class).getDriverSetting().toBlocking().first().cartype_level);
        controller.pause().resume();
        waitOn(setting, () -> shown(setting).contains("接舒适型、经济型价格的单"));
        setting.findViewById(R.id.accept_order_setting).performClick();
        com.evnonix.setting.AcceptOrderSettingActivity again =
                follow(setting, com.evnonix.setting.AcceptOrderSettingActivity.class);
        // Reopening the screen checks the saved choice is loaded, not just sent.
        assertTrue(((android.widget.CheckBox) again.findViewById(R.id.accept_lever_checkbox_two)).isChecked());

        // an economy car (朗逸) has no accept setting
        users.driverRecheck("1001", "黑色", "京", "B12345", "郑", "1").toBlocking().first();
        readUser();
        controller.pause().resume();
        waitOn(setting, () -> setting.findViewById(R.id.accept_order_setting).getVisibility() == View.GONE);
    }

    @Test
    public void theWorkSwitchAndTheStartTimeAreSaved() throws Exception {
        signIn("13800000166", "孙车主");
        SettingTimeActivity setting = launch(SettingTimeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingTimeActivity.class));
        waitOn(setting, () -> shown(setting).contains("07:00") && shown(setting).contains("22:00"));
        assertEquals(View.GONE, setting.findViewById(R.id.push_setting_work_hint).getVisibility());

        // Turning the work switch off sets enable_push to 0 and shows the hint, while
        // enable_go_now_push stays at 1.
        setting.findViewById(R.id.setting_time_img_work).performClick();
        waitFor(() -> saved().enable_push == 0);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.push_setting_work_hint).getVisibility());
        assertEquals(1, saved().enable_go_now_push);

        setting.findViewById(R.id.setting_time_start_et).performClick();
        // One step up on the hour wheel, told to its listener as a turn of the wheel is.
        NumberPicker hour = (NumberPicker) ShadowAlertDialog.getLatestDialog().findViewById(R.id.special_date_hour);
        // setValue would not tell the wheel's listener; the private setValueInternal with notify
        // true calls it as a real turn does.
        java.lang.reflect.Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        // Moves the hour from 7 to 8, so the saved start becomes 8 × 3600000 = 28,800,000 ms.
        turn.invoke(hour, hour.getValue() + 1, true);
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor(() -> saved().starttime == 8 * 3600000L);
        assertEquals("08:00", ((TextView) setting.findViewById(R.id.setting_time_start_et)).getText().toString());
    }

    /** A saved start of 07:35 shows on the wheels as 07:30; confirming it unchanged saves what they show. */
    @Test
    public void aStartTimeOffTheTenMinuteSlotsIsSavedAsTheWheelsShowIt() {
        signIn("13800000171", "周车主");
        // Saves a start of 7 × 3600000 + 35 × 60000 = 27,300,000 ms, off the wheels' ten-minute
        // steps, with an end of 22:00.
        AppContainer.getInstance().getRestAdapter().create(UserService.class)
                .pushtime(7 * 3600000L + 35 * 60000L, 22 * 3600000L, 1, 1).toBlocking().first();
        SettingTimeActivity setting = launch(SettingTimeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingTimeActivity.class));
        // The text field shows the saved 07:35 before the dialog opens.
        waitOn(setting, () -> shown(setting).contains("07:35"));

        setting.findViewById(R.id.setting_time_start_et).performClick();
        // Confirms the dialog without touching the wheels.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor(() -> "修改成功".equals(lastToast()));
        // The saved start becomes 27,000,000 ms (07:30): the wheels showed 35 minutes as 30, and
        // confirming saved what they showed.
        assertEquals(7 * 3600000L + 30 * 60000L, saved().starttime);
        assertEquals("07:30", ((TextView) setting.findViewById(R.id.setting_time_start_et)).getText().toString());
    }
}
