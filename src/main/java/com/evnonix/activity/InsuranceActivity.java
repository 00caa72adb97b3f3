/*
 * Loads one of four fixed agreement or guide pages into a WebView and sets the matching title.
 * processIntent picks the coupon page first when the intent carries a data URI, and the "type"
 * extra in initType then overrides that choice; with neither, url stays null and nothing loads.
 * Logged-in users have their account ticket sent as a request header. The coupon page also reveals
 * a share button that opens WXShareActivity.
 */
package com.evnonix.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.wxapi.WXShareActivity;

import java.util.HashMap;
import java.util.Map;

public class InsuranceActivity extends BaseActivity{

    WebView webView;
    TextView noticeTv;
    String url;
    String url_1 = "http://act.ridesharing.example/static/html/service.html";
    String url_2 = "http://act.ridesharing.example/static/html/deal.html";
    String url_3 = "http://act.ridesharing.example/static/html/insurance.html";
    String url_4 = "http://act.ridesharing.example/static/html/coupon.html";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        // Order matters: processIntent runs first so that a "type" extra, read in initType, wins
        // over the data-URI default.
        processIntent();
        initType();
    }

    private void processIntent(){
        if(getIntent().getData() != null){
            url = url_4;
        }
    }

    private void initType(){
        webView = (WebView) findViewById(R.id.insurance_webview);
        noticeTv = (TextView) findViewById(R.id.insurance_share);

        // Values other than "1" to "4" fall through without touching url, so any data-URI choice
        // stays in place.
        if(getIntent().hasExtra("type")){
            switch (getIntent().getStringExtra("type")){
                case "1":
                    url = url_1;
                    setTitle("\t\t用户服务协议");
                    break;
                case "2":
                    url = url_2;
                    setTitle("\t\t易行出行搭乘协议");
                    break;
                case "3":
                    url = url_3;
                    setTitle("\t\t关于保险");
                    break;
                case "4":
                    url = url_4;
                    setTitle("\t\t优惠券攻略");
                    showNotice();
                    break;
            }
        }
        if (url != null) {

                WebSettings webSettings = webView.getSettings();
                try {
                    // setDisplayZoomControls exists from API 11 onward, hence the version check.
                    if (Build.VERSION.SDK_INT > 10)
                        webSettings.setDisplayZoomControls(true);
                    webSettings.setSupportZoom(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                webSettings.setJavaScriptEnabled(false);
                // When logged in, the account's ticket is passed as an extra HTTP header on this
                // request; otherwise the page is requested without it.
                if  (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("ticket", AppContainer.getInstance().getAccountManager().getAccount().ticket);
                    webView.loadUrl(url, extraHeaders);
                } else {
                    webView.loadUrl(url);
                }


        }
    }

    private void showNotice(){
        noticeTv.setVisibility(View.VISIBLE);
        noticeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InsuranceActivity.this , WXShareActivity.class);
                // The share source is forwarded from this activity's intent when present;
                // otherwise "5" is used.
                if(getIntent().hasExtra("sharefrom")){
                    intent.putExtra("sharefrom" , getIntent().getStringExtra("sharefrom"));
                }else {
                    intent.putExtra("sharefrom" ,"5");
                }
                startActivity(intent);
            }
        });

    }

}
