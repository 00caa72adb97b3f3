/*
 * Walks to the hidden developer page from the Mine tab's more menu, then adds, picks and shows a
 * new API host there. On the about screen, only the eleventh tap on the logo opens the page. The
 * chosen host goes into the app config straight away, although the toast says it applies after a
 * restart. The developer page then reads the host back when it resumes.
 */
package com.evnonix.newpage.buried;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.app.AppProxy;
import com.evnonix.newpage.NavigationTestCase;
import com.evnonix.newpage.buried.activity.BuriedActivity;
import com.evnonix.newpage.buried.activity.BuriedHostActivity;
import com.evnonix.newpage.mine.activity.AboutActivity;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.page.activity.UserMoreActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DeveloperOptionsTest extends NavigationTestCase {

    @Test
    public void aboutElevenTapsLeadToTheApiHostChoice() {
        loginAs("13800000061");
        NavigationActivity navigation = startApp();
        navigation.findViewById(R.id.ll_mine_more).performClick();
        UserMoreActivity more = follow(navigation, UserMoreActivity.class);
        more.findViewById(R.id.tv_about).performClick();
        AboutActivity about = follow(more, AboutActivity.class);
        // Ten taps must not be enough. The assertion after the loop checks that nothing started,
        // so the eleventh tap alone opens the page.
        for (int i = 0; i < 10; i++) {
            about.findViewById(R.id.iv_logo).performClick();
        }
        assertNull(shadowOf(about).getNextStartedActivity());
        about.findViewById(R.id.iv_logo).performClick();
        BuriedActivity buried = follow(about, BuriedActivity.class);

        buried.findViewById(R.id.ll_host).performClick();
        BuriedHostActivity hosts = follow(buried, BuriedHostActivity.class);
        ((EditText) hosts.findViewById(R.id.et_host)).setText("http://10.0.2.2:8080");
        hosts.findViewById(R.id.btn_add_host).performClick();
        ListView list = (ListView) hosts.findViewById(R.id.lv_hosts);
        // A host added through the field goes to the end of the list, so it is expected as the
        // last item.
        assertEquals("http://10.0.2.2:8080", list.getItemAtPosition(list.getCount() - 1));
        shadowOf(list).performItemClick(list.getCount() - 1);
        assertEquals("重启应用后生效", ShadowToast.getTextOfLatestToast());
        assertEquals("http://10.0.2.2:8080", AppProxy.getInstance().getAppConfig().getApiHostUrl());

        // back on the developer page, the host row shows the choice
        hosts.finish();
        // Pausing and resuming the developer page by hand gives it the lifecycle calls it would
        // get on coming back to the front, and that is when its host row should show the new
        // choice. Finishing the host list alone does not make these calls.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(buried);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(buried);
        assertEquals("http://10.0.2.2:8080", ((TextView) buried.findViewById(R.id.tv_host)).getText().toString());
    }
}
