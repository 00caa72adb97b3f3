package com.evnonix;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.newpage.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestCase {

    @Test
    public void launcherLeadsToNavigationWithItsTabs() {
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        idleFor(3000);
        System.out.println("WELCOME: " + texts(welcome.getWindow().getDecorView()));
        welcome.findViewById(R.id.tv_jump).performClick();
        NavigationActivity navigation = follow(welcome, NavigationActivity.class);
        assertNotNull(navigation.getJazzyNavGroup());
        System.out.println("NAV: " + texts(navigation.getWindow().getDecorView()));
        loginAs("13800000001");
        System.out.println("LOGGED: " + com.evnonix.newpage.account.AccountManager.getInstance().isAccountLogin());
    }
}
