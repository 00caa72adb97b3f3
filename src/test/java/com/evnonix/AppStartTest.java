/*
 * Drives the app from the welcome screen to the navigation screen on a fixed-size screen with
 * native graphics. It checks that a tab other than home starts the login screen while signed out.
 * After signing in through the backend, it opens tabs 0, 1 and 3 in turn. For each tab it checks
 * the tab is selected and that its page shows an expected text. show draws each screen into a
 * bitmap for the picture.
 */
package com.evnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.newpage.welcome.WelcomeActivity;
import com.evnonix.view.widget.JazzyNavGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as the README runs it: launcher → splash → navigation, then each tab. Writes a PNG of
 * each screen to target/screens/ and prints the texts it shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends AppTestCase {

    @Test
    public void launcherLeadsThroughTheSplashToTheTabs() throws IOException {
        WelcomeActivity welcome = launch(WelcomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        // Advances the main looper's clock by two seconds so delayed work posted by the welcome
        // screen runs before its texts are read.
        idleFor(2000);
        assertTrue(show(welcome, "welcome").contains("立即体验"));
        welcome.findViewById(R.id.tv_jump).performClick();
        // Fails unless the click started NavigationActivity, then launches it the way the system
        // would.
        NavigationActivity navigation = follow(welcome, NavigationActivity.class);
        JazzyNavGroup tabs = navigation.getJazzyNavGroup();
        ViewPager pager = (ViewPager) navigation.findViewById(R.id.vp_navigation);

        // Logged out, only the home tab opens; the others ask for a login first.
        tabs.getChildAt(1).performClick();
        // Reads the next started intent of the navigation activity, so the check fails if the tab
        // click started nothing.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(navigation).getNextStartedActivity().getComponent().getClassName());

        loginAs("13800000001");
        // Indexed by tab position; entry 2 is left empty and never used, because the loop skips
        // index 2.
        String[] names = {"home", "discovery", "", "mine"};
        String[] shows = {"我是乘客", "邀请记录", "", "我的钱包"};
        for (int index : new int[] {0, 1, 3}) {
            tabs.getChildAt(index).performClick();
            idleFor(500);
            // The clicked tab must also be the checked one.
            assertEquals(index, tabs.getCheckedIndex());
            // Texts come from the visible page only, not the whole screen, so text from other
            // tabs' pages cannot satisfy the check.
            List<String> shown = texts(currentPage(navigation, pager));
            System.out.println(names[index] + " tab: " + shown);
            assertTrue(names[index] + " shows " + shown, shown.contains(shows[index]));
            show(navigation, names[index]);
        }
    }

    private static View currentPage(NavigationActivity navigation, ViewPager pager) {
        // The shown page is the fragment whose view sits directly in the pager and whose
        // user-visible hint is set; an AssertionError is thrown when there is none.
        android.support.v4.app.Fragment tab = navigation.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f != null && f.getView() != null && f.getView().getParent() == pager
                        && f.getUserVisibleHint())
                .findFirst().orElseThrow(AssertionError::new);
        return tab.getView();
    }

    /** Prints the screen's texts and writes its picture to target/screens/<name>.png. */
    private List<String> show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        List<String> shown = texts(root);
        // The decor view must already be laid out; a zero width or height would make createBitmap
        // fail.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // try-with-resources closes the file even when compressing throws.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return shown;
    }
}
