/*
 * Tests the welcome screen and the event reporter against the stub server. On the first launch the
 * splash shows and only "jump" goes on. A later launch goes straight to navigation while the
 * backend's start image is downloaded to StartupImage.jpg. Launches after that show the image,
 * which can be tapped to open its link or skipped. A failed download is tried again on a later
 * launch. An event collected while a report is being sent must still reach the server in a later
 * report.
 */
package com.evnonix.newpage.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.evnonix.R;
import com.evnonix.log.AnalyseCenterReportHandler;
import com.evnonix.log.Event;
import com.evnonix.log.EventReportManager;
import com.evnonix.log.SharedPreferencesCache;
import com.evnonix.newpage.NavigationTestCase;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.stub.server.StubServer;
import com.evnonix.stub.server.SystemArea;
import com.evnonix.utils.FileUtils;
import com.evnonix.utils.TtycPreferences;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends NavigationTestCase {

    private WelcomeActivity launchWelcome() {
        return launch(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
    }

    /** A later launch: the cached start image loads (its loader batches on the clock) and shows. */
    private WelcomeActivity launchWithStartImage() throws InterruptedException {
        WelcomeActivity welcome = launchWelcome();
        ImageView image = (ImageView) welcome.findViewById(R.id.tv_startup);
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            idleFor(10);
            Thread.sleep(20);
        }
        idleFor(1000);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.ll_startup).getVisibility());
        return welcome;
    }

    @Test
    public void splashOnceThenTheBackendsStartImage() throws Exception {
        String link = "http://act.ridehub.example/promo.html";
        // The image is served by the stub server itself, so it can be downloaded.
        server.setStartupImage("http://localhost:" + server.getPort() + SystemArea.START_IMAGE_PATH, link, 3);

        // first launch: the splash; back does nothing; "jump" goes on
        WelcomeActivity first = launchWelcome();
        idleFor(2000);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_splash).getVisibility());
        // Back is consumed on the splash, returning true and leaving the screen open.
        assertTrue(first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(first.isFinishing());
        first.findViewById(R.id.tv_jump).performClick();
        follow(first, NavigationActivity.class);

        // second launch: nothing cached yet, so straight on while the image is fetched
        WelcomeActivity second = launchWelcome();
        // With no cached image, the welcome screen goes on to navigation within 1.5 s.
        idleFor(1500);
        assertEquals(NavigationActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // The download ends on disk in the app's directory, and only then can a later launch show
        // the image.
        waitFor(() -> new File(FileUtils.getTTYCDir(), "StartupImage.jpg").exists());

        // third launch: the image shows; a tap follows its link
        WelcomeActivity third = launchWithStartImage();
        third.findViewById(R.id.tv_startup).performClick();
        // The tap opens WebViewActivity with the configured link as its "url" extra.
        Intent web = shadowOf(third).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link, web.getStringExtra("url"));

        // a later launch: skip goes on
        WelcomeActivity fourth = launchWithStartImage();
        fourth.findViewById(R.id.iv_skip).performClick();
        follow(fourth, NavigationActivity.class);
    }

    @Test
    public void aStartImageWhoseDownloadFailedIsFetchedOnALaterLaunch() throws Exception {
        TtycPreferences.markFirstLaunch();
        int imageHostPort;
        // Takes a free port and closes the socket at once, so nothing listens there and the first
        // download fails.
        try (ServerSocket free = new ServerSocket(0)) {
            imageHostPort = free.getLocalPort();
        }
        server.setStartupImage("http://localhost:" + imageHostPort + SystemArea.START_IMAGE_PATH, "", 3);

        // the image's host is down, so its download fails
        launchWelcome();
        // About 2 s of clock and 4 s of real time, so that the failing download has ended before
        // the host comes up.
        for (int i = 0; i < 200; i++) {
            idleFor(10);
            Thread.sleep(20);
        }

        // once the host is up, the next launch fetches the image and the one after shows it
        StubServer imageHost = new StubServer().start(imageHostPort);
        try {
            // The image host now listens on the same port, so this launch's download succeeds.
            launchWelcome();
            idleFor(500);
            waitFor(() -> new File(FileUtils.getTTYCDir(), "StartupImage.jpg").exists());
            launchWithStartImage();
        } finally {
            // Stops the image host in finally, even when the waits fail.
            imageHost.stop();
        }
    }

    @Test
    public void anEventCollectedWhileAReportIsSentGoesInTheNextReport() {
        EventReportManager events = new EventReportManager();
        events.setCacheStrategy(new SharedPreferencesCache(RuntimeEnvironment.getApplication(), "launch_test"));
        events.setReportHandler(new AnalyseCenterReportHandler(RuntimeEnvironment.getApplication()));
        events.collect(new Event("appstart"));
        // The first report is started, and the next event is collected while it may still be
        // sending.
        events.report();
        events.collect(new Event("collected_while_sending"));
        waitFor(() -> {
            // Each poll calls report again, so the waiting event must be sent by a later report
            // and not lost.
            events.report();
            return server.getAnalyticsEvents().stream().anyMatch(e -> e.has("event")
                    && "collected_while_sending".equals(e.get("event").getAsString()));
        });
    }
}
