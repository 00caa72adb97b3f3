/*
 * Tests the driver's push settings. openFromDriverHome turns the account into a checked driver on
 * the server, starts the app, and opens PushSettingActivity from the driver home screen. The
 * go-to-work window is chosen with four NumberPickers in a dialog. The settings reach the server's
 * "match" record when the screen is left, either by the back key or the toolbar button. Times are
 * stored as seconds after midnight.
 */
package com.evnonix.newpage.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.newpage.NavigationTestCase;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.newpage.setting.activity.PushSettingActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PushSettingTest extends NavigationTestCase {

    /**
     * Set by openFromDriverHome; each test must call that first before looking up the server
     * record.
     */
    private NewAccount me;

    private PushSettingActivity openFromDriverHome(String mobile) {
        me = loginAs(mobile);
        updateUser("{\"name\":\"孙师傅\",\"car\":{\"model_id\":1001},\"returnself\":1}");
        // The profile must be approved on the server before the app starts, so that the driver
        // home with its push entry is shown.
        server.review(me.user.id, true);
        NavigationActivity navigation = startApp();
        navigation.findViewById(R.id.ll_home_driver_push).performClick();
        return follow(navigation, PushSettingActivity.class);
    }

    /** Picks a go-to-work window in the time dialog and confirms it. */
    private void pickGoWork(PushSettingActivity push, int fromH, int fromM, int toH, int toM) {
        push.findViewById(R.id.ll_time_gowork).performClick();
        // The latest dialog is the one the click just opened.
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.np_hour_start)).setValue(fromH);
        ((NumberPicker) dialog.findViewById(R.id.np_minute_start)).setValue(fromM);
        ((NumberPicker) dialog.findViewById(R.id.np_hour_end)).setValue(toH);
        ((NumberPicker) dialog.findViewById(R.id.np_minute_end)).setValue(toM);
        dialog.findViewById(R.id.yes).performClick();
    }

    @Test
    public void switchAndCommuteWindowsAreSentWhenLeaving() {
        PushSettingActivity push = openFromDriverHome("13800000041");
        push.findViewById(R.id.piv_time_work).performClick();
        pickGoWork(push, 7, 0, 9, 30);
        assertEquals("07:00 至 09:30", ((TextView) push.findViewById(R.id.tv_time_gowork)).getText().toString());
        // After these clicks the server is expected to hold enable 0 and time_type 2.
        push.findViewById(R.id.img_push_setting).performClick();
        // Leaving the screen is what sends the settings; the save ends with a toast and finish.
        push.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(push::isFinishing);

        JsonObject match = server.getUser(me.user.id).getAsJsonObject("match");
        assertEquals(0, match.get("enable").getAsInt());
        assertEquals(2, match.get("time_type").getAsInt());
        // 07:00 is 7 × 3600 = 25200 seconds, and 09:30 is 34200.
        assertEquals(7 * 3600, match.getAsJsonObject("up_time").get("start").getAsLong());
        assertEquals(9 * 3600 + 30 * 60, match.getAsJsonObject("up_time").get("end").getAsLong());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyWindowIsRefused() {
        PushSettingActivity push = openFromDriverHome("13800000042");
        push.findViewById(R.id.piv_time_work).performClick();
        // A window that starts and ends at the same minute is refused with a toast and is not
        // kept.
        pickGoWork(push, 7, 0, 7, 0);
        assertEquals("起始时间必须小于结束时间", ShadowToast.getTextOfLatestToast());
        // the go-home picker opens at the stored window, 13:00 to 23:59
        push.findViewById(R.id.ll_time_offwork).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        assertEquals(1, ((NumberPicker) dialog.findViewById(R.id.np_hour_start)).getValue());
        assertEquals(11, ((NumberPicker) dialog.findViewById(R.id.np_hour_end)).getValue());
        // Closes the go-home dialog without changing the window.
        dialog.findViewById(R.id.no).performClick();
        push.getToolbarWrapper().getLeftButton().performClick();
        waitFor(push::isFinishing);
        // The refused 07:00 would be 25200; a start of 0 shows that it was never stored.
        assertEquals(0, server.getUser(me.user.id).getAsJsonObject("match").getAsJsonObject("up_time").get("start").getAsLong());
        assertEquals(2, server.getUser(me.user.id).getAsJsonObject("match").get("time_type").getAsInt());
    }
}
