/*
 * Runs the older start path from a signed-in account: the start screen shows the picture whose
 * path is in its intent, then moves on to the splash. Skipping on the splash reveals the passenger
 * and driver buttons, and choosing passenger opens the old home. The test checks the picture's
 * size on screen, the role buttons' texts, and that the home holds the passenger home fragment for
 * the signed-in user.
 */
package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.evnonix.AppTestCase;
import com.evnonix.HomeFragment;
import com.evnonix.R;
import com.evnonix.SplashActivity;
import com.evnonix.app.AppContainer;
import com.evnonix.fragment.HomePassengerFragment;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.service.StartupService.StartupResult;
import com.evnonix.startup.StartupActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The older generation's start: the start picture, then the splash's role choice opens the old
 * home, which shows its home fragment for the user that the current login signed in.
 */
public class OldStartTest extends AppTestCase {

    @Test
    public void startPictureThenRoleChoiceOpensTheOldHomeForTheSignedInUser() throws IOException {
        // Signs in first, so the home opened at the end finds this account already logged in.
        NewAccount account = loginAs("13800000001");

        // the start picture that the start saved: a small JPEG made here
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "StartupImage.jpg");
        Bitmap made = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
        // Fills the 48 × 32 bitmap with one opaque colour before it is written as JPEG at quality
        // 90.
        made.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            made.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class);
        intent.putExtra("startupImg", picture.getPath());
        StartupResult info = new StartupResult();
        // A show time of 1 keeps the start screen up only briefly before it moves on to the
        // splash.
        info.showTime = 1;
        intent.putExtra("startupInfo", info);
        StartupActivity startup = launch(StartupActivity.class, intent);
        ImageView shown = startup.findViewById(R.id.ad_placeholder_img);
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The shown bitmap is 48 × 32, the same size as the file written above, so the screen
        // loaded that picture.
        assertEquals(48, bitmap.getWidth());
        assertEquals(32, bitmap.getHeight());
        // peekNextStartedActivity leaves the intent in place, so follow can still take it
        // afterwards.
        waitFor(() -> shadowOf(startup).peekNextStartedActivity() != null);
        SplashActivity splash = follow(startup, SplashActivity.class);

        viewWithText(splash.getWindow().getDecorView(), "跳过").performClick();
        // Gives the splash 500 ms after the skip, so the role buttons are shown and laid out.
        idleFor(500);
        View passenger = splash.findViewById(R.id.splash_btn_passenger);
        assertEquals(Arrays.asList("乘客"), texts(passenger));
        assertEquals(Arrays.asList("车主"), texts(splash.findViewById(R.id.splash_btn_driver)));
        // A height above zero means the passenger button was laid out, not just created.
        assertTrue(passenger.getHeight() > 0);
        passenger.performClick();
        HomeActivity home = follow(splash, HomeActivity.class);

        assertTrue(AppContainer.getInstance().getAccountManager().isAccountLogin());
        assertEquals(account.user.id, AppContainer.getInstance().getAccountManager().getAccount().user.id);
        // The old home holds the home fragment under the "home" tag and the passenger fragment
        // under "passenger" inside it.
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag("home");
        assertTrue(fragment instanceof HomeFragment);
        assertTrue(fragment.getChildFragmentManager().findFragmentByTag("passenger") instanceof HomePassengerFragment);
    }
}
