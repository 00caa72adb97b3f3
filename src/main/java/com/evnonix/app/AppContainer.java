/*
 * Holds one process-wide container whose getters serve two kinds of value. The context, rest
 * adapter, bus and user controller are asked of AppProxy on every call and are never stored here.
 * The other services are built on first request and cached in fields, so every caller gets the
 * same object afterwards. The lazy getters are synchronized on the container, so two threads
 * asking at once still build one service, not two.
 */
package com.evnonix.app;

import android.content.Context;

import com.evnonix.TipsController;
import com.evnonix.account.AccountManager;
import com.evnonix.analyse.AnalyseController;
import com.evnonix.contact.ContactUploader;
import com.evnonix.im.IMController;
import com.evnonix.keys.AkKeyManager;
import com.evnonix.page.user.UserController;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;

import retrofit.RestAdapter;

/**
 * The older screens' service container. It hands back what the running program already holds
 * (AppProxy's rest adapter, bus and user controller), so both generations share one session, and
 * builds the older services on first use.
 */
public class AppContainer {
    /**
     * Set only inside getInstance and never cleared by this class, so the container lives as long
     * as the process.
     */
    private static AppContainer sInstance;

    private AccountManager mAccountManager;
    private AnalyseController mAnalyseController;
    private TipsController mPassengerTipsController;
    private TipsController mDriverTipsController;
    private IMController mIMController;
    private ContactUploader mContactUploader;
    private OkHttpClient mHttpClient;

    /**
     * This locks on the class, while the service getters lock on the instance; calling them from
     * inside this block therefore takes both locks in that order.
     */
    public static synchronized AppContainer getInstance() {
        if (sInstance == null) {
            sInstance = new AppContainer();
            // the tips controllers listen on the bus from the start: the old home posts its audit tips before any list asks for them
            sInstance.getPassengerTipsController();
            sInstance.getDriverTipsController();
        }
        return sInstance;
    }

    public Context getContext() {
        return AppProxy.getInstance().getContext();
    }

    /**
     * Fetched anew on each call, so services built later get whatever adapter AppProxy holds at
     * that moment, while already-built services keep what they were given.
     */
    public RestAdapter getRestAdapter() {
        return AppProxy.getInstance().getApiRestAdapter();
    }

    public Bus getBus() {
        return AppProxy.getInstance().getBus();
    }

    public UserController getUserController() {
        return AppProxy.getInstance().getUserController();
    }

    public synchronized AccountManager getAccountManager() {
        if (mAccountManager == null) {
            mAccountManager = new AccountManager(getContext());
        }
        return mAccountManager;
    }

    /**
     * The controller is built with the adapter current at first call and is not rebuilt on later
     * calls.
     */
    public synchronized AnalyseController getAnalyseController() {
        if (mAnalyseController == null) {
            mAnalyseController = new AnalyseController(getRestAdapter());
        }
        return mAnalyseController;
    }

    /**
     * The two tips controllers share the bus and differ only in the int passed with it: this one
     * gets 0, the driver one gets 1.
     */
    public synchronized TipsController getPassengerTipsController() {
        if (mPassengerTipsController == null) {
            mPassengerTipsController = new TipsController(getBus(), 0);
        }
        return mPassengerTipsController;
    }

    public synchronized TipsController getDriverTipsController() {
        if (mDriverTipsController == null) {
            mDriverTipsController = new TipsController(getBus(), 1);
        }
        return mDriverTipsController;
    }

    /**
     * Needs four pass-through values at first call, so AppProxy must already have its context,
     * adapter, user controller and bus when IM is first requested.
     */
    public synchronized IMController getIMController() {
        if (mIMController == null) {
            mIMController = new IMController(getContext(), getRestAdapter(), getUserController(), getBus());
        }
        return mIMController;
    }

    public synchronized ContactUploader getContactUploader() {
        if (mContactUploader == null) {
            mContactUploader = new ContactUploader(getContext());
        }
        return mContactUploader;
    }

    public AkKeyManager getKeyManager() {
        return AkKeyManager.getInstance();
    }

    /**
     * One client instance is shared by every caller of this container rather than created per
     * request.
     */
    public synchronized OkHttpClient getHttpClient() {
        if (mHttpClient == null) {
            mHttpClient = new OkHttpClient();
        }
        return mHttpClient;
    }
}
