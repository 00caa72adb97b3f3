/*
 * Downloads an APK through the system DownloadManager and starts the package installer when that
 * download finishes. onStartCommand enqueues a request for a fixed URL into the app's external
 * Downloads files directory, remembers its id and registers DownloadCompleteReceiver. The receiver
 * acts only on a completion broadcast carrying that id, then launches the installer, stops the
 * service and ends the process. The receiver field holds the single registration, which is removed
 * on each restart and in onDestroy.
 */
package com.evnonix.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

public class UpgradeService extends Service {
    DownloadCompleteReceiver receiver;
    DownloadManager downloadManager;
    /**
     * -1 marks that nothing was enqueued; the receiver compares each broadcast against this id.
     */
    long downloadId = -1;

    final class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // The key of DownloadManager.EXTRA_DOWNLOAD_ID; completions of any other download
                // don't match downloadId and are dropped.
                long downloadApkId = intent.getLongExtra("extra_download_id", -1);
                if (downloadApkId == -1 || downloadApkId != UpgradeService.this.downloadId) {
                    return;
                }
                // Null when the download did not succeed, in which case nothing happens and the
                // service keeps running.
                Uri uri = UpgradeService.this.downloadManager.getUriForDownloadedFile(downloadApkId);
                if (uri == null) {
                    return;
                }
                Intent install = new Intent();
                install.setAction(Intent.ACTION_VIEW);
                install.addCategory(Intent.CATEGORY_DEFAULT);
                install.setType("application/vnd.android.package-archive");
                install.setData(uri);
                // setData clears the type set just before and setDataAndType then sets both, so
                // the intent ends with this uri and the APK MIME type.
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                // Required to start an activity from a service context.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UpgradeService.this.startActivity(install);
                UpgradeService.this.stopSelf();
                // Ends the whole app process right after handing off to the installer.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The field is non-null only once onStartCommand has registered it, so a service destroyed
        // before any start skips this.
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 创建下载请求
        this.downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
        // Drops the previous registration so repeated starts keep one receiver; an earlier
        // download stays queued, but its completion no longer matches downloadId.
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
        }
        this.receiver = new DownloadCompleteReceiver();
        // Each start enqueues a new download of the same URL to the same fixed file name.
        DownloadManager.Request down = new DownloadManager.Request(Uri.parse("https://gdown.baidu.com/data/wisegame/fd84b7f6746f0b18/baiduyinyue_4802.apk"));
        // 设置允许使用的网络类型，这里是移动网络和wifi都可以
        down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // 下载时，通知栏显示途中
        down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // 显示下载界面
        down.setVisibleInDownloadsUi(true);
        // 设置下载后文件存放的位置
        down.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS,
                "baidumusic.apk");
        // 将下载请求放入队列
        this.downloadId = this.downloadManager.enqueue(down);
        //注册下载广播
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Returns the Service default start mode.
        return super.onStartCommand(intent, flags, startId);
    }
}
