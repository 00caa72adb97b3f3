/*
 * Checks for a newer app build at most once per day, driven by a host activity's onCreate,
 * onResume and onPause. onCreate asks the REST SystemService. A forced result shows a dialog that
 * downloads the APK or closes the activity. A normal result lets the user postpone, download
 * through UpdateService, or hand the update to an external app-store client. For the store route
 * an AsyncTask posts the package's version and signature digests, parses the XML reply into
 * UpdateInfo, then launches the store or downloads the store's own APK and opens the installer
 * when DownloadManager reports completion.
 */
package com.evnonix.startup;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.evnonix.LastPhoneStore;
import com.evnonix.R;
import com.evnonix.activity.HomeActivity;
import com.evnonix.app.BaseInfo;
import com.evnonix.keys.AppContainer;
import com.evnonix.service.SystemService;
import com.evnonix.service.UpdateService;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.ApkDownloadTask;
import com.evnonix.utils.EditorUtils;
import com.evnonix.utils.ToastUtils;
import com.evnonix.view.CustomDialogFactory;
import com.evnonix.view.OnDialogClickListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

@SuppressWarnings("unused")
public class UpdateHandler {
    /**
     * Direct APK location of the app-store client, fetched by downloadApk when no usable store
     * client is installed.
     */
    public final static String BaiduAppUrl = "https://dl.ops.baidu.com/appsearch_AndroidPhone_1013130a.apk";
    private static final String TAG = UpdateHandler.class.getSimpleName();
    private static final String UPDATE_TOKEN = "YOUR_BAIDU_UPDATE_TOKEN";
    private static final String UPDATE_TYPE = "app";
    private static final int UPDATE_INDEX = 3;
    private static final String APP_ID = "com.evnonix";
    private static final String UPDATE_FROM = "1013130a";
    private static final String UPDATE_ENDPOINT = "http://m.baidu.com";
    /**
     * One day in milliseconds, 24 * 3600 * 1000 = 86,400,000, which still fits in int arithmetic
     * before widening to long.
     */
    private static final long DAY_MILLS = 1 * 24 * 3600 * 1000;
    /**
     * Store reply from the last UpdateAsyncTask run, or null if none finished or it failed;
     * onResume reuses it instead of querying again.
     */
    private UpdateInfo updateInfo;
    /**
     * Set once the store launch intent is attempted and never cleared here, so the store is
     * launched at most once per handler instance.
     */
    private boolean isInvoked;
    private DownloadManager downloadManager;
    private DownloadCompleteReceiver downloadCompleteReceiver;
    /**
     * Id of the enqueued store APK download; -1 means nothing is pending, and the receiver resets
     * it to -1 once the matching download completes.
     */
    private long downloadId = -1;
    /**
     * Gates downloadApk so the store APK is enqueued only once until onPause re-enables it for a
     * download that is still pending.
     */
    private boolean isNeedDownload;
    private Subscription mSubscription;
    /**
     * True after the user chose the direct UpdateService download, which stops the store APK from
     * also being downloaded.
     */
    private boolean isUpdateCalled;
    /**
     * True only while the user has asked for an update; onResume retries the store route only when
     * this is set.
     */
    private boolean isNeedUpdate;

    /**
     * Starts with no store info and downloading allowed, so the first dispatch without a usable
     * store client may enqueue the store APK.
     */
    public UpdateHandler() {
        isInvoked = false;
        updateInfo = null;
        isNeedUpdate = false;
        isNeedDownload = true;
        isUpdateCalled = false;
    }

    /**
     * Prefers the installed store client; otherwise falls back to downloading it, but only once
     * and only if the user did not already pick the direct download.
     */
    private void dispatchBaiduAction(Context context, UpdateInfo info) {
        if (isBaiduAppEnable()) {
            launchBaidu(context, info);
        } else {
            if (isNeedDownload && !isUpdateCalled) {
                isNeedDownload = false;
                downloadApk(context);
            }
        }
    }

