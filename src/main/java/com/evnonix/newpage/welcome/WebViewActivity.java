/*
 * Shows a web page in a WebView, taking the URL from a launch extra or the intent's data. Page
 * loading drives the base activity's loading, loaded and error views, and tapping the error view
 * reloads. Links are intercepted: phone links open the dialer, an in-app share scheme starts a
 * share through WXShareUtils, and anything else loads in the same WebView. JavaScript dialogs
 * become native alert dialogs, downloads go to another app, and back steps through the page
 * history first.
 */
package com.evnonix.newpage.welcome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evnonix.R;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.utils.StringValidator;
import com.evnonix.wxapi.WXShareUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity {

	public static void launch(Context context, String url) {
		launch(context, "", url);
	}

	/**
	 * An empty or null title falls back to the app name; processIntent reads the url extra set
	 * here.
	 */
	public static void launch(Context context, String title, String url) {

		if(TextUtils.isEmpty(title)) {
		 title = context.getString(R.string.app_name);
		}

		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);

	}

	private String mUrl = "";
	private WebView mWebView;

	/**
	 * initViews has to come before handleWebSettings, which ends by loading mUrl, so the WebView
	 * and the URL are both ready before the first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbar(ToolbarStyle.RETURN_TITLE);
		setContentView(R.layout.activity_webview);
		this.getViewStateHandler().getErrorView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadUrl();
			}
		});

		initViews();
		processIntent();
		handleWebSettings();
	}

	private void initViews() {
		mWebView = (WebView) findViewById(R.id.webview);
	}

	/**
	 * The url extra takes precedence; without it the intent's data URI is used.
	 */
	private void processIntent() {
		if(getIntent().hasExtra("url"))
			mUrl = getIntent().getStringExtra("url");
		else
			mUrl = getIntent().getData().toString();
	}

	/**
	 * A ticket is sent only when an account is logged in and the URL's host is the configured act
	 * host or an app domain host.
	 */
	private boolean isNeedTicket() {
		boolean isNeedTicket = false;
		if(!TextUtils.isEmpty(mUrl)) {
			Uri uri = Uri.parse(mUrl);
			String host = uri.getHost();
			if (!TextUtils.isEmpty(host)
					&& (isActHostUrl(uri) || isAppDomainHost(host))
					&& AccountManager.getInstance().isAccountLogin()) {
				isNeedTicket = true;
			}
		}

		return isNeedTicket;
	}

	private boolean isActHostUrl(Uri uri) {
		String actHost = AppProxy.getInstance().getAppConfig().getActHost();
		if (TextUtils.isEmpty(actHost) || !mUrl.startsWith(actHost)) {
			return false;
		}
		Uri actUri = Uri.parse(actHost);
		return actUri.getHost() != null && actUri.getHost().equalsIgnoreCase(uri.getHost())
				&& actUri.getScheme() != null && actUri.getScheme().equalsIgnoreCase(uri.getScheme());
	}

	/**
	 * The host is lowercased first, so "Shop.Example.com" matches the suffix check, while
	 * "myexample.com" does not because the leading dot is required.
	 */
	private boolean isAppDomainHost(String host) {
		host = host.toLowerCase();
		return host.equals("example.com") || host.endsWith(".example.com");
	}

	/**
	 * The ticket goes as an extra request header on this load only; the loading view stays until
	 * the WebViewClient reports finish or error.
	 */
	private void loadUrl() {
		if(isNeedTicket()) {
			Map<String,String> map = new HashMap<String, String>();
			map.put("ticket", AccountManager.getInstance().getAccount().ticket);
			mWebView.loadUrl(mUrl, map);
		} else {
			mWebView.loadUrl(mUrl);
		}
		showLoadingView();
	}

	private void handleWebSettings() {

		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setWebViewClient(new WebViewClient() {

			// onPageFinished also fires after a failed load, so this flag keeps the error view
			// from being replaced by the loaded view; it resets at every page start.
			private boolean mError = false;

			@Override
			public void onPageStarted(WebView webView, String url, Bitmap favicon) {
				mError = false;
				super.onPageStarted(webView, url, favicon);
			}

			@Override
			public void onPageFinished(WebView webView, String s) {
				if (!mError) {
					showLoadedView();
				}
				super.onPageFinished(webView, s);
			}

			@Override
			public void onReceivedError(WebView webView, int errorCode,
					String description, String url) {
				mError = true;
				showErrorView();
				super.onReceivedError(webView, errorCode, description, url);
			}

			// Returning true stops the WebView from navigating on its own; dispatchUrls decides,
			// and its fallback loads without the ticket header.
			@Override
			public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
				dispatchUrls(webView, url);
				return true;
			}
		});

		// Alerts and prompts get only a positive button; confirm also gets a negative one, so the
		// page can receive a false answer.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				showWebViewDialog(view, message, result, false);
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					JsResult result) {
				showWebViewDialog(view, message, result, true);
				return true;
			};

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				showWebViewDialog(view, message, result, false);
				return true;
			};
		});

		// Downloads are not handled here; the URL goes to whichever app handles ACTION_VIEW.
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		loadUrl();
	}

	/**
	 * If decoding fails, the input is returned unchanged.
	 */
	private String getDecodeUrl(String url) {
		try {
			url = URLDecoder.decode(url, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return url;
	}

	/**
	 * The scheme checks use the decoded URL, but the fallback loads the original one. type and
	 * comeFrom must be integers; a missing or non-numeric value makes parseInt throw
	 * NumberFormatException, which is logged and skips the share.
	 */
	private void dispatchUrls(WebView webView, String decodeUrl_) {
		String decodeUrl = getDecodeUrl(decodeUrl_);
		if(decodeUrl.startsWith("tel")){
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(decodeUrl)));
		} else if(decodeUrl.contains("app.example://h5Share")) {

			try {
				Uri uri = Uri.parse(decodeUrl);
				final int type = Integer.parseInt(uri.getQueryParameter("type"));
				final int comeFrom = Integer.parseInt(uri.getQueryParameter("comeFrom"));

				final String title = uri.getQueryParameter("title");
				final String desc = uri.getQueryParameter("desc");
				final String link = uri.getQueryParameter("link");
				final String imgUrl = uri.getQueryParameter("imgUrl");

				// A given image URL is first fetched into the disk cache behind a loading dialog,
				// and the share goes ahead whether that fetch succeeds or fails.
				if(!StringValidator.isBlank(imgUrl)) {
					showLoadingDialog("", true);
					ImageLoader.getInstance().loadImage(imgUrl, new DisplayImageOptions.Builder().cacheOnDisk(true).build(),
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String s, View view) {

								}

								@Override
								public void onLoadingFailed(String s, View view, FailReason failReason) {
									hideLoadingDialog();
									activeShareEvent(type, comeFrom, title, desc, link, imgUrl);
								}

								@Override
								public void onLoadingComplete(String s, View view, Bitmap bitmap) {
									hideLoadingDialog();
									activeShareEvent(type,comeFrom,title,desc,link,imgUrl);
								}

								@Override
								public void onLoadingCancelled(String s, View view) {

								}
							});
				} else {
					activeShareEvent(type,comeFrom,title,desc,link,imgUrl);
				}

			} catch (NumberFormatException e) {
				String tag = "Parse URI:"+decodeUrl+"failed,"+e.getMessage();
				try {
					Crashlytics.log(tag);
				} catch (Exception ce) {
					// ignore Crashlytics exceptions
				}
			}

		} else {
			webView.loadUrl(decodeUrl_);
		}
	}

	/**
	 * withCancel adds 取消, which cancels the result, so a confirm can be answered no.
	 */
	private void showWebViewDialog(WebView view, String message, final JsResult result, boolean withCancel) {
		Context context = view.getContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("出行助手").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				result.confirm();
			}
		});
		if (withCancel) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			});
		}

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		});

		// Every key is consumed and the dialog is not cancelable, so it closes only through its
		// buttons, each of which confirms or cancels the JavaScript result.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {

				return true;
			}
		});

		builder.setCancelable(false);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Back walks the WebView history first and falls through to default handling only when no
	 * earlier page remains.
	 */
	@Override
	public boolean onKeyDown(int key, KeyEvent event) {

		if (key == KeyEvent.KEYCODE_BACK
				&& mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else {
			return super.onKeyDown(key, event);
		}
	}

	/**
	 * Packs the parsed query values into a URIShareEvent and hands it to WXShareUtils.
	 */
	private void activeShareEvent(int type,int comeFrom,String title,String desc,String link,String imgUrl) {
		WXShareUtils.shareLinkFromEvent(this, new WXShareUtils.URIShareEvent(type, comeFrom, title, desc, link, imgUrl));
	}

}
