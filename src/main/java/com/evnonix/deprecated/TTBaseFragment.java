/*
 * Fragment-side copies of TTBaseActivity's static helpers (Gson JSON body, cached unchecked view
 * lookup) and its toast shortcuts, built on BaseFragment, which supplies toast and handleError.
 */
package com.evnonix.deprecated;

import android.os.Bundle;
import android.view.View;

import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.ViewCache;
import com.evnonix.utils.http.JsonBody;

/**
 * This is a legacy class you should not use.
 */
public class TTBaseFragment extends BaseFragment {

    public static <T> JsonBody buildHttpString(T model) {
        return new JsonBody(buildJsonString(model));
    }

    public static <T> String buildJsonString(T model) {
        return GsonHolder.gson.toJson(model);
    }

    public static <T extends View> T get(View view, int viewId) {
        return (T) ViewCache.findViewCached(view, viewId);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showToast(String text) {
        toast(text, android.widget.Toast.LENGTH_SHORT);
    }

    public void showToast(Throwable throwable) {
        // Routed through handleError, so not every error produces a toast.
        handleError(throwable);
    }
}