    private void downloadApk(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(BaiduAppUrl));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle("升级工具：百度手机助手");
        request.setVisibleInDownloadsUi(true);
        // Nothing is enqueued and no receiver is registered when external storage is not mounted,
        // so downloadId keeps its previous value.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String destination = Environment.getExternalStorageDirectory() + "/TTYC/";
            File file = new File(destination);
            if (!file.exists()) {
                file.mkdirs();
            }
            request.setDestinationInExternalFilesDir(context, destination, "baidusjzs.apk");
            // The id returned here is what the completion receiver compares against, since the
            // broadcast fires for every DownloadManager download.
            downloadId = downloadManager.enqueue(request);
            // only keep a receiver that is actually registered, so onPause can unregister it safely
            downloadCompleteReceiver = new DownloadCompleteReceiver();
            context.registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * Returns the hex MD5 of this app's first signing certificate, or an empty string if the
     * package lookup fails; it may also be null when getMd5 returns null.
     */
    private String getMD5Value() {
        String value = "";
        try {
            PackageManager manager = AppContainer.getInstance().getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(//
                    AppContainer.getInstance().getContext().getPackageName(),//
                    PackageManager.GET_SIGNATURES);
            value = getMd5(info);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return value;
    }

    /**
     * Derives the numeric signature string sent with the store query; an empty or null digest
     * becomes "-1" inside creatSignInt.
     */
    private String getMd5Sign() {
        return creatSignInt(getMD5Value());
    }

    /**
     * Builds UpdateInfo from the store's XML reply by matching known element names; absent
     * elements leave their fields null and unknown elements are skipped.
     */
    private UpdateInfo getUrlFromXml(String xml) throws XmlPullParserException, IOException {
        try {
            // The raw reply is sent to the crash log before parsing, and any logging failure is
            // swallowed so parsing still runs.
            Crashlytics.log(xml);
        } catch (Exception e) {
            // ignore
        }
        XmlPullParser xmlpull = null;
        xmlpull = XmlPullParserFactory.newInstance().newPullParser();
        xmlpull.setInput(new StringReader(xml));
        int eventType = xmlpull.getEventType();
        UpdateInfo info = new UpdateInfo();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = "";
            // getName is null for non-tag events, which the equals checks below tolerate because
            // the constant is on the left.
            name = xmlpull.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("sname".equals(name)) {
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so the next() at the bottom moves past it.
                        info.mSname = xmlpull.nextText();
                        break;
                    } else if ("versionname".equals(name)) {
                        info.mVername = xmlpull.nextText();
                        break;
                    } else if ("package".equals(name)) {
                        info.mPackageName = xmlpull.nextText();
                        break;
                    } else if ("versioncode".equals(name)) {
                        info.mVercode = xmlpull.nextText();
                        break;
                    } else if ("download_url".equals(name)) {
                        info.mDownurl = xmlpull.nextText();
                        break;
                    } else if ("icon".equals(name)) {
                        info.mIconUrl = xmlpull.nextText();
                        break;
                    } else if ("size".equals(name)) {
                        info.mSize = xmlpull.nextText();
                        break;
                    } else if ("updatetime".equals(name)) {
                        info.mUpdateTime = xmlpull.nextText();
                        break;
                    } else if ("patch".equals(name)) {
                        info.mPatchDownUrl = xmlpull.nextText();
                        break;
                    } else if ("patch_size".equals(name)) {
                        info.mPatchSize = xmlpull.nextText();
                        break;
                    } else if ("changelog".equals(name)) {
                        info.mChangelog = xmlpull.nextText();
                        break;
                    } else if ("signmd5".equals(name)) {
                        info.mSignMd5 = xmlpull.nextText();
                        break;
                    }
                case XmlPullParser.END_TAG:
                    break;
            }
            // Advancing here, after every event type, is what guarantees the loop reaches
            // END_DOCUMENT.
            eventType = xmlpull.next();
        }
        return info;
    }

    /**
     * A forced update takes priority over a normal one; when neither flag is set no dialog
     * appears.
     */
    private void handleUpgrade(HomeActivity activity, SystemService.UpdateResult result) {
        if (result.force_update) {
            showForceUpgradeDialog(activity, result);
        } else if (result.update) {
            showUpgradeDialog(activity, result);
        }
    }

    /**
     * True only if the store client package is installed with at least a fixed minimum
     * versionCode; older versions are treated as absent.
     */
    private boolean isBaiduAppEnable() {
        List<PackageInfo> packages = AppContainer.getInstance().getContext()//
                .getPackageManager()//
                .getInstalledPackages(0);
        for (PackageInfo info : packages) {
            if ("com.baidu.appsearch".equals(info.packageName)//
                    && info.versionCode >= 16782633) {
                return true;
            }
        }

        return false;
    }

    private boolean isMeetUpgradeCheckingInterval(long lastCheckTime) {
        // Strictly more than one day must have passed; a stored time of 0, the default on first
        // run, always passes.
        return TimeUtils.currentTimeMillis() - lastCheckTime > DAY_MILLS;
    }

    private void launchBaidu(Context context, UpdateInfo info) {
        // Returns early on a second call or on missing info, so a repeated onResume cannot
        // relaunch the store.
        if (isInvoked || info == null) {
            return;
        }

        isInvoked = true;
        try {
            Intent intent = new Intent();
            intent.setAction("com.baidu.appsearch.extinvoker.LAUNCH");
            intent.putExtra("id", APP_ID);
            intent.putExtra("backop", "0");
            intent.putExtra("func", "11");
            Bundle b = new Bundle();
            b.putString("sname", info.mSname); // 名称
            b.putString("packagename", info.mPackageName); // 包名
            // Integer.valueOf throws NumberFormatException for a null or non-numeric version code;
            // the catch below only logs it, and isNeedUpdate stays set so onResume will retry
            // while isInvoked is false.
            b.putInt("versioncode", Integer.valueOf(info.mVercode)); // 版本号
            b.putString("versionname", info.mVername); // 版本
            b.putString("downurl", info.mDownurl); // 下载地址
            b.putString("signmd5", info.mSignMd5); // 签名MD5
            b.putString("tj", info.mSignMd5 + info.mSname); // 签名MD5 + 应用名称
            b.putString("fparam", "lc"); // 业务参数
            b.putString("iconurl", info.mIconUrl); // icon URL
            b.putString("updatetime", info.mUpdateTime); // Update时间
            b.putString("size", info.mSize); // 大小  用户显示
            b.putString("changelog", info.mChangelog); // 更新列表
            b.putString("patch_url", info.mPatchDownUrl);
            // The patch size is optional, so an empty value omits the extra rather than failing on
            // parse.
            if (!TextUtils.isEmpty(info.mPatchSize)) {
                b.putLong("patch_size", Long.valueOf(info.mPatchSize));
            }
            intent.putExtra("extra_client_downloadinfo", b);
            // Lets the broadcast-style launch reach the store client even if it has never been
            // started since install.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.startActivity(intent);
        } catch (NumberFormatException e) {
            String message = "UpdateHandler:" + e.getMessage();
            try {
                Crashlytics.log(message);
            } catch (Exception ex) {
                //ignore
            }
        }
    }

    /**
     * The query parameters travel in the URL, while the package and signature data are posted in
     * the body by UpdateAsyncTask.
     */
    private void obtainBaiduUpdateInfo(HomeActivity activity) {
        new UpdateAsyncTask(activity).execute(UPDATE_ENDPOINT //
                + "/api?action=update" //
                + "&from=" + UPDATE_FROM//
                + "&token=" + UPDATE_TOKEN//
                + "&type=" + UPDATE_TYPE//
                + "&index=" + UPDATE_INDEX);
    }

    /**
     * Recording the time only on a successful response means a failed check is retried on the next
     * onCreate.
     */
    private void saveLatestUpgradeCheckedTime(SharedPreferences pref, long time) {
        EditorUtils.apply(pref.edit().putLong("update_check_time", time));
    }

    private void showForceUpgradeDialog(HomeActivity activity, SystemService.UpdateResult result) {
        CustomDialogFactory.showConfirmDialog(activity, //
                null, //
                activity.getString(R.string.update_forced_message), //
                activity.getString(R.string.update_now), //
                activity.getString(R.string.update_later), //
                (dialog) -> //
                {
                    // Declining a forced update closes the activity, so the app is not used on the
                    // old build.
                    new ApkDownloadTask(activity, result.url).execute();
                }, (dialog) -> //
                {
                    activity.finish();
                });
    }

    private void showUpgradeDialog(HomeActivity activity, SystemService.UpdateResult result) {
        // The server separates changelog lines with "||", so "fix A||fix B" is shown as two lines.
        CustomDialogFactory.showBaiduUpdateDialog(activity, //
                String.format(activity.getString(R.string.update_title), result.version), //
                result.content.replace("||", "\n"), //
                "稍后提醒", //
                "立即更新", //
                (OnDialogClickListener) (AlertDialog dialog) -> {
                    // The three click listeners correspond to postpone, direct download through
                    // UpdateService, and the store route; the fourth listener handles dismissal.
                    isNeedUpdate = false;
                },//
                (OnDialogClickListener) (AlertDialog dialog) -> {
                    isNeedUpdate = true;
                    isUpdateCalled = true;
                    Intent intent = new Intent(activity, UpdateService.class);
                    intent.putExtra("url", result.url);
                    activity.startService(intent);
                    ToastUtils.show(activity, "正在下载更新");
                },//
                (OnDialogClickListener) (AlertDialog dialog) -> {
                    isNeedUpdate = true;
                    ToastUtils.show(activity, "正在检测更新");
                    // Setting isNeedUpdate before querying lets onResume retry the store route if
                    // the user leaves and returns before it launches.
                    obtainBaiduUpdateInfo(activity);
                },//
                (DialogInterface dialog) -> {
                    isNeedUpdate = false;
                });
    }

    /**
     * Takes hex characters 8 to 23 of a 32-character digest, reads the first eight and the last
     * eight as two 32-bit values, and returns their sum modulo 2^32 as decimal text. For example,
     * a middle part "0000000100000002" gives LH 1 and LL 2, so the result is "3".
     */
    public String creatSignInt(String signmd) {
        String signInt = "";
        // Shorter or null input yields "-1"; this covers the empty string getMD5Value returns on
        // lookup failure.
        if (signmd != null && signmd.length() >= 32) {
            signmd = signmd.substring(8, 24);
            long LH = 0;
            for (int i = 0; i < 8; i++) {
                String temp = signmd.substring(i, i + 1);
                LH =
                        (LH * 16 +
                                Integer.parseInt(temp, 16)) &
                                0xffffffffL;
            }
            long LL = 0;
            for (int i = 8; i < signmd.length(); i++) {
                String temp = signmd.substring(i, i + 1);
                LL =
                        (LL * 16 +
                                Integer.parseInt(temp, 16)) &
                                0xffffffffL;
            }
            // Addition binds tighter than &, so the sum is taken first and then masked to 32 bits,
            // e.g. 0xffffffff + 1 becomes 0.
            signInt = "" + (LH + LL & 0xffffffffL);
        } else {
            signInt = "-1";
        }
        return signInt;
    }

    /**
     * Returns 32 lowercase hex characters, two per digest byte, or null when no package info or no
     * MD5 provider is available.
     */
    public String getMd5(PackageInfo info) {
        // return the MD5 value of the application's signature
        if (info == null) {
            return null;
        }
// get the signature of the application
        Signature appSig = info.signatures[0];
// define MessageDigest to hash the value
        MessageDigest sig = null;
        try {
            sig = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
//update the raw value of signature to hashEngin
        sig.update(appSig.toCharsString().getBytes());
//get the hashed value of signature(the length of digest is 16)
        byte[] digest = sig.digest();
//convert the digest to Hex format
        char[] hexDigits =
                {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                        '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        StringBuilder digestHexStr = new StringBuilder(digest.length * 2);
        for (int i = 0; i < digest.length; i++) {
            // The high nibble is masked and shifted unsigned before the low nibble is written, so
            // byte 0xA5 becomes "a5".
            digestHexStr.append(hexDigits[(digest[i] & 0xf0) >>> 4]);
            digestHexStr.append(hexDigits[(digest[i] & 0x0f)]);
        }
        return digestHexStr.toString();
    }

    /**
     * Queries the update service only when a day has passed since the last successful check;
     * errors are ignored, and the subscription is kept so onPause can cancel it.
     */
    public void onCreate(HomeActivity activity) {
        SharedPreferences pref = activity.getSharedPreferences("status", Context.MODE_PRIVATE);
        if (isMeetUpgradeCheckingInterval(pref.getLong("update_check_time", 0))) {
            mSubscription = AppContainer.getInstance().getRestAdapter()//
                    .create(SystemService.class)//
                    .checkUpdate(2, LastPhoneStore.version, "")//
                    .observeOn(AndroidSchedulers.mainThread())//
                    .subscribe((result) -> {
                        saveLatestUpgradeCheckedTime(pref, TimeUtils.currentTimeMillis());
                        handleUpgrade(activity, result);
                    }, (throwable) -> {
                    });
        }
    }

    /**
     * Cancels a pending check so its callback cannot show a dialog on a paused activity, and
     * unregisters the completion receiver that downloadApk registered.
     */
    public void onPause(HomeActivity activity) {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }

        if (downloadCompleteReceiver != null) {
            activity.unregisterReceiver(downloadCompleteReceiver);
            downloadCompleteReceiver = null;
            // Clearing downloadManager makes any late completion broadcast a no-op in the
            // receiver.
            downloadManager = null;
            // A download still pending when its receiver goes is started again on resume.
            isNeedDownload = downloadId != -1;
        }
    }

    /**
     * Resumes the store route only when the user asked for it and the store was not launched yet;
     * usable cached info is dispatched directly, otherwise the store is queried again.
     */
    public void onResume(HomeActivity activity) {
        if (!isInvoked && isNeedUpdate) {
            if (updateInfo != null && !TextUtils.isEmpty(updateInfo.mDownurl)) {
                dispatchBaiduAction(activity, updateInfo);
            } else {
                obtainBaiduUpdateInfo(activity);
            }
        }
    }

    /**
     * Plain holder for the store reply; every field is raw text from the XML, and numeric ones are
     * parsed only when the launch intent is built.
     */
    public static class UpdateInfo {
        public String mSname;
        public String mPackageName;
        public String mVercode;
        public String mVername;
        public String mDownurl;
        public String mIconUrl;
        public String mSize;
        public String mUpdateTime;
        public String mPatchDownUrl;
        public String mPatchSize;
        public String mChangelog;
        public String mSignMd5;

        public UpdateInfo() {

        }
    }

    /**
     * Runs the store query off the main thread and hands the parsed reply back on the main thread;
     * it reads and writes handler state in onPostExecute.
     */
    private class UpdateAsyncTask extends AsyncTask<String, Void, UpdateInfo> {
        private Context mContext;

        private UpdateAsyncTask(Context context) {
            mContext = context;
        }

        /**
         * Any network, JSON or XML failure is caught and printed, and null is returned, so
         * onPostExecute skips dispatching.
         */
        @Override protected UpdateInfo doInBackground(String... params) {
            UpdateInfo update = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.connect();
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("package", "com.evnonix");
                jsonObj.put("versioncode", String.valueOf(BaseInfo.versionCode));
                jsonObj.put("signmd5", getMd5Sign());
                jsonObj.put("md5", getMD5Value());
                // The body is a JSON array holding one object, written as raw bytes with no form
                // encoding, although the content type says form data.
                String content = "[" + jsonObj.toString() + "]";
                out.writeBytes(content);
                out.flush();
                out.close(); // flush and close
                int len;
                byte[] tmp = new byte[1024];
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                InputStream is = connection.getInputStream();
                try {
                    // Stops at end of stream, -1, and also on a zero-length read.
                    while ((len = is.read(tmp)) > 0) {
                        bytes.write(tmp, 0, len);
                    }
                } finally {
                    is.close();
                }
                // Decodes with the platform default charset before parsing.
                String response = new String(bytes.toByteArray());
                update = getUrlFromXml(response);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return update;
        }

        @Override protected void onPostExecute(UpdateInfo s) {
            super.onPostExecute(s);
            // The result is stored even when null, so a failed query clears any earlier cached
            // info and onResume will query again.
            updateInfo = s;
            if (s != null) {
                dispatchBaiduAction(mContext, updateInfo);
            }
        }

        @Override protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only completions of this handler's own download are handled; resetting downloadId to
            // -1 also makes onPause stop scheduling the download again.
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadManager != null && id != -1 && id == downloadId) {
                    downloadId = -1;
                    // A null URI, for example after a failed download, means the installer is not
                    // opened.
                    Uri uri = downloadManager.getUriForDownloadedFile(id);
                    if (uri != null) {
                        installAPK(uri);
                    }
                }
            }
        }

        private void installAPK(Uri uri) {
            Intent installIntent = new Intent();
            installIntent.setAction(Intent.ACTION_VIEW);//点击一个系统的发布地址后，系统个会去自己找能匹配范围的app，然后取安装
            installIntent.addCategory(Intent.CATEGORY_DEFAULT);
            installIntent.setType("application/vnd.android.package-archive");
            installIntent.setData(uri);
            // setData clears the type set above, so this call is what leaves both the URI and the
            // APK MIME type on the intent.
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  //新Activity 堆栈在在一个新的task当中启动，而不是原来的task当中启动

            // Started from the application context, not the activity, which is why the new-task
            // flag set above is needed.
            AppContainer.getInstance().getContext().startActivity(installIntent);
        }
    }
}
