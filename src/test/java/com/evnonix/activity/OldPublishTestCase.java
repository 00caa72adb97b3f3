package com.evnonix.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import com.evnonix.AppTestCase;
import com.evnonix.app.AppProxy;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.utils.http.JsonBody;

import org.junit.After;
import org.junit.Before;

/** Helpers for the older generation's publish, route and waiting screens. */
public abstract class OldPublishTestCase extends AppTestCase {

    @Before
    @After
    public void signedOut() {
        if (AccountManager.getInstance().isAccountLogin()) {
            AccountManager.getInstance().logout();
        }
    }

    /** Signs in and gives the user a name, as the old screens count a named user as logged in. */
    protected NewAccount signIn(String mobile, String name) {
        loginAs(mobile);
        update("{\"name\":\"" + name + "\"}");
        return loginAs(mobile);
    }

    protected void update(String json) {
        AppProxy.getInstance().getApiRestAdapter().create(com.evnonix.newpage.route.service.UpdateInfoService.class)
                .update(new JsonBody(json)).toBlocking().first();
    }

    /** Hands the picker's result back to the screen that started it for a result. */
    protected void returnResult(Activity from, Activity picker) {
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView()).toString();
    }

    /** Clicks the list row that shows the text. */
    protected static void clickRow(AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (viewWithText(row, text) != null) {
                list.performItemClick(row, list.getPositionForView(row), 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    protected static void clickText(Activity activity, String text) {
        View view = viewWithText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + shown(activity));
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
