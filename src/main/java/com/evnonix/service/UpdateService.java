/*
 * Downloads an APK from a URL passed in the start intent, shows progress in notification 0 and
 * offers the file for install. onStartCommand builds the notification and starts a
 * DownloadRunnable on a new thread. The runnable writes the file through download, checks its
 * signatures against the installed app with hasMatchingSignature, and posts the result to handler
 * on the thread that created the service. The volatile downloading flag keeps a second start from
 * launching a parallel download until the runnable's finally clears it, and setLatestEventInfo
 * replaces the shared notification object before each notify.
 */
package com.evnonix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.evnonix.R;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.utils.StringValidator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateService extends Service {
    /**
     * Runs off the main thread; its message's what is 0 for success and 1 for failure when it
     * reaches handler.
     */
    private class DownloadRunnable implements Runnable {
        Message message;

        private DownloadRunnable() {
            // Taken from handler when the runnable is built, so the result always goes to that
            // handler.
            this.message = UpdateService.this.handler.obtainMessage();
        }

        @Override
        public final void run() {
            // Assume success; later steps switch it to 1.
            this.message.what = 0;
            try {
                // If external storage wasn't mounted at start, apkFile is null and this call
                // throws, which the catch reports as a failure.
                if (!UpdateService.this.apkFile.exists()) {
                    // 下载目录可能还不存在
                    UpdateService.this.apkFile.getParentFile().mkdirs();
                    UpdateService.this.apkFile.createNewFile();
                }
                // download overwrites the file and returns the number of bytes written.
                long size = UpdateService.this.download(UpdateService.this.downloadUrl, UpdateService.this.apkFile);
                // A zero-byte result sends no message, so neither the finished nor the failed
                // notification appears.
                if (size > 0) {
                    // A package whose signatures differ from the installed app, or that can't be
                    // parsed, is reported as failed instead of offered for install.
                    if (!UpdateService.this.hasMatchingSignature(UpdateService.this.apkFile)) {
                        this.message.what = 1;
                    }
                    // Sent for both outcomes: 0 on a matching package, 1 on a mismatch.
                    UpdateService.this.handler.sendMessage(this.message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including the one download throws on a 404, reports failure.
                this.message.what = 1;
                UpdateService.this.handler.sendMessage(this.message);
            } finally {
                // Runs on every path, so a later start command may begin another download once
                // this one ends.
                UpdateService.this.downloading = false;
            }
        }
    }

    private File externalDir = Environment.getExternalStorageDirectory();
    private File apkFile = null;
    private String downloadUrl;
    private volatile boolean downloading = false;
    private NotificationManager notificationManager = null;
    private Notification notification = null;
    private Intent launchIntent = null;
    private PendingIntent contentIntent = null;
    /**
     * Created without a looper argument, so it binds to the looper of the thread constructing the
     * service and handles results there rather than on the download thread.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                // Success: the notification now opens the package installer, the installer is also
                // started right away, and the service stops.
                case 0:
                    Uri uri = Uri.fromFile(UpdateService.this.apkFile);
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.setDataAndType(uri, "application/vnd.android.package-archive");
                    UpdateService.this.contentIntent = PendingIntent.getActivity(UpdateService.this, 0, it, 0);
                    // Set before setLatestEventInfo so the rebuilt notification copies the sound
                    // default.
                    UpdateService.this.notification.defaults = Notification.DEFAULT_SOUND;
                    UpdateService.this.setLatestEventInfo("示例出行", "下载完成,点击安装。", UpdateService.this.contentIntent);
                    UpdateService.this.notificationManager.notify(0, UpdateService.this.notification);
                    UpdateService.this.startActivity(it);
                    UpdateService.this.stopSelf();
                    break;
                // Failure keeps the service running; tapping the notification opens whatever
                // contentIntent holds, NavigationActivity after a fresh start.
                case 1:
                    UpdateService.this.setLatestEventInfo("示例出行", "下载失败,请稍后重试。", UpdateService.this.contentIntent);
                    UpdateService.this.notificationManager.notify(0, UpdateService.this.notification);
                    break;
                // Any other what value just stops the service.
                default:
                    UpdateService.this.stopSelf();
                    break;
            }
        }
    };

    /**
     * Streams fileUrl into saveFile in 1 KB chunks and returns the total bytes written; the
     * connection and both streams are closed in finally even when an exception escapes.
     */
    public final long download(String fileUrl, File saveFile) throws Exception {
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        long downloadSize = 0;
        // The last percentage step reported, advanced by 10 on each progress update.
        int i = 0;
        try {
            httpConnection = (HttpURLConnection) new URL(fileUrl).openConnection();
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            // Read before the status check; it is -1 when the server sends no length, which turns
            // progress updates off.
            int max = httpConnection.getContentLength();
            // Only a 404 is thrown here explicitly; the caller treats the exception as a failed
            // download.
            if (httpConnection.getResponseCode() == 404) {
                throw new Exception("fail!");
            }
            is = httpConnection.getInputStream();
            fos = new FileOutputStream(saveFile);
            byte[] buf = new byte[1024];
            while (true) {
                int numread = is.read(buf);
                // read returns -1 at end of stream, and 0 also ends the loop.
                if (numread <= 0) {
                    break;
                }
                fos.write(buf, 0, numread);
                // Progress is posted on the first chunk and then whenever the percentage exceeds i
                // by more than 10; e.g. with max 100000, the first 1024 bytes show 1% and set i to
                // 10, the next update comes at 21% with i 20, then at 31%, and so on.
                downloadSize += (long) numread;
                // 按进度间隔更新通知
                if (max > 0 && (i == 0 || ((int) ((100 * downloadSize) / ((long) max))) - 10 > i)) {
                    i += 10;
                    setLatestEventInfo("正在下载", (int) ((100 * downloadSize) / ((long) max)) + "%", this.contentIntent);
                    this.notificationManager.notify(0, this.notification);
                }
            }
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        return downloadSize;
    }

    /**
     * Notification.setLatestEventInfo is gone from the platform since API 23: the support builder
     * fills in the same title, text and intent, keeping icon, ticker, defaults and flags.
     */
    private void setLatestEventInfo(CharSequence title, CharSequence text, PendingIntent intent) {
        // Builds a new notification from the current one's icon, ticker and defaults, so those
        // must be set on notification before the first call.
        Notification built = new NotificationCompat.Builder(this).setSmallIcon(notification.icon)
                .setTicker(notification.tickerText).setDefaults(notification.defaults)
                .setContentTitle(title).setContentText(text).setContentIntent(intent).build();
        // Merges the old flags, such as FLAG_SHOW_LIGHTS from start, into the builder's own.
        built.flags |= notification.flags;
        // The previous object is replaced, so callers pass the field to notify afterwards.
        notification = built;
    }

    /**
     * Reads signatures from the downloaded archive and from the installed package and compares
     * them as sets, so order and duplicates don't matter; a missing or empty list on either side,
     * or an unparsable archive, gives false.
     */
    private boolean hasMatchingSignature(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            // Looks up this app's own installed package by name.
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Commands without a url extra, or arriving while downloading is true, are ignored.
        if (intent != null && intent.hasExtra("url") && !this.downloading) {
            this.downloadUrl = intent.getStringExtra("url");
            if (!StringValidator.isBlank(this.downloadUrl)) {
                // The target path is set only when the external storage state is mounted.
                if ("mounted".equals(Environment.getExternalStorageState())) {
                    this.apkFile = new File(this.externalDir + "/exampleupdate/", "example.apk");
                }
                this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // A fresh notification on each start; icon, flags and ticker are filled in before
                // setLatestEventInfo copies them.
                this.notification = new Notification();
                this.launchIntent = new Intent(this, NavigationActivity.class);
                this.contentIntent = PendingIntent.getActivity(this, 0, this.launchIntent, 0);
                this.notification.icon = R.drawable.logo;
                this.notification.flags = Notification.FLAG_SHOW_LIGHTS;
                this.notification.tickerText = "开始下载";
                // Shows 0% and opens NavigationActivity when tapped, until a result replaces
                // contentIntent.
                setLatestEventInfo("示例出行", "0%", this.contentIntent);
                this.notificationManager.notify(0, this.notification);
                // Set on this thread before the worker starts, so a command arriving right after
                // sees it.
                this.downloading = true;
                new Thread(new DownloadRunnable()).start();
            }
        }
        // After being killed, the service is not recreated, and an interrupted download is not
        // resumed.
        return START_NOT_STICKY;
    }
}
