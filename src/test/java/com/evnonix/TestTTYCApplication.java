package com.evnonix;

import android.content.Context;

/**
 * The app under test. With -Dstub.port=N (several checkouts testing at once) the developer host
 * setting (BuriedCache's "host", read by AppConfig) points the app at the stand-in backend on that
 * port; without it the app keeps R.string.api_host_url.
 */
public class TestTTYCApplication extends TTYCApplication {
    @Override
    public void onCreate() {
        String port = System.getProperty("stub.port");
        if (port != null) {
            getSharedPreferences("buried_cache", Context.MODE_PRIVATE).edit()
                    .putString("host", "http://localhost:" + port).commit();
        }
        super.onCreate();
    }
}
