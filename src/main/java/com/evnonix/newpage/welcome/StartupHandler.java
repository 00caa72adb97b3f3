/*
 * Manages the startup splash image. It shows the image cached on disk from an earlier run,
 * refreshes the startup info from the network in the background, and reports back after a fixed
 * delay. Startup info is kept as JSON in TtycPreferences and the image as one file in the app
 * directory. When the image URL changes, the new JSON is stored only after the new image file has
 * been written. executeHandle is the entry point and calls the other steps in order.
 */
package com.evnonix.newpage.welcome;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.evnonix.api.StartupService;
import com.evnonix.app.AppProxy;
import com.evnonix.newpage.community.view.image.ImageStoreUtil;
import com.evnonix.utils.FileUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.TtycPreferences;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class StartupHandler {
    private static final String StartupCacheFileName = "StartupImage.jpg";

    /**
     * Written asynchronously by preLoadImage's Picasso callback and read when the delayed callback
     * fires, so it is true only if the load finished successfully within the delay.
     */
    private boolean mPreLoadSuccess = false;
    /**
     * JSON of a fetched result whose image is still downloading; stored in preferences only once
     * that image is saved.
     */
    private String mPendingStartupInfo;
    /**
     * Milliseconds executeHandle waits before calling back.
     */
    private int mDelay = 2000;

    public interface HandleCallback {
        public void onFinishLoaded(StartupService.StartupResult startupResult, boolean preLoadSuccess);
    }

    private void clearImageFromCache() {
        File file = new File(this.getCacheImagePath());
        if(file.exists()) {
            file.delete();
        }
    }

    private String getCacheImagePath() {
        return FileUtils.getTTYCDir() + "/" + StartupCacheFileName;
    }

    /**
     * Only completion does anything: the bitmap is written to the cache file, and only if that
     * succeeds does the pending JSON become the stored startup info.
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
                if (saveImageToCache(bitmap) != null && mPendingStartupInfo != null) {
                    TtycPreferences.setStartupInfo(mPendingStartupInfo);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        };
    }

    /**
     * Returns null when no startup info has been stored yet.
     */
    private StartupService.StartupResult getStartupInfoFromCache() {
        String json = TtycPreferences.getStartupInfo();
        if(!TextUtils.isEmpty(json)) {
            return GsonHolder.gson.fromJson(json,StartupService.StartupResult.class);
        }
        return null;
    }

    
    /**
     * A missing cache counts as an empty URL. For example, cached null with fetched "b.jpg"
     * downloads, cached "a.jpg" with fetched "b.jpg" downloads, and equal URLs just store the
     * fresh JSON.
     */
    private void loadStartupInfoFromNet(final StartupService.StartupResult startupResultFromCache) {
        AppProxy.getInstance().getApiRestAdapter().create(StartupService.class).getAppStartImg().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        StartupService.StartupResult result = (StartupService.StartupResult)o;
                        String startupJson = GsonHolder.gson.toJson(result);

                        String remoteImgUrl = "";
                        if(startupResultFromCache != null && !TextUtils.isEmpty(startupResultFromCache.imgUrl)){
                            remoteImgUrl = startupResultFromCache.imgUrl;
                        }

                        // Download only when the URL changed and is non-empty; the old file is
                        // deleted before the new image arrives.
                        if (!remoteImgUrl.equals(result.imgUrl) && !TextUtils.isEmpty(result.imgUrl)) {
                            //Download Image
                            clearImageFromCache();
                            mPendingStartupInfo = startupJson;
                                ImageLoader.getInstance().loadImage(result.imgUrl
                                                                    ,getImageLoadingListener()
                                );
                        } else {
                            // Same or empty URL: store the JSON now, and for an empty URL also
                            // remove the cached image.
                            TtycPreferences.setStartupInfo(startupJson);
                            if(TextUtils.isEmpty(result.imgUrl)){
                                clearImageFromCache();
                            }
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        // A failed refresh is only logged; exceptions from Crashlytics itself are
                        // swallowed, and the stored info is left as it was.
                        Throwable e = (Throwable) o;
                        String tag = e.getMessage();
                        try {
                            Crashlytics.log(tag);
                        } catch (Exception ce) {
                            // ignore Crashlytics exceptions
                        }
                    }
                });
    }

    /**
     * The flag is reset first, so a missing file reports false; Picasso loads asynchronously, so
     * the flag may still be false when the callback reads it.
     */
    private void preLoadImage(final ImageView imageView) {
        File file = new File(getCacheImagePath());
        this.mPreLoadSuccess = false;
        if(file.exists()) {
            Picasso.with(imageView.getContext()).load(file).into(imageView, new Callback() {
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
     * Returns what ImageStoreUtil.storeBitmap returns, or null after logging if it throws; callers
     * treat null as failure.
     */
    private File saveImageToCache(Bitmap bitmap) {
        try {
            return ImageStoreUtil.storeBitmap(null, bitmap, getCacheImagePath(), false);
        }
        catch (Exception e){
            String tag = e.getMessage();
            try {
                Crashlytics.log(tag);
            } catch (Exception ce) {
                // ignore Crashlytics exceptions
            }
            return null;
        }
    }

    /**
     * The cache is read before the network refresh can overwrite the preference, so the callback
     * receives the previous run's result. new Handler() binds to the calling thread's Looper, and
     * the callback fires after mDelay ms whether or not the network has answered.
     */
    public void executeHandle(ImageView mImageView, final HandleCallback callback){
        final StartupService.StartupResult cacheStartupResult = getStartupInfoFromCache();
        preLoadImage(mImageView);
        loadStartupInfoFromNet(cacheStartupResult);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onFinishLoaded(cacheStartupResult, mPreLoadSuccess);
            }
        }, mDelay);
    }

    public int getDelay() {
        return mDelay;
    }

    public void setDelay(int mDelay) {
        this.mDelay = mDelay;
    }
}
