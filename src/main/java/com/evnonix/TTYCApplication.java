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
import com.evnonix.model.DriverRoute;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.page.usercenter.activity.PersonalInfoActivity;
import com.evnonix.utils.ActivityStack;
import com.evnonix.utils.AppForegroundMonitor;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norravia.framework.BaseApplication;

import java.util.ArrayList;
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

    /**
     * The older screens' state: set by the screens that start or end a flow, read by the ones that
     * follow it.
     */
    public static boolean loggedIn, initialized, inForeground, needRestart, needReload;
    public static boolean publishPending, publishCheckPending, routeRefreshPending, routeListUpToDate,
            homeDataUpToDate, pendingDriverFlag, pendingPassengerFlag, waitFlag, imageDeleted,
            isChatResumed, skipNextRefresh, isInnerJump, c_3;

    /**
     * The driver's routes as last published, read by the route editor.
     */
    private List<DriverRoute> mDriverRoutes;

    public static TTYCApplication getInstance() {
        return instance;
    }

    public void clearImages() {
        mImages = null;
    }

    public void setImageList(ArrayList<?> images) {
        mImages = images;
    }

    public void setImages(ArrayList<?> images) {
        setImageList(images);
    }

    public void setViewImages(ArrayList<?> images) {
        setImageList(images);
    }

    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> getImageList() {
        return (ArrayList<T>) mImages;
    }

    public void setPublishedRoutes(List<DriverRoute> routes) {
        mDriverRoutes = routes;
    }

    public List<DriverRoute> getDriverRoutes() {
        return mDriverRoutes;
    }

    public void setInForeground(boolean foreground) {
        inForeground = foreground;
    }

    /**
     * Takes the foreground state from the started screens before isForeground is read.
     */
    public static void prepare() {
        inForeground = AppForegroundMonitor.isAppInForeground();
    }

    public static boolean isForeground() {
        return inForeground;
    }

    /**
     * After a login or a profile change: the signed-in user is read again from the server.
     */
    public static void refreshUserSession() {
        AccountManager.getInstance().reloadAccount();
    }

    /**
     * After a login: the server's settings for this user are read again.
     */
    public static void refreshUserData() {
        AppGlobalManager.getInstance().sync();
    }

    public static void initAfterLogin() {
        refreshUserSession();
    }

    public static void syncAfterLogin() {
        refreshUserData();
    }

    /**
     * Closes the login screens and the profile screens that a finished flow leaves open.
     */
    public static void closeLoginPage() {
        ActivityStack.finishAll(LoginActivity.class);
    }

    public static void closeUserInfoPage() {
        ActivityStack.finishAll(PersonalInfoActivity.class);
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
