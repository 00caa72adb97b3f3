package com.evnonix.carlife;

import android.content.Intent;

import com.evnonix.AppTestCase;
import com.evnonix.R;
import com.evnonix.carlife.home.activity.CarlifeHomeActivity;
import com.evnonix.carlife.home.utils.CarlifeEntryLoader;
import com.evnonix.newpage.city.CityManager;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.newpage.welcome.WelcomeActivity;

import org.robolectric.RuntimeEnvironment;

/** Car-life tests start where the user does: launcher, sign-in, Discovery tab, car-life entry. */
public abstract class CarlifeTestCase extends AppTestCase {

    protected static final String MOBILE = "13800000007";

    /** Launcher → (located in Beijing, signed in) → Discovery tab → car-life entry. */
    protected CarlifeHomeActivity openHome() {
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        idleFor(300);
        waitFor(() -> CityManager.getInstance().getCurrentCity() != null);
        loginAs(MOBILE);
        waitFor(() -> CarlifeEntryLoader.getInstance().isEnable());
        idleFor(2000);
        welcome.findViewById(R.id.tv_jump).performClick();
        NavigationActivity navigation = follow(welcome, NavigationActivity.class);
        navigation.getJazzyNavGroup().setCheckedIndex(1);
        idleFor(500);
        navigation.findViewById(R.id.ll_car_life_section).performClick();
        return follow(navigation, CarlifeHomeActivity.class);
    }
}
