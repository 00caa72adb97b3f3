/*
 * Serves as the process-wide service locator: it builds the two Retrofit adapters, the Otto bus,
 * app config, cache, user controller and push manager on first request, then returns the same
 * instance after that. setup must run first. It stores the Context that AppConfig,
 * DeadEventObserver and UserController are built with, then creates the push manager, which in
 * turn builds the API adapter, AppConfig and bus.
 */
package com.evnonix.app;

import android.content.Context;

import com.squareup.otto.Bus;
import com.evnonix.common.cache.CacheProxy;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.page.user.UserController;
import com.evnonix.push.DeadEventObserver;
import com.evnonix.push.PushDeviceTokenBinder;
import com.evnonix.push.PushMessageManager;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.http.ApiErrorHandler;
import com.evnonix.utils.http.ApiGsonConverter;
import com.evnonix.utils.http.BaiduErrorHandler;
import com.evnonix.utils.http.BaiduGsonConverter;
import com.evnonix.utils.http.SignedOkClient;
import com.evnonix.view.widget.MapRequestIntercptor;

import retrofit.RestAdapter;

public class AppProxy {
    private static AppProxy sInstance = new AppProxy();

    public static AppProxy getInstance() {
        return sInstance;
    }

    private RestAdapter mBaiduRestAdapter;
    private RestAdapter mApiRestAdapter;
    private Bus mBus;

    private DeadEventObserver mDeadEventObserver;
    private PushMessageManager mPushMessageManager;

    private AppConfig mAppConfig;

    private UserController mUserController;

    private Context mContext;

    private CacheProxy cacheProxy = null;

    /**
     * Targets the fixed map endpoint with its own interceptor, converter and error handler, kept
     * separate from the app API adapter.
     */
    public RestAdapter baiduRestAdapter() {
        if (mBaiduRestAdapter == null) {
            mBaiduRestAdapter = new RestAdapter.Builder()
                    .setEndpoint("http://api.map.baidu.com")
                    .setRequestInterceptor(new MapRequestIntercptor())
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setConverter(new BaiduGsonConverter(GsonHolder.gson))
                    .setErrorHandler(new BaiduErrorHandler())
                    .build();
        }

        return mBaiduRestAdapter;
    }

    public RestAdapter getApiRestAdapter() {
        return restAdapter();
    }

    public AppConfig getAppConfig() {
        if (mAppConfig == null) {
            mAppConfig = new AppConfig(getContext());
        }
        return mAppConfig;
    }

    /**
     * The DeadEventObserver is registered only when the bus is created, so it is registered once;
     * it is built from the Context, so it also depends on setup having run.
     */
    public Bus getBus() {
        if (mBus == null) {
            mBus = new Bus();
            mBus.register(getDeadEventObserver());
        }
        return mBus;
    }

    public CacheProxy getCacheProxy() {
        if (cacheProxy == null)
            cacheProxy = new CacheProxy();
        return cacheProxy;
    }

    public Context getContext() {
        return mContext;
    }

    public DeadEventObserver getDeadEventObserver() {
        if (mDeadEventObserver == null) {
            mDeadEventObserver = new DeadEventObserver(getContext());
        }

        return mDeadEventObserver;
    }

    public PushMessageManager getPushMessageManager() {
        if (mPushMessageManager == null) {
            // The binder receives the API adapter, so this call builds that adapter and fixes its
            // host.
            PushDeviceTokenBinder deviceTokenBinder = new PushDeviceTokenBinder(getApiRestAdapter());
            mPushMessageManager = new PushMessageManager(mContext, AccountManager.getInstance(), getAppConfig(), deviceTokenBinder, getBus());
        }
        return mPushMessageManager;
    }

    public UserController getUserController() {
        if (mUserController == null)
            mUserController = new UserController(getContext(), getBus());
        return mUserController;
    }

    /**
     * The endpoint is read from AppConfig only when the adapter is first built. Nothing in this
     * class clears mApiRestAdapter, so a host chosen later in BuriedCache is not used by this
     * instance.
     */
    public RestAdapter restAdapter() {
        if (mApiRestAdapter == null) {
            mApiRestAdapter = new RestAdapter.Builder()
                    .setClient(new SignedOkClient())
                    .setEndpoint(getInstance().getAppConfig().getApiHostUrl())
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setConverter(new ApiGsonConverter(GsonHolder.gson))
                    .setErrorHandler(new ApiErrorHandler())
                    .build();
        }

        return mApiRestAdapter;
    }

    /**
     * mContext must be assigned before getPushMessageManager, because that call builds AppConfig,
     * whose resource lookups would otherwise get a null Context.
     */
    public void setup(Context ctx) {
        mContext = ctx;
        getPushMessageManager();
    }
}
