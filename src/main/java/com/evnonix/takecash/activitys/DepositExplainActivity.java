/*
 * Shows the fee explanation page in a WebView with zoom, JavaScript and database storage turned
 * off and every touch swallowed. The page is picked by the extras: an existing record by "id", or
 * else a quote by "amount" and "type". The logged-in account's ticket goes with the request as a
 * header.
 */
package com.evnonix.takecash.activitys;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.app.AppContainer;
import com.evnonix.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class DepositExplainActivity extends TTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_explain);
        super.buildTitle(1, R.id.deposit_explain_include, "手续费说明", null);
        initViews();
    }

    private void initViews() {
        WebView webView = get(this, R.id.deposit_explain_webview);
        String url = "";
        if (getIntent().hasExtra("id")) {
            // The id form wins whenever an "id" extra is present, even if amount and type were
            // also sent.
            url = "https://act.example/user/deposit_explain.html?id=" + getIntent().getLongExtra("id", 0);
        } else {
            // Missing extras default to amount 0 and type 1.
            url = "https://act.example/user/deposit_explain.html?amount=" + getIntent().getIntExtra("amount", 0) + "&type=" + getIntent().getIntExtra("type", 1);
        }

        //如果url为空则不加载
        if (StringUtils.isEmpty(url)) {
            return;
        }

        WebSettings webSettings = webView.getSettings();
        try {
            // setDisplayZoomControls exists only from API 11, so the check keeps older devices
            // from calling it.
            if (Build.VERSION.SDK_INT > 10) {
                webSettings.setDisplayZoomControls(false);
            }
            webSettings.setSupportZoom(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        webSettings.setJavaScriptEnabled(false);
        webSettings.setDatabaseEnabled(false);

        // Returning true consumes every touch, so the page cannot be scrolled, zoomed or tapped
        // and stays a static view.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //消费所有触摸事件
                return true;
            }
        });
        Map<String, String> extraHeaders = new HashMap<>();
        // The account's ticket is sent as a "ticket" request header on this first load.
        extraHeaders.put("ticket", AppContainer.getInstance().getAccountManager().getAccount().ticket);
        webView.loadUrl(url, extraHeaders);
    }
}
