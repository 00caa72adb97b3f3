package com.evnonix.newpage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evnonix.AppTestCase;
import com.evnonix.R;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.newpage.welcome.WelcomeActivity;

import com.evnonix.app.AppProxy;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.user.RecentUser;
import com.evnonix.newpage.route.service.UpdateInfoService;
import com.evnonix.utils.http.JsonBody;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Part helpers: start the app from its launcher and find shown views. */
public abstract class NavigationTestCase extends AppTestCase {

    /** The app's account manager outlives a test in Robolectric: each test starts and ends signed out. */
    @Before
    @After
    public void signedOut() {
        if (AccountManager.getInstance().isAccountLogin()) {
            AccountManager.getInstance().logout();
        }
    }

    /** Sends a profile update for the signed-in user, as the app's screens do, and stores the reply. */
    protected RecentUser updateUser(String json) {
        RecentUser user = AppProxy.getInstance().getApiRestAdapter().create(UpdateInfoService.class)
                .updateAndObtainSelf(new JsonBody(json)).toBlocking().first();
        AccountManager.getInstance().updateAccount(user);
        return user;
    }

    /** Clicks the view showing the given text in the latest dialog. */
    protected static void clickInDialog(String text) {
        android.app.Dialog dialog = ShadowAlertDialog.getLatestDialog();
        View found = viewWithText(dialog.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no " + text + " in dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        found.performClick();
    }

    /** The texts the latest dialog shows. */
    protected static java.util.List<String> dialogTexts() {
        return texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Launches WelcomeActivity; on the first launch its splash "jump" leads to NavigationActivity. */
    protected NavigationActivity startApp() {
        WelcomeActivity welcome = launch(WelcomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        idleFor(2000);
        welcome.findViewById(R.id.tv_jump).performClick();
        return follow(welcome, NavigationActivity.class);
    }

    /** The visible view of the activity that shows the given text. */
    protected static View viewWithText(Activity activity, String text) {
        View found = viewWithText(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no view shows " + text + " in " + texts(activity.getWindow().getDecorView()));
        }
        return found;
    }
}
