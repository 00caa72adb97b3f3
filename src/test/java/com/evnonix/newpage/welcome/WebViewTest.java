/*
 * Drives the in-app web page screen under Robolectric and checks what its WebView does with URLs.
 * Each case opens a page, either from the home banner or straight through an intent carrying the
 * "url" extra. It then reads the shadow WebView's last loaded URL and extra headers, or feeds
 * links and a JavaScript confirm to its clients. The ticket header is expected only on the app's
 * own hosts, tel: links become dial intents, the share scheme sends a WeChat request that is
 * reported to the server, and followed links load unchanged.
 */
package com.evnonix.newpage.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.evnonix.R;
import com.evnonix.newpage.NavigationTestCase;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.stub.server.ShareArea;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WebViewTest extends NavigationTestCase {

    /**
     * Starts the web page screen directly with the given address in the "url" extra and returns
     * its WebView, without going through the banner.
     */
    private WebView openPage(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("url", url);
        return (WebView) launch(WebViewActivity.class, intent).findViewById(R.id.webview);
    }

    @Test
    public void bannerOpensItsPageWhichHandlesTelAndShare() {
        loginAs("13800000051");
        NavigationActivity navigation = startApp();
        ViewPager banners = (ViewPager) navigation.findViewById(R.id.vp_home_passenger_banner);
        // Banners fill in after the screen starts, so the image must exist and already have its
        // click listener before it is clicked.
        waitFor(() -> banners.findViewById(R.id.image) != null && banners.findViewById(R.id.image).hasOnClickListeners());
        banners.findViewById(R.id.image).performClick();
        WebViewActivity page = follow(navigation, WebViewActivity.class);

        WebView webView = (WebView) page.findViewById(R.id.webview);
        assertEquals("http://act.ridehub.example/city/131/passenger/1.html", shadowOf(webView).getLastLoadedUrl());
        // not one of the app's own hosts (*.example.com, the act host): no ticket
        assertEquals(null, shadowOf(webView).getLastAdditionalHttpHeaders());

        // Calls the client's override hook directly, as the WebView would on a link tap; a tel:
        // URL must start a dial intent carrying the same number.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4000000000");
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        // A static flag on the SDK factory, set so the share path finds the app and cleared in
        // finally so later cases start with it off even when an assertion fails.
        WXAPIFactory.wxAppInstalled = true;
        try {
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                    "app.example://h5Share?type=1&comeFrom=3&title=%E6%8B%BC%E8%BD%A6&desc=d&link=http%3A%2F%2Fact.ridehub.example%2Fs&imgUrl=");
            // The newest request is the last entry in the factory's static list; its title arrives
            // decoded from the percent-encoded "title" parameter, and for this link with type=1
            // its scene must be the timeline.
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
            assertEquals("拼车", req.message.title);
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
            // the share is reported to the backend
            waitFor(() -> !server.area(ShareArea.class).records().isEmpty());
        } finally {
            WXAPIFactory.wxAppInstalled = false;
        }
    }

    @Test
    public void theAppsOwnHostsGetTheTicket() {
        NewAccount me = loginAs("13800000052");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("url", "http://act.example.com/invite.html");
        WebViewActivity page = launch(WebViewActivity.class, intent);
        WebView webView = (WebView) page.findViewById(R.id.webview);
        assertEquals("http://act.example.com/invite.html", shadowOf(webView).getLastLoadedUrl());
        // The header carries the ticket of the account that loginAs returned.
        assertEquals(me.ticket, shadowOf(webView).getLastAdditionalHttpHeaders().get("ticket"));
    }

    @Test
    public void aPageOfTheSameNameUnderAnotherDomainGetsNoTicket() {
        loginAs("13800000053");
        // The page path matches the app host's invite page but the domain is .org, so the ticket
        // must depend on the host and not on the page name.
        WebView webView = openPage("http://act.example.org/invite.html");
        assertEquals("http://act.example.org/invite.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(null, shadowOf(webView).getLastAdditionalHttpHeaders());
    }

    @Test
    public void aFollowedLinkIsLoadedAsItIsEncoded() {
        WebView webView = openPage("http://act.ridehub.example/city/131/passenger/1.html");
        // %26 is an escaped ampersand inside the q value; decoded, it would split off a new query
        // parameter, so the loaded URL must equal the link character for character.
        String link = "http://act.ridehub.example/search?q=car%26wash&name=%E6%8B%BC%E8%BD%A6";
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aPagesConfirmCanBeAnsweredNo() {
        WebView webView = openPage("http://act.ridehub.example/city/131/passenger/1.html");
        // The callback does nothing; the answer is read back with getResult after the dialog
        // button is pressed.
        JsResult result = new JsResult(r -> { });
        shadowOf(webView).getWebChromeClient().onJsConfirm(webView, webView.getUrl(), "取消这个订单?", result);
        assertTrue(dialogTexts().contains("取消这个订单?"));
        // Pressing the dialog's cancel button must answer the page's confirm with false.
        clickInDialog("取消");
        assertFalse(result.getResult());
    }
}
