/*
 * Walks the settings screen opened from the mine tab. It covers the entries that open other
 * screens, the cache clear, a suggestion stored on the stub server, the update check and logout.
 * openSettings signs in a fresh number, follows the tab's more entry and idles briefly before any
 * view is read. The update test changes the server's release between two openings of the screen,
 * so only the second opening sees a newer version.
 */
package com.evnonix.page.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evnonix.R;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.im.activity.FriendsRelationActivity;
import com.evnonix.newpage.mine.MineTestCase;
import com.evnonix.newpage.mine.activity.AboutActivity;
import com.evnonix.newpage.welcome.WebViewActivity;
import com.evnonix.page.activity.DealActivity;
import com.evnonix.page.activity.SettingSuggestionActivity;
import com.evnonix.page.activity.UserMoreActivity;
import com.evnonix.service.UpdateService;
import com.evnonix.stub.server.MineArea;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends MineTestCase {

    private UserMoreActivity openSettings(String mobile) {
        loginAs(mobile);
        UserMoreActivity more = clickAndFollow(openMineTab(), R.id.ll_mine_more, UserMoreActivity.class);
        // Gives the screen time to finish its startup work before the tests read the service
        // number or the cache size.
        idleFor(200);
        return more;
    }

    @Test
    public void settingsEntriesOpenTheirPagesAndAct() {
        UserMoreActivity more = openSettings("13800000081");
        assertEquals("400-000-0000", textOf(more, R.id.service_tel_text));

        more.findViewById(R.id.ll_service).performClick();
        // The service entry opens a dialog showing the number; the dialog is dismissed before the
        // next entries are tried.
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(texts(call.getWindow().getDecorView()).contains("400-000-0000"));
        call.dismiss();

        more.findViewById(R.id.ll_clear_cache).performClick();
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        // After clearing, the cache size label is rewritten as zero in the same format.
        assertEquals("缓存大小 0.00 M", textOf(more, R.id.tv_cache_size));

        AboutActivity about = clickAndFollow(more, R.id.tv_about, AboutActivity.class);
        assertEquals("快捷出行Android3.6.0", textOf(about, R.id.tv_android_version));

        DealActivity deal = clickAndFollow(more, R.id.tv_deal, DealActivity.class);
        deal.findViewById(R.id.setting_rating).performClick();
        // Started activities are read from the shadow and never launched, so the agreement page
        // and the block list are checked only through their intents.
        Intent web = shadowOf(deal).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("用户服务协议", web.getStringExtra("title"));

        more.findViewById(R.id.tv_shield).performClick();
        assertEquals(FriendsRelationActivity.class.getName(),
                shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        SettingSuggestionActivity suggestion = clickAndFollow(more, R.id.tv_suggestion, SettingSuggestionActivity.class);
        ((EditText) suggestion.findViewById(R.id.et_suggestion)).setText("希望增加夜间模式");
        suggestion.findViewById(R.id.btn_send).performClick();
        // The suggestion screen finishes once the send is done, and the server's first stored
        // advice must then hold the typed text.
        waitFor(suggestion::isFinishing);
        assertEquals("希望增加夜间模式", server.area(MineArea.class).advices().get(0).get("content").getAsString());
    }

    @Test
    public void updateCheckOffersOnlyANewerRelease() {
        UserMoreActivity current = openSettings("13800000082");
        current.findViewById(R.id.ll_check_update).performClick();
        // With no newer release on the server, the check only toasts.
        assertEquals("当前已是最新版本，无需更新", ShadowToast.getTextOfLatestToast());

        server.setRelease("9.0.0", "http://localhost/app-9.0.0.apk", "新功能||修复问题", false);
        // The screen is opened again after setRelease so that its start sees the changed release.
        // The update icon turning visible confirms this before the check is clicked.
        UserMoreActivity more = clickAndFollow(openMineTab(), R.id.ll_mine_more, UserMoreActivity.class);
        waitFor(() -> more.findViewById(R.id.iv_update_icon).getVisibility() == View.VISIBLE);
        more.findViewById(R.id.ll_check_update).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(texts(offer.getWindow().getDecorView()).contains("检查到新版本9.0.0"));
        offer.findViewById(R.id.btn_confirm_right).performClick();
        // Confirming the offer starts UpdateService, found among the application's started
        // services, with the release's download address as the url extra.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://localhost/app-9.0.0.apk", download.getStringExtra("url"));
    }

    @Test
    public void logoutEndsTheSession() {
        UserMoreActivity more = openSettings("13800000083");
        more.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_right).performClick();
        // Logout takes effect only through the dialog's confirm button; afterwards no account is
        // signed in and the settings screen is finishing.
        assertFalse(AccountManager.getInstance().isAccountLogin());
        assertTrue(more.isFinishing());
    }
}
