/*
 * Fetches, downloads, verifies and applies a hot patch for the running app version. checkPatch
 * runs only when Dexposed reports support. It asks the server for a patch, caches the answer in
 * shared preferences and falls back to that cache when the request fails. handlePatch either runs
 * a copy already in the internal patch directory or queues a hidden DownloadManager download; the
 * broadcast receiver then moves the finished file into that directory and runs it. Every run first
 * compares the file's MD5 with the expected value before PatchMain.load, and mHotPatch supplies
 * that value to the receiver.
 */
package com.evnonix.utils.patch;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.dexposed.DexposedBridge;
import com.evnonix.TTYCApplication;
import com.evnonix.api.HotPatchService;
import com.evnonix.app.AppProxy;
import com.evnonix.app.BaseInfo;
import com.evnonix.patch.IPatch;
import com.evnonix.patch.PatchMain;
import com.evnonix.patch.PatchParam;
import com.evnonix.patch.PatchResult;
import com.evnonix.patch.ReadWriteSet;
import com.evnonix.utils.EditorUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

import retrofit.RestAdapter;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class HotPatchExecutor {
    /**
     * Preferences file whose "hotPatch" key holds the last server answer as JSON.
     */
    private static final String HOTPATCH_CACHE_PREFS = "ttyc_hotpatch";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static HotPatchExecutor _instance = null;
    private DownloadManager mDownloadManager;
    /**
     * -1 means nothing is queued. The receiver ignores completions with any other id, so only the
     * most recently enqueued download is handled.
     */
    private long mDownloadId = -1;
    private Context mContext;

    /**
     * Set in handlePatch before a download starts. The receiver reads its md5 when the download
     * completes.
     */
    private HotPatchService.HotPatch mHotPatch;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
                // -1 is the default when the extra is missing; other ids belong to downloads that
                // this class did not enqueue.
                if (downloadId == -1 || downloadId != mDownloadId) {
                    return;
                }
                // Unregistered as soon as the matching id arrives, before the null-uri check, so a
                // failed download also leaves no receiver registered.
                mContext.unregisterReceiver(this);
                Uri uri = mDownloadManager.getUriForDownloadedFile(downloadId);
                // DownloadManager returns null here when the download did not succeed.
                if (uri == null) {
                    return;
                }
                String uriPath = uri.getPath();
                Log.i("HotPatch",String.format("补丁%s下载完成",uriPath));
                // Moves the file from the download directory into the internal patch directory,
                // where mapCacheFile will find it next time; null means the copy failed.
                File patchFile = copyToPatchDir(uriPath);
                if (patchFile != null) {
                    executePatch(patchFile.getAbsolutePath(),mHotPatch.md5);
                }
            }
        }
    };

    private HotPatchExecutor(Context context) {
        mContext = context;
        mDownloadManager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Null patches leave the previously cached value untouched.
     */
    private void cacheHotPatch(HotPatchService.HotPatch patch) {
        if (patch != null) {
            SharedPreferences prefs = mContext.getSharedPreferences(HOTPATCH_CACHE_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("hotPatch",GsonHolder.gson.toJson(patch));
            EditorUtils.apply(editor);
        }
    }

    /**
     * Streams the file through MD5, hex-encodes the digest in lowercase and compares it exactly.
     * An uppercase expected value, a null md5, a missing file or a read error all return false.
     */
    private boolean checkPatchMD5(String path,String md5) {
        try (FileInputStream inputStream = new FileInputStream(new File(path))) {
            byte[] md5Bytes = DigestUtils.md5(inputStream);
            String md5Str = new String(Hex.encodeHex(md5Bytes));
            if (!md5Str.equals(md5)) {
                Log.i("HotPatch",String.format("补丁%s md5校验失败",new File(path).getName()));
                return false;
            }
        } catch (FileNotFoundException e) {
            Log.i("HotPatch", e.getMessage(), e);
            return false;
        } catch (IOException e) {
            Log.i("HotPatch", e.getMessage(), e);
            return false;
        }
        return true;
    }

    /**
     * Queues a download that is allowed on Wi-Fi or mobile data and hidden from notifications and
     * the Downloads UI. The file is named after the URL's last path segment, so a URL ending in
     * /p/fix.apk saves to fix.apk, and any query string stays in the name.
     */
    private void downloadPatch(String url) {
        Log.i("HotPatch", "开始下载补丁" + url);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setVisibleInDownloadsUi(false);
        request.setDestinationUri(Uri.fromFile(new File(getCacheFilePath(), new File(url).getName())));
        // The id is stored before the receiver is registered, so a completion broadcast can
        // already be matched against it.
        mDownloadId = mDownloadManager.enqueue(request);

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mContext.registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Does nothing if the MD5 check fails; otherwise it loads the patch and logs its result code.
     */
    private void executePatch(String patchPath,String md5) {
        if (!checkPatchMD5(patchPath,md5)) {
            return;
        }

        // Emits exactly one load result and then completes, unless the subscriber has already
        // unsubscribed.
        Observable<PatchResult> result = Observable.create(subscriber -> {
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(PatchMain.load(mContext,patchPath,null));
                subscriber.onCompleted();
            }
        });

        String patchName = new File(patchPath).getName();
        Log.i("HotPatch",String.format("开始执行补丁%s",patchName));
        // Schedulers.immediate keeps the load synchronous on the caller's thread, which is the
        // main thread both for the checkPatch callback and for a receiver registered without a
        // handler.
        result.subscribeOn(Schedulers.immediate()).subscribe(res -> {
            if (res.getErrocode() != PatchResult.NO_ERROR) {
                Log.e("HotPatch",String.format("补丁%s执行失败, errorCode:%d, errorInfo:%s, cause:%s",
                        patchName,
                        res.getErrocode(),
                        res.getErrorInfo(),
                        res.getThrowbale() == null ? "" : res.getThrowbale().getMessage()));
            } else {
                Log.i("HotPatch",String.format("补丁%s执行成功",patchName));
            }
        }, throwable -> {
            // Logs only exceptions thrown by PatchMain.load itself; a failed patch that returns an
            // error code is logged in the branch above.
            Log.e("HotPatch",throwable.getMessage());
        });
    }

    /**
     * Instantiates the named class by reflection as an IPatch and calls handlePatch with this
     * context and an empty ReadWriteSet. Any failure, such as a missing class, a wrong type or an
     * error inside the patch, is only printed.
     */
    private void executePatchForClass(String fullClassName) {
        PatchParam patchParam = new PatchParam(new ReadWriteSet<>());
        patchParam.context = mContext;
        patchParam.contentMap = null;
        try {
            Class c = Class.forName(fullClassName);
            IPatch patch = (IPatch) c.newInstance();
            patch.handlePatch(patchParam);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Download destination: "patch" under the external app files directory when storage is
     * mounted, otherwise under internal files. The directory is created if it is absent.
     */
    private String getCacheFilePath() {
        String cachePath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cachePath = mContext.getExternalFilesDir(null).getAbsolutePath();
        } else {
            cachePath = mContext.getFilesDir().getAbsolutePath();
        }
        File filesDir = new File(cachePath,"patch");
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        return filesDir.getAbsolutePath();
    }

    /**
     * Internal directory that handlePatch checks for an existing patch file; it is created if it
     * is absent.
     */
    private String getPatchFilePath() {
        File patchDir = new File(mContext.getFilesDir().getAbsolutePath(),"patch");
        if (!patchDir.exists()) {
            patchDir.mkdirs();
        }
        return patchDir.getAbsolutePath();
    }

    /**
     * Moves the file by copying and then deleting the source.
     */
    private File copyToPatchDir(String path) {
        File source = new File(path);
        File target = new File(getPatchFilePath(), source.getName());
        // Source and target are the same file when external storage is not mounted, because the
        // download then lands directly in the internal patch directory.
        if (source.getAbsoluteFile().equals(target.getAbsoluteFile())) {
            return target;
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Log.i("HotPatch", e.getMessage(), e);
            // A partial target is removed, and the downloaded source is kept.
            target.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.i("HotPatch", e.getMessage(), e);
            }
        }
        // The source is deleted only after the full copy has succeeded.
        source.delete();
        return target;
    }

    /**
     * Returns null when nothing is cached; handlePatch treats null as no patch.
     */
    private HotPatchService.HotPatch getHotPatchFromCache() {
        SharedPreferences prefs = TTYCApplication.mContext.getSharedPreferences(HOTPATCH_CACHE_PREFS, Context.MODE_PRIVATE);
        String str = prefs.getString("hotPatch","");
        return TextUtils.isEmpty(str) ? null : GsonHolder.gson.fromJson(str,HotPatchService.HotPatch.class);
    }

    public static HotPatchExecutor getInstance() {
        if (_instance == null) {
            _instance = new HotPatchExecutor(TTYCApplication.getInstance());
        }
        return _instance;
    }

    /**
     * Ignores patches whose version differs from the running version name, compared
     * case-insensitively, and patches with no URL. A file with the same name already in the patch
     * directory is run instead of downloading again. A new patch therefore needs a new file name,
     * or it fails the MD5 check against the old file.
     */
    private void handlePatch(HotPatchService.HotPatch patch) {
        if (patch == null || !BaseInfo.versionName.equalsIgnoreCase(patch.version)) {
            return;
        }
        if (TextUtils.isEmpty(patch.url)) {
            return;
        }

        mHotPatch = patch;
        File cacheFile = mapCacheFile(mHotPatch.url);
        if (cacheFile.exists()) {
            executePatch(cacheFile.getAbsolutePath(),mHotPatch.md5);
        } else {
            downloadPatch(mHotPatch.url);
        }
    }

    /**
     * Derives the same file name that downloadPatch and copyToPatchDir use, so a previously
     * completed download is recognised here.
     */
    private File mapCacheFile(String url) {
        String fileName = new File(url).getName();
        return new File(getPatchFilePath(),fileName);
    }

    /**
     * Does nothing when Dexposed is not supported.
     */
    public void checkPatch() {
        if (DexposedBridge.canDexposed(TTYCApplication.getInstance())) {
            debugPatch();
            RestAdapter adapter = AppProxy.getInstance().getApiRestAdapter();
            HotPatchService hotPatchApiService = adapter.create(HotPatchService.class);
            HotPatchRequest request = new HotPatchRequest();
            request.version = BaseInfo.versionName;
            hotPatchApiService.getHotPatch(JsonUtil.toJsonBody(request))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(patch -> {
                        // Stamps the response with the current version before caching. A cached
                        // patch is therefore reused only while the app's version name still equals
                        // the one it had when the patch was cached.
                        patch.version = BaseInfo.versionName;
                        cacheHotPatch(patch);
                        handlePatch(patch);
                    }, throwable -> {
                        // Fall back to the last cached patch when the request fails
                        HotPatchService.HotPatch patch = getHotPatchFromCache();
                        handlePatch(patch);
                    });
        }
    }

    public void debugPatch() {

    }

    /**
     * Serialized to JSON as the request body: the app's version name plus the fixed system value
     * "android".
     */
    private class HotPatchRequest {
        public String version;
        public String system = "android";
    }
}
