package com.evnonix;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evnonix.app.AppGlobalManager;
import com.evnonix.app.AppProxy;
import com.evnonix.app.BaseInfo;
import com.evnonix.app.ObservableErrorHook;
import com.evnonix.log.EventReportFacade;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norravia.framework.BaseApplication;

import java.util.List;

/**
 * The app's Application: holds the process-wide context and starts the app-wide services before
 * any screen runs.
 */
public class TTYCApplication extends Application {

    public static Context mContext;

    /**
     * Cleared by WelcomeActivity on a cold start, so only the later returns to the foreground are
     * collected as app_active.
     */
    public static boolean appActive = true;

    private static TTYCApplication instance;

    /**
     * Read and cleared by the pay screens on resume, which then check the order state.
     */
    public boolean initDone;

    /**
     * Images handed to the image viewers.
     */
    private List<?> mImages;

    public static TTYCApplication getInstance() {
        return instance;
    }

    public void clearImages() {
        mImages = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = this;
        BaseApplication.mContext = this;

        // Must run before RxJava first asks for its error handler.
        ObservableErrorHook.init();
        AppProxy.getInstance().setup(this);
        BaseInfo.init(this);
        AppGlobalManager.getInstance().handleAppChannel(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (appActive) {
                    EventReportFacade.collectEventForAppActive();
                }
                appActive = true;
            }
        }, new IntentFilter("APP_ENTER_FOREGROUND_BROADCAST"));
    }
}
