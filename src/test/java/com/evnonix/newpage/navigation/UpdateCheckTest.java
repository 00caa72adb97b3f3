/*
 * Checks the update prompt shown at app start against a release published on the stub server.
 * publishRelease points the package URL at the server's own release path. One test follows the
 * download through UpdateService and its notification, one relaunches to confirm no second prompt
 * on the same day, and one uses a forced release whose package is missing to check that no
 * installer is opened.
 */
package com.evnonix.newpage.navigation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.evnonix.newpage.NavigationTestCase;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.service.UpdateService;
import com.evnonix.stub.server.SystemArea;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class UpdateCheckTest extends NavigationTestCase {

    private void publishRelease() {
        // The notes use || as a line separator and are shown with a newline there, as asserted
        // below; the last argument is false here and true in the forced-update test.
        server.setRelease("3.7.0", "http://localhost:" + server.getPort() + SystemArea.RELEASE_PACKAGE_PATH,
                "修复若干问题||优化体验", false);
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 0, which the download keeps updating.
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void offeredUpdateIsDownloadedWithProgress() throws Exception {
        // The package is saved under external storage, so storage must report itself mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        publishRelease();
        startApp();
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && dialogTexts().contains("发现新版本 3.7.0"));
        assertTrue(dialogTexts().contains("修复若干问题\n优化体验"));
        clickInDialog("立即更新");

        Application app = RuntimeEnvironment.getApplication();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        // Robolectric records started services without running them, so the test builds the
        // service from the recorded intent and runs its start command itself.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        byte[] served = server.area(SystemArea.class).releasePackage();
        File apk = new File(Environment.getExternalStorageDirectory(), "exampleupdate/example.apk");
        // Polls at most 500 times at 20 ms, about 10 seconds, until the file is as long as the
        // served bytes; the extra 100 ms gives the writer time after the length matches.
        for (int i = 0; i < 500 && apk.length() < served.length; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        assertEquals("正在下载", shadowOf(notification()).getContentTitle().toString());
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));

        // the served package is not signed like the app, so it is not offered for installing
        waitFor(() -> shadowOf(notification()).getContentText().toString().equals("下载失败,请稍后重试。"));
    }

    @Test
    public void checkedOnlyOnceADay() throws Exception {
        publishRelease();
        NavigationActivity first = startApp();
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && dialogTexts().contains("发现新版本 3.7.0"));
        // Clears the recorded dialog so that any prompt from the relaunch would be seen.
        ShadowAlertDialog.reset();
        launch(NavigationActivity.class, new Intent(first, NavigationActivity.class));
        // Real time for background work, then 100 ms of main-looper time for posted callbacks;
        // still no dialog means the check did not run again.
        Thread.sleep(300);
        idleFor(100);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aForcedUpdateWhoseDownloadFailsOpensNoInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The package path names a missing file so the download fails; the last argument true
        // marks this release forced.
        server.setRelease("3.7.0", "http://localhost:" + server.getPort() + "/files/missing.apk", "修复若干问题", true);
        NavigationActivity navigation = startApp();
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && dialogTexts().contains("立即更新"));
        clickInDialog("立即更新");
        // After the click, the latest dialog is the download progress dialog, which closes when
        // the download ends.
        Dialog progress = ShadowAlertDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // no installer for a package that was not downloaded
        assertNull(shadowOf(navigation).getNextStartedActivity());
    }
}
