/*
 * Shows a previously downloaded startup image and refreshes it in the background for later
 * launches. executeHandle reads the startup info saved by an earlier run and tries to load the
 * cached image file into the given ImageView with Picasso. It then requests the current info from
 * the server and calls back after mDelay milliseconds with the older info and whether the preload
 * succeeded. The server reply replaces the saved info at once. The image file is deleted and
 * downloaded again only when its URL changed or the file is missing, so a new image appears only
 * on a later call.
 */
package com.evnonix.startup;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.evnonix.keys.AppContainer;
import com.evnonix.newpage.community.view.image.ImageStoreUtil;
import com.evnonix.service.StartupService;
import com.evnonix.service.StartupService.StartupResult;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.BitmapUtils;
import com.evnonix.utils.JsonUtils;
import com.evnonix.utils.StringUtils;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;

public class StartupHandler {

    /**
     * A single fixed name under BitmapUtils.getImageCacheDir(), so at most one startup image is
     * kept; each download overwrites it.
     */
    private static final String StartupCacheFileName = "StartupImage.jpg";

    /**
     * Written by the Picasso callback and read when the delayed callback fires; it stays false
     * when no file exists or when Picasso has not finished within the delay.
     */
    private boolean mPreLoadSuccess = false;

    /**
     * Milliseconds before onFinishLoaded runs; it is read when executeHandle posts, so setDelay
     * must come before that call to take effect.
     */
    private int mDelay = 2000;

    /**
     * The boolean result of delete is ignored, so a failed delete leaves the old file in place.
     */
    private void clearImageFromCache() {

        File cacheImage = new File(getCacheImagePath());
        if (cacheImage.exists())
            cacheImage.delete();
    }

    private String getCacheImagePath() {
        return BitmapUtils.getImageCacheDir() + "/" + StartupCacheFileName;
    }

    /**
     * Only onLoadingComplete acts, writing the bitmap to the cache path; a failed or cancelled
     * load leaves no file, and the missing file makes the next comparison download it again.
     */
    private ImageLoadingListener getImageLoadingListener() {

        return new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                saveImageToCache(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        };
    }

    /**
     * Returns null when nothing has been saved yet; otherwise it parses with Gson the JSON that
     * loadStartupInfoFromNet stored.
     */
    private StartupResult getStartupInfoFromCache() {

        String cacheJson = AppUtils.getStartupInfo();
        return StringUtils.isEmpty(cacheJson) ? null : JsonUtils.gson.fromJson(cacheJson, StartupResult.class);
    }

    /**
     * startupInfo must be the info saved before this request, because the success handler
     * overwrites the saved copy before it compares URLs.
     */
    private void loadStartupInfoFromNet(final StartupResult startupInfo) {

        StartupService startupService = AppContainer.getInstance().getRestAdapter().create(StartupService.class);
        startupService.getAppStartImg()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(currentStartupInfo -> {

                    // Saved before any download, so if the download then fails, the next run sees
                    // a matching URL but no file and downloads again.
                    AppUtils.saveStartupInfo(JsonUtils.gson.toJson(currentStartupInfo));

                    // Starts as an empty string so that equals works when nothing was cached; e.g.
                    // on a first run "" differs from the server URL and a download follows.
                    String cacheUrl = "";
                    if (startupInfo != null && !StringUtils.isEmpty(startupInfo.imgUrl)) {

                        cacheUrl = startupInfo.imgUrl;
                    }

                    // A matching URL with the file present on disk means the file is current, so
                    // nothing is deleted or downloaded.
                    boolean isSame = cacheUrl.equals(currentStartupInfo.imgUrl)
                            && new File(getCacheImagePath()).exists();

                    if (isSame || StringUtils.isEmpty(currentStartupInfo.imgUrl)) {

                        // An empty server URL means no startup image, so the old file is removed
                        // and the next preload shows nothing.
                        if (StringUtils.isEmpty(currentStartupInfo.imgUrl)) {
                            clearImageFromCache();
                        }
                        return;
                    }

                    // The old file is removed before downloading, so until the new bitmap is
                    // stored no startup image is available.
                    clearImageFromCache();

                    ImageLoader.getInstance().loadImage(currentStartupInfo.imgUrl, getImageLoadingListener());
                }, throwable ->
                {
                    // On a network error only the message is logged; the saved info and the image
                    // file stay as they were.
                    String errorMsg = throwable.getMessage();
                    try {
                        Crashlytics.log(errorMsg);
                    } catch (Exception e) {
                    }
                });
    }

    private void preLoadImage(ImageView ivBackground) {

        File cacheImage = new File(getCacheImagePath());
        // Reset first so a success from an earlier call is not reported when the file is now
        // absent or fails to load.
        mPreLoadSuccess = false;
        if (cacheImage.exists()) {
            Picasso.with(ivBackground.getContext())
                    .load(cacheImage)
                    .into(ivBackground, new Callback() {
                        @Override
                        public void onSuccess() {

                            mPreLoadSuccess = true;
                        }

                        @Override
                        public void onError() {
                            mPreLoadSuccess = false;
                        }
                    });
        }
    }

    /**
     * Returns the stored file, or null if ImageStoreUtil throws; the listener ignores the return
     * value.
     */
    private File saveImageToCache(Bitmap bitmap) {

        File file = null;

        try {
            file = ImageStoreUtil.storeBitmap(null, bitmap, getCacheImagePath(), false);
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            try {
                Crashlytics.log(errorMsg);
            } catch (Exception e2) {
            }
        }

        return file;
    }

    public void executeHandle(ImageView iv, final HandleCallback handleCallback) {

        // Must be read before loadStartupInfoFromNet, which replaces the saved info; the callback
        // therefore always gets the info from the previous run.
        final StartupResult cacheStartupInfo = getStartupInfoFromCache();
        preLoadImage(iv);

        loadStartupInfoFromNet(cacheStartupInfo);

        // new Handler() binds to the calling thread's Looper, so executeHandle has to run on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(
                () -> handleCallback.onFinishLoaded(cacheStartupInfo, mPreLoadSuccess), mDelay);
    }

    public int getDelay() {
        return mDelay;
    }

    public void setDelay(int mDelay) {
        this.mDelay = mDelay;
    }

    /**
     * preLoadSucess reports the flag's value when the delay elapsed, not the final outcome of a
     * load still running.
     */
    public interface HandleCallback {

        public void onFinishLoaded(StartupResult startupResult, boolean preLoadSucess);
    }
}
