package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.evnonix.AppTestCase;
import com.evnonix.HomeFragment;
import com.evnonix.R;
import com.evnonix.SplashActivity;
import com.evnonix.app.AppContainer;
import com.evnonix.fragment.HomePassengerFragment;
import com.evnonix.newpage.account.NewAccount;

import org.junit.Test;

/**
 * The older generation's start: the splash's role choice opens the old home, which shows its home
 * fragment for the user that the current login signed in.
 */
public class OldStartTest extends AppTestCase {

    @Test
    public void splashOpensTheOldHomeForTheSignedInUser() {
        NewAccount account = loginAs("13800000001");

        SplashActivity splash = launch(SplashActivity.class, null);
        splash.findViewById(R.id.splash_btn).performClick();
        idleFor(500);
        splash.findViewById(R.id.splash_btn_passenger).performClick();
        HomeActivity home = follow(splash, HomeActivity.class);

        assertTrue(AppContainer.getInstance().getAccountManager().isAccountLogin());
        assertEquals(account.user.id, AppContainer.getInstance().getAccountManager().getAccount().user.id);
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag("home");
        assertTrue(fragment instanceof HomeFragment);
        assertNotNull(fragment.getChildFragmentManager().findFragmentByTag("passenger"));
        assertTrue(fragment.getChildFragmentManager().findFragmentByTag("passenger") instanceof HomePassengerFragment);
    }
}
