/*
 * Checks real-name authentication opened from the tip on the driver home. A valid submit saves the
 * name and ID number on the backend, and the screen reopens read-only. Invalid input is refused
 * with a toast and nothing is saved. startAsDriver must run first, since it sets me for the
 * backend lookups.
 */
package com.evnonix.newpage.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.evnonix.R;
import com.evnonix.newpage.NavigationTestCase;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.login.activity.RealNameAuthActivity;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RealNameAuthTest extends NavigationTestCase {

    /**
     * Set by startAsDriver; the tests read its id to fetch the backend record.
     */
    private NewAccount me;

    /** A driver signs in and opens real-name authentication from the tip on the driver home. */
    private RealNameAuthActivity openFromDriverHome(NavigationActivity navigation) {
        navigation.findViewById(R.id.tv_home_driver_tips).performClick();
        RealNameAuthActivity auth = follow(navigation, RealNameAuthActivity.class);
        // Either layout may come up: the edit form with btn_submit, or the read-only view with
        // tv_real_name.
        waitFor(() -> auth.findViewById(R.id.btn_submit) != null || auth.findViewById(R.id.tv_real_name) != null);
        return auth;
    }

    private NavigationActivity startAsDriver(String mobile) {
        me = loginAs(mobile);
        updateUser("{\"name\":\"钱师傅\",\"car\":{\"model_id\":1001},\"returnself\":1}");
        server.review(me.user.id, true);
        updateUser("{\"returnself\":1}");
        return startApp();
    }

    /**
     * Overwrites all three fields and submits, so each call stands on its own.
     */
    private void fill(Activity auth, String idCard, String familyName, String name) {
        ((EditText) auth.findViewById(R.id.et_id_card)).setText(idCard);
        ((EditText) auth.findViewById(R.id.et_family_name)).setText(familyName);
        ((EditText) auth.findViewById(R.id.et_name)).setText(name);
        auth.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void submittedAuthIsShownReadOnlyOnReturn() {
        NavigationActivity navigation = startAsDriver("13800000031");
        RealNameAuthActivity auth = openFromDriverHome(navigation);
        fill(auth, "110101199003077777", "钱", "多多");
        waitFor(auth::isFinishing);
        // Submitting finishes with RESULT_OK; the backend joins family and given names, so 钱 + 多多
        // gives 钱多多, and sets state 1.
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        JsonObject saved = server.getUser(me.user.id).getAsJsonObject("auth");
        assertEquals("钱多多", saved.get("realname").getAsString());
        assertEquals(1, saved.get("state").getAsInt());

        // Opened again, the screen shows the saved name and ID number.
        RealNameAuthActivity again = openFromDriverHome(navigation);
        assertTrue(texts(again.getWindow().getDecorView()).contains("钱多多"));
        assertTrue(texts(again.getWindow().getDecorView()).contains("110101199003077777"));
    }

    @Test
    public void editChecksIdCardAndChineseName() {
        RealNameAuthActivity auth = openFromDriverHome(startAsDriver("13800000032"));
        fill(auth, "", "钱", "多多");
        assertEquals("请输入您的身份证号", ShadowToast.getTextOfLatestToast());
        fill(auth, "110101199003077777", "Qian", "多多");
        assertEquals("请输入中文姓氏", ShadowToast.getTextOfLatestToast());
        fill(auth, "110101199003077777", "钱", "duo");
        assertEquals("请输入中文名", ShadowToast.getTextOfLatestToast());
        // All three submits were refused, so the backend state is still 0.
        assertEquals(0, server.getUser(me.user.id).getAsJsonObject("auth").get("state").getAsInt());
    }
}
