/*
 * Runs the app's update flow for an activity: onCreate asks the app's REST service for update info
 * at most about once a day and shows a forced or optional upgrade dialog. From the optional dialog
 * the user can download this app's apk through UpdateService or look up the release on an external
 * app-store client. That lookup is a form POST whose XML reply is parsed by UpdateAsyncTask; if
 * the store client is installed it is launched, otherwise its apk is fetched with DownloadManager
 * and installed. The flags isInvoked, isNeedUpdate, isNeedDownload and isUpdateCalled carry this
 * state across onResume and onPause, which the host activity must call in step with its own
 * lifecycle.
 */
package com.evnonix.newpage.navigation;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.evnonix.R;
import com.evnonix.api.SystemService;
import com.evnonix.app.AppProxy;
import com.evnonix.app.BaseInfo;
import com.evnonix.common.activity.BaseActivity;
import android.app.Activity;
import com.evnonix.service.UpdateService;
import com.evnonix.utils.ApkDownloadTask;
import com.evnonix.utils.EditorUtils;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.ToastUtils;
import com.evnonix.utils.http.JsonBody;
import com.evnonix.view.dialog.CustomDialogFactory;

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

public class UpdateHandler {

    private static final String TAG = UpdateHandler.class.getSimpleName();
    /**
     * Sent as the index query parameter by obtainBaiduUpdateInfo.
     */
    private static final int UPDATE_INDEX = 3;
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DAY_MILLS = 24 * 60 * 60 * 1000L;
    private static final String UPDATE_ENDPOINT = "http://m.baidu.com";
    private static final String UPDATE_TOKEN = "YOUR_UPDATE_TOKEN";
    private static final String UPDATE_FROM = "1013130a";
    private static final String UPDATE_TYPE = "app";
    private static final String APP_ID = "com.evnonix";
    /**
     * Holds the pending checkUpdate call so onPause can cancel it before its result reaches a
     * paused activity.
     */
    private Subscription mSubscription;
    private DownloadManager downloadManager;
    private DownloadCompleteReceiver downloadCompleteReceiver;
    /**
     * Id of the store-client download queued by downloadApk; -1 means none is pending, and the
     * receiver resets it to -1 once it has matched the completion broadcast.
     */
    private long downloadId = -1;
    /**
     * Set once the store client has been launched, so that launchBaidu and onResume never fire it
     * a second time for this handler.
     */
    private boolean isInvoked = false;
    private UpdateInfo updateInfo = null;
    /**
     * True while the user has asked to update and the flow should resume on onResume; the
     * dismissing dialog callbacks clear it.
     */
    private boolean isNeedUpdate = false;
    /**
     * Guards downloadApk so that repeated dispatches queue the store-client apk only once.
     */
    private boolean isNeedDownload = true;
    public static final String BaiduAppUrl = "https://dl.ops.baidu.com/appsearch_AndroidPhone_1013130a.apk";
    // 记录是否已调用更新请求
    private boolean isUpdateCalled = false;
    //更新apk地址的信息
    private SystemService.UpdateResult updateResult;

    /**
     * 获得MD5值
     * */
    private String getMD5Value() {
        // Stays empty if the package lookup fails; creatSignInt then turns the short string into
        // "-1".
        String key = "";
        try {
            key = getMd5(AppProxy.getInstance().getContext().getPackageManager().getPackageInfo(AppProxy.getInstance().getContext().getPackageName(), PackageManager.GET_SIGNATURES));
        } catch (PackageManager.NameNotFoundException e) {
        }
        return key;
    }

    /**
     * 获得加密签名MD5值
     * */
    private String getMd5Sign() {
        // Encodes the 32-hex-digit signature MD5 into the decimal value described at creatSignInt.
        return creatSignInt(getMD5Value());
    }

