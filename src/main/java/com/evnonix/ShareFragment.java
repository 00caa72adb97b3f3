/*
 * Share page that shows a non-interactive web page from the API host, with two buttons that hand
 * off to ShareUtils. For a logged-in user, the account's bdcode is appended to the page URL and
 * the account ticket is sent as a "ticket" header; otherwise the URL ends with an empty code and
 * has no header. The context that onClick passes to ShareUtils is set in onActivityCreated.
 */
package com.evnonix;

import com.evnonix.deprecated.BaseFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evnonix.app.AppContainer;
import com.evnonix.app.AppProxy;
import com.evnonix.utils.ShareUtils;
import com.evnonix.wxapi.WXShareManager;

import java.util.HashMap;
import java.util.Map;

public class ShareFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onActivityCreated and used by onClick for ShareUtils.
     */
    private Context context;
    private LinearLayout leftShareLayout;
    private LinearLayout rightShareLayout;
    private WebView webView;
    /**
     * Stays empty when no account is logged in, so the URL then ends with "ttid=".
     */
    private String userBdCode = "";

    public ShareFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_share, null);
        leftShareLayout = (LinearLayout) view.findViewById(R.id.share_left);
        rightShareLayout = (LinearLayout) view.findViewById(R.id.share_right);
        webView = (WebView) view.findViewById(R.id.share_webview);

        // The page path sits on the configured API host, and the user's bdcode fills the ttid
        // query parameter.
        String url = AppProxy.getInstance().getAppConfig().getApiHostUrl() + "/html/share.html?ttid=";
        if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
            userBdCode = AppContainer.getInstance().getAccountManager().getAccount().user.bdcode;
        }
        url += userBdCode;

        if (url != null) {
            WebSettings settings = webView.getSettings();

            try {
                // setDisplayZoomControls is called only above API level 10, and both zoom calls
                // are wrapped so an exception is printed rather than thrown.
                if (Build.VERSION.SDK_INT > 10) {
                    settings.setDisplayZoomControls(false);
                }
                settings.setSupportZoom(false);// 缩放效果
            } catch (Exception e) {
                e.printStackTrace();
            }
            // JavaScript and database storage are turned off for this page.
            settings.setJavaScriptEnabled(false);
            settings.setDatabaseEnabled(false);
            // Swallow all touches so the page cannot be scrolled or clicked
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch, so the page cannot be scrolled or
                    // tapped.
                    return true;
                }
            });
            if (!AppContainer.getInstance().getAccountManager().isAccountLogin()) {
                webView.loadUrl(url);
            } else {
                // The logged-in user's ticket is sent as an extra request header with the page
                // load.
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("ticket", AppContainer.getInstance().getAccountManager().getAccount().ticket);
                webView.loadUrl(url, extraHeaders);
            }
        }

        leftShareLayout.setOnClickListener(this);
        rightShareLayout.setOnClickListener(this);
        // Resets the WeChat share manager's booking order id to 0 before sharing from this page.
        WXShareManager.getInstance().setBookorderId(0l);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_left:
                // The left button passes 0 and the right passes 1 to ShareUtils, both with the
                // Comment share source.
                ShareUtils.share(context, 0, ShareUtils.ShareSource.Comment);
                break;
            case R.id.share_right:
                ShareUtils.share(context, 1, ShareUtils.ShareSource.Comment);
                break;
            default:
                break;
        }
    }
}