    /**
     * 检测是否安装百度手机助手
     * */
    private boolean isBaiduAppEnable() {
        boolean isInstall = false;
        // Scans every installed package and stops at the first one with the store package name and
        // a version code at or above the threshold; older versions count as not installed.
        List<PackageInfo> packageInfos = AppProxy.getInstance().getContext().getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            if ("com.baidu.appsearch".equals(packageInfo.packageName)) {
                if (packageInfo.versionCode >= 16782633) {
                    isInstall = true;
                    break;
                }
            }
        }
        return isInstall;
    }

    /**
     * 属性变量设置
     * */
    public static class UpdateInfo{
        /**
         * All fields are raw strings copied from the XML reply; any tag that is absent stays null,
         * and mVercode and mPatchSize are parsed into numbers only in launchBaidu.
         */
        public String mPackageName;
        public String mSname;
        public String mVercode;
        public String mVername;
        public String mDownurl;
        public String mIconUrl;
        public String mSize;
        public String mUpdateTime;
        public String mSignMd5;
        public String mPatchDownUrl;
        public String mPatchSize;
        public String mChangelog;
    }

    /**
     * Wraps the platform name and the running version name into the request body for
     * SystemService.checkUpdate.
     */
    public static JsonBody getUpdateArguments() {
        UpdateRequest update = new UpdateRequest("android", BaseInfo.versionName);
        JsonBody body = BaseActivity.buildHttpString(update);
        return body;
    }

    public static class UpdateRequest {
        public String system;
        public String version;

        public UpdateRequest(String system, String version) {
            this.system = system;
            this.version = version;
        }
    }

    /**
     * 解析更新信息xml
     * */
    private UpdateInfo getUrlFromXml(String xmlString) throws XmlPullParserException, IOException {

        // Logging is wrapped so that a Crashlytics failure can never stop the parse.
        try {
            Crashlytics.log(xmlString);
        }catch (Exception e){

        }
        XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
        xmlPullParser.setInput(new StringReader(xmlString));
        int eventType = xmlPullParser.getEventType();
        UpdateInfo updateInfo = new UpdateInfo();
        // Walks every pull event but acts only on start tags; nextText reads the element's text,
        // so for example <download_url>u</download_url> sets mDownurl to "u". Unknown tags are
        // skipped, and a repeated tag overwrites the earlier value.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = xmlPullParser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG: //开始元素事件
                    if ("sname".equals(nodeName)) {
                        updateInfo.mSname = xmlPullParser.nextText();
                    } else if ("versionname".equals(nodeName)) {
                        updateInfo.mVername = xmlPullParser.nextText();
                    } else if ("package".equals(nodeName)) {
                        updateInfo.mPackageName = xmlPullParser.nextText();
                    } else if ("versioncode".equals(nodeName)) {
                        updateInfo.mVercode = xmlPullParser.nextText();
                    } else if ("download_url".equals(nodeName)) {
                        updateInfo.mDownurl = xmlPullParser.nextText();
                    } else if ("icon".equals(nodeName)) {
                        updateInfo.mIconUrl = xmlPullParser.nextText();
                    } else if ("size".equals(nodeName)) {
                        updateInfo.mSize = xmlPullParser.nextText();
                    } else if ("updatetime".equals(nodeName)) {
                        updateInfo.mUpdateTime = xmlPullParser.nextText();
                    } else if ("patch".equals(nodeName)) {
                        updateInfo.mPatchDownUrl = xmlPullParser.nextText();
                    } else if ("patch_size".equals(nodeName)) {
                        updateInfo.mPatchSize = xmlPullParser.nextText();
                    } else if ("changelog".equals(nodeName)) {
                        updateInfo.mChangelog = xmlPullParser.nextText();
                    }else if ("signmd5".equals(nodeName)) {
                        updateInfo.mSignMd5 = xmlPullParser.nextText();
                    }
                    break;
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
        // Parse errors propagate as exceptions; doInBackground catches them and turns them into a
        // null result.
        return updateInfo;
    }

    public void onCreate(Activity activity){

        // Both signature values are computed and logged before the request is made; each log call
        // is guarded so that a logging failure does not abort onCreate.
        final String md5Value = getMD5Value();
        try {
            Crashlytics.log(md5Value);
        }catch (Exception e){
        }
        final String signMd5 = getMd5Sign();
        try {
            Crashlytics.log(signMd5);
        }catch (Exception e){
        }
        // 获取上次更新检查的时间
        long lastUpdateCheckTime = activity.getSharedPreferences("status", Context.MODE_PRIVATE).getLong(
                "update_check_time", 0);

        // 是否达到了检测更新的条件间隔
        if (isMeetUpgradeCheckingInterval(lastUpdateCheckTime)) {
            // The result is observed on the main thread because handleUpgrade shows dialogs;
            // errors from the check are ignored, and the check runs again on the next onCreate.
            mSubscription = AppProxy.getInstance().getApiRestAdapter().create(SystemService.class).checkUpdate(getUpdateArguments())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            ((SystemService.UpdateResult result) -> {
                                // handle upgrade here
                                handleUpgrade(activity,result);
                            }),
                            ((Throwable throwable) -> {
                            })
                    );
        }
    }

    public void onResume(Activity activity){
        // Runs only while the user still wants to update and the store client has not yet been
        // launched, for example on returning to the activity after the store-client apk was
        // installed.
        if(!isInvoked){
            if(isNeedUpdate){
                // Without usable store info (none yet, or no download URL), it fetches again;
                // otherwise it retries dispatch with the cached info.
                if(updateInfo == null || TextUtils.isEmpty(updateInfo.mDownurl)){
                    obtainBaiduUpdateInfo(activity);
                }else{
                    dispatchBaiduAction(activity,updateInfo);
                }
            }
        }
    }

    public void onPause(Activity activity){
        // Cancels an in-flight update check so handleUpgrade never runs against a paused activity.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        if(downloadCompleteReceiver != null) {
            // Drops the receiver and download manager that downloadApk set up; clearing
            // downloadManager also makes the receiver's null check ignore any broadcast that still
            // arrives.
            activity.unregisterReceiver(downloadCompleteReceiver);
            downloadCompleteReceiver = null;
            downloadManager = null;
            // A download still pending when its receiver goes is started again on resume.
            isNeedDownload = downloadId != -1;
        }
    }
    /**
     * 处理更新，检查更新成功后调用
     */
    private void handleUpgrade(Activity activity,SystemService.UpdateResult result) {
        // 强制更新
        if (result.force_update) {
            // A forced update with no release payload shows nothing.
            if (result.release != null) {
                showForceUpgradeDialog(activity,result);
            }

        } else {
            // 非强制更新
            // 有更新信息
            if (result.update && result.release != null) {
                //保存最近一次/主动检测到更新的情况下/更新时间节点
                saveLatestUpgradeCheckedTime(activity.getSharedPreferences("status", Context.MODE_PRIVATE), TimeUtils.currentTime());
                // The check time is saved only on this path, so after a forced prompt or a reply
                // with no update the daily gate stays open and the next onCreate checks again.
                showUpgradeDialog(activity,result); // 显示更新对话框
            }
        }
    }

    /**
     * 保存最新的更新检测时间
     */
    private void saveLatestUpgradeCheckedTime(SharedPreferences sharedPreferences, long updateCheckedTime) {

        // Written to the same "status" preferences and key that onCreate reads back.
        EditorUtils.apply(sharedPreferences
                .edit()
                .putLong("update_check_time",
                        updateCheckedTime));
    }

    /**
     * 是否达到了检测更新的条件间隔
     *
     * @param lastUpdateCheckTime 上次更新时间
     * @return true 达到了检测更新的条件间隔
     */
    private boolean isMeetUpgradeCheckingInterval(long lastUpdateCheckTime) {
        // Strictly greater than one day: with no saved time the default 0 always passes, and at
        // exactly 86,400,000 ms after the last save it does not.
        return TimeUtils.currentTime() - lastUpdateCheckTime > DAY_MILLS;
    }


    /**
     * 强制更新对话框
     */
    private void showForceUpgradeDialog(Activity activity, SystemService.UpdateResult result) {
        // The confirm action starts ApkDownloadTask with the release URL, and the other action
        // finishes the activity, so the user cannot carry on with the old version from this
        // prompt.
        CustomDialogFactory
                .showAlertDialog(activity,
                        false,
                        "",
                        activity.getString(R.string.update_forced_message),
                        activity.getString(R.string.update_now),
                        (dialog) -> new ApkDownloadTask(activity,
                                result.release.url)
                                .execute(),
                        (dialog) -> activity.finish());
    }

    /**
     * 非强制更新对话框
     */
    private void showUpgradeDialog(Activity activity, SystemService.UpdateResult result) {

        // The title is filled with the release version, and "||" in the release notes becomes a
        // line break, so "a||b" shows as two lines.
        CustomDialogFactory
                .showBaiduUpdateDialog(
                        activity,
                        String.format(
                                activity.getString(R.string.update_title),
                                result.release.version),
                        result.release.content.replace("||", "\n"),
                        "稍后提醒",
                        "立即更新",
                        (dialog) -> {
                            // Of the four callbacks, this one and the last one clear isNeedUpdate
                            // so that onResume does nothing.
                            isNeedUpdate = false;
                        },
                        (dialog) -> {
                            // isUpdateCalled stops dispatchBaiduAction from also queuing the
                            // store-client download once the app's own apk is being fetched.
                            isUpdateCalled = true;
                            isNeedUpdate = true;
                            downLoadTTYCApk(activity, result);
                        },
                        (dialog) -> {
                            // Sets isNeedUpdate so that onResume keeps retrying the store path
                            // after the user leaves and returns.
                            isNeedUpdate = true;
                            ToastUtils.showCenterToast(activity, "正在检测更新");
                            obtainBaiduUpdateInfo(activity);
                        },
                        (dialog) -> {
                            isNeedUpdate = false;
                        });

    }


    /**
     * 下载本应用的更新apk
     * @param activity
     * @param result
     */
    private void downLoadTTYCApk(Activity activity,SystemService.UpdateResult result){
        // Kept so that UpdateAsyncTask.onPostExecute can fall back to this direct download when
        // the store lookup yields no download URL.
        updateResult = result;
        Intent intent = new Intent(activity, UpdateService.class);
        intent.putExtra("url",result.release.url);
        activity.startService(intent);
        ToastUtils.showCenterToast(activity, "正在下载更新");

    }



    private void downloadApk(Context context){
        // The manager and the receiver are kept in fields so that onPause can release them and the
        // receiver can resolve the finished file.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadCompleteReceiver = new DownloadCompleteReceiver();

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(BaiduAppUrl));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        request.setTitle("升级工具：百度手机助手");
        request.setVisibleInDownloadsUi(true);
        String sdCardStatus = Environment.getExternalStorageState();
        // With no mounted external storage nothing is queued and no receiver is registered, though
        // the receiver object is already assigned.
        if (Environment.MEDIA_MOUNTED.equals(sdCardStatus)){
            String fileFolder = Environment.getExternalStorageDirectory()+"/TTYC/";
            File fileDir =new File(fileFolder);
            if (!fileDir.exists()){
                fileDir.mkdirs();
            }
            String apkName = "baidusjzs.apk";
            request.setDestinationInExternalFilesDir(context,fileFolder,apkName);
            // The returned id is saved so that the receiver can ignore completion broadcasts for
            // other downloads.
            downloadId = downloadManager.enqueue(request);
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            context.registerReceiver(downloadCompleteReceiver,filter);
        }
    }

    public void dispatchBaiduAction(Context context, UpdateInfo info){

        // With the store client present it is launched directly; otherwise its apk is downloaded
        // once, unless the user has already chosen the direct download of this app.
        if(isBaiduAppEnable()){
            launchBaidu(context, info);
        }else{
            if(isNeedDownload && !isUpdateCalled) {
                // Cleared before downloading so that later dispatches from onResume or
                // onPostExecute do not queue a second copy.
                isNeedDownload = false;
                downloadApk(context);
            }
        }
    }

    private void launchBaidu(Context context,UpdateInfo info){
        if(!isInvoked){
            // Set before the try block, so a launch that fails on number parsing is still never
            // retried.
            isInvoked = true;
            try{
                Intent intent = new Intent();
                intent.setAction("com.baidu.appsearch.extinvoker.LAUNCH");
                intent.putExtra("id",APP_ID);
                intent.putExtra("backop","0");
                intent.putExtra("func","11");

                Bundle bundle = new Bundle();
                bundle.putString("sname", info.mSname);
                bundle.putString("packagename", info.mPackageName);
                // Integer.valueOf throws NumberFormatException when versioncode is null or not
                // numeric; the catch below only logs it, and the launch is skipped.
                bundle.putInt("versioncode", Integer.valueOf(info.mVercode));
                bundle.putString("versionname", info.mVername);
                bundle.putString("downurl", info.mDownurl);
                bundle.putString("signmd5", info.mSignMd5);
                // The tj value is the signature MD5 string followed by the app name, for example
                // "ab12" + "Foo" gives "ab12Foo".
                bundle.putString("tj", info.mSignMd5 + info.mSname);
                bundle.putString("fparam","lc");
                bundle.putString("iconurl",info.mIconUrl);
                bundle.putString("updatetime",info.mUpdateTime);
                bundle.putString("size",info.mSize);
                bundle.putString("changelog",info.mChangelog);
                bundle.putString("patch_url",info.mPatchDownUrl);
                // patch_size is added only when the reply carried one, since Long.valueOf would
                // throw on a missing value.
                if(!TextUtils.isEmpty(info.mPatchSize)){
                    bundle.putLong("patch_size",Long.valueOf(info.mPatchSize));
                }

                intent.putExtra("extra_client_downloadinfo", bundle);

                // Lets the intent also match components of applications that are in the stopped
                // state.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.startActivity(intent);
            }catch (NumberFormatException e){
                String msg = TAG + ":" + e.getMessage();
                try {
                    Crashlytics.log(msg);
                }  catch (Exception log){

                }
            }
        }
    }

    class DownloadCompleteReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            // Receives every download-complete broadcast while registered, so the id check below
            // picks out this handler's own download.
            if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadManager != null && id != -1 && id == downloadId){
                    // Reset before installing so that a repeated broadcast for the same id no
                    // longer matches and cannot start a second install.
                    downloadId = -1;
                    Uri uri = downloadManager.getUriForDownloadedFile(id);
                    if (uri != null) {
                        installAPK(uri);
                    }
                }
            }
        }
        private void installAPK(Uri uri) {

            // setData and setType each clear the other, so the final setDataAndType call is the
            // one that sets both the URI and the MIME type.
            Intent install = new Intent();
            install.setAction(Intent.ACTION_VIEW);
            install.addCategory(Intent.CATEGORY_DEFAULT);
            install.setType("application/vnd.android.package-archive");
            install.setData(uri);
            install.setDataAndType(uri,
                    "application/vnd.android.package-archive");
            // Started from the application context rather than an activity, which requires
            // FLAG_ACTIVITY_NEW_TASK.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppProxy.getInstance().getContext().startActivity(install);

        }

    }

    private class UpdateAsyncTask extends AsyncTask<String,Void,UpdateInfo> {

        private Activity mContext;

        private UpdateAsyncTask(Activity context){
            mContext = context;
        }

        @Override
        protected UpdateInfo doInBackground(String... params) {

            UpdateInfo info;
            String result = "";

            HttpURLConnection urlConnection = null;
            try {
                // params[0] is the query URL built by obtainBaiduUpdateInfo.
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.connect();


                DataOutputStream outStream = new DataOutputStream(urlConnection.getOutputStream());

                // The body is a JSON array holding one object with the package, the version code
                // and both signature encodings, written as raw bytes despite the form content
                // type.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("package", APP_ID);
                jsonObject.put("versioncode", String.valueOf(BaseInfo.versionCode));
                jsonObject.put("signmd5", getMd5Sign());
                jsonObject.put("md5", getMD5Value());

                String jsonString = "[" + jsonObject.toString() + "]";
                outStream.writeBytes(jsonString);
                outStream.flush();
                outStream.close();

                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try {
                    byte[] buf = new byte[1024];
                    int read;
                    // Reads the whole reply in 1 KB chunks; the bytes are then decoded with the
                    // platform default charset.
                    while ((read = in.read(buf)) > 0){
                        bytes.write(buf, 0, read);
                    }
                } finally {
                    in.close();
                }
                result = new String(bytes.toByteArray());

                info = getUrlFromXml(result);

            } catch (Exception e) {
                // Any failure, whether network, JSON or XML, yields null, which onPostExecute
                // treats like a reply without a download URL.
                info = null;
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return info;
        }

        @Override
        protected void onPostExecute(UpdateInfo updateInfo) {
            super.onPostExecute(updateInfo);
            // Cached on the handler so that onResume can dispatch again without fetching again.
            UpdateHandler.this.updateInfo = updateInfo;
            if(UpdateHandler.this.updateInfo != null && !TextUtils.isEmpty(UpdateHandler.this.updateInfo.mDownurl)){
                dispatchBaiduAction(mContext, updateInfo);
            }else {
                // updateResult is set only by downLoadTTYCApk, so this fallback happens only if
                // the direct download was already chosen once; otherwise a failed lookup does
                // nothing.
                if(updateResult != null){
                    downLoadTTYCApk(mContext,updateResult);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    private void obtainBaiduUpdateInfo(Activity activity){

        // The query carries action=update, the from and token constants, type=app and index=3.
        final String url = UPDATE_ENDPOINT + "/api?action=update" + "&from=" + UPDATE_FROM + "&token=" + UPDATE_TOKEN + "&type=" +
                UPDATE_TYPE + "&index=" + UPDATE_INDEX;
        new UpdateAsyncTask(activity).execute(url);

    }

    public String creatSignInt(String str) {
        // Null or shorter than 32 characters gives "-1".
        String retString = "-1";
        if ((str != null) && (str.length() >= 32)) {
            long x = 0L;
            long y = 0L;
            // Takes the 16 hex digits at positions 8 to 23, the middle half of an MD5 hex string;
            // a non-hex character there makes parseInt throw NumberFormatException.
            String signmd5 = str.substring(8, 24);

            // Reads the first 8 digits as the number x and the last 8 as y, for example
            // "0000000100000002" gives x = 1 and y = 2.
            for (int i = 0; i < 8; i++) {
                int num = Integer.parseInt(signmd5.substring(i, i + 1), 16);

                x = x * 16L + num;
            }
            for (int i = 8;i < signmd5.length(); i++) {
                int num2 = Integer.parseInt(signmd5.substring(i, i + 1), 16);
                y = y * 16L + num2;
            }
            // The sum is kept to its low 32 bits: 1 + 2 gives "3", while ffffffff + 00000001 =
            // 4294967296 masks to "0".
            long resLong = (x + y) & 0xFFFFFFFFL;

            retString = String.valueOf(resLong);
        }
        return retString;
    }

    public String getMd5(PackageInfo packageInfo) {
        if (packageInfo != null) {
            try {
                MessageDigest sha = MessageDigest.getInstance("MD5");
                // Only the first signing certificate is hashed, taken from its character form.
                sha.update(packageInfo.signatures[0].toCharsString().getBytes());

                byte[] messageDigest = sha.digest();

                char[] hex = {'0', '1', '2', '3', '4',
                        '5', '6', '7', '8', '9',
                        'a', 'b', 'c', 'd', 'e',
                        'f'};

                StringBuilder hashValue = new StringBuilder(messageDigest.length * 2);
                for (int i = 0; i < messageDigest.length; i++) {

                    // Each byte becomes two lowercase hex digits, high nibble first; for example
                    // 0xA7 gives 'a' then '7', so the 16-byte MD5 yields the 32 characters that
                    // creatSignInt needs.
                    int v = messageDigest[i] & 0xF0;
                    v = v >>> 4;
                    hashValue.append(hex[v]);
                    v = messageDigest[i] & 0xF;
                    hashValue.append(hex[v]);
                }
                return hashValue.toString();
            } catch (NoSuchAlgorithmException e) {
                // Returns null when MD5 is unavailable or when no package info is given;
                // creatSignInt maps null to "-1".
                return null;
            }
        } else {
            return null;
        }
    }
}
