/*
 * Drives the WeChat share flow in Robolectric. A page's WebViewClient is handed an h5Share link,
 * and the test checks the request given to the WeChat stub and the records that reach the stub
 * server's ShareArea. The last three tests stop the server so the record lands in a preferences
 * cache. They then check what triggers the resend on the /v2 path, what the resent record carries,
 * and how cached records of two users are ordered. WXAPIFactory's static flag and request list are
 * shared, so each test resets them.
 */
package com.evnonix.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.evnonix.AppTestCase;
import com.evnonix.R;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.newpage.welcome.WebViewActivity;
import com.evnonix.stub.server.ShareArea;
import com.evnonix.utils.StringValidator;
import com.evnonix.utils.TtycPreferences;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A share link from a web page goes to WeChat, is recorded with the backend and confirmed. */
public class WXShareTest extends AppTestCase {

    @Before
    public void installWeChat() {
        // Clearing sentRequests lets each test read the request it caused at index 0.
        WXAPIFactory.wxAppInstalled = true;
        WXAPIFactory.sentRequests.clear();
    }

    @After
    public void removeWeChat() {
        // The flag is static and would otherwise stay set for tests that run later.
        WXAPIFactory.wxAppInstalled = false;
    }

    /** The page asks the app to share, the way its share button does. */
    private WebViewActivity shareFromPage(int type, int comeFrom) {
        return shareFromPage("app.example://h5Share?type=" + type + "&comeFrom=" + comeFrom + "&title=" + Uri.encode("一起拼车")
                + "&desc=" + Uri.encode("上下班顺路") + "&link=" + Uri.encode("http://act.ridehub.example/s/1") + "&imgUrl=");
    }

    private WebViewActivity shareFromPage(String link) {
        WebViewActivity page = launch(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://act.ridehub.example/invite.html"));
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // Calls the activity's WebViewClient directly, as the page's navigation would, so the
        // app's handling of the app.example scheme runs without loading anything.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        return page;
    }

    private List<JsonObject> records() {
        // Each entry is one request ShareArea received, tagged with its path. The list grows while
        // a test runs, so callers read it again rather than keeping it.
        return server.area(ShareArea.class).records();
    }

    /** Waits for the first record sent again from the cache (the v2 path) and gives it. */
    private JsonObject retriedRecord() {
        // This is a supplier rather than a value so that each waitFor poll reads the current
        // records.
        Supplier<Optional<JsonObject>> first = () -> records().stream()
                .filter(r -> r.get("path").getAsString().equals("/v2/share/record")).findFirst();
        waitFor(() -> first.get().isPresent());
        return first.get().get();
    }

    @Test
    public void aSharedLinkIsRecordedAndItsConfirmationReported() {
        WebViewActivity page = shareFromPage(1, 3);
        // Type 1 is expected to go to Moments (WXSceneTimeline), carrying the decoded title and
        // link.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("一起拼车", req.message.title);
        assertEquals("http://act.ridehub.example/s/1", req.message.mediaObject.webpageUrl);
        waitFor(() -> records().size() == 1);
        assertEquals("/v1/share/record", records().get(0).get("path").getAsString());
        assertEquals(1, records().get(0).get("share_type").getAsInt());
        assertEquals(3, records().get(0).get("share_from").getAsInt());

        // Opening WXEntryActivity stands in for WeChat's reply. The confirmation must carry
        // confirm 0 and reuse share_from 3 from the original link.
        follow(page, WXEntryActivity.class);
        waitFor(() -> records().size() == 2);
        JsonObject confirm = records().get(1);
        assertEquals("/v2/share/record_confirm", confirm.get("path").getAsString());
        assertEquals(0, confirm.get("confirm").getAsInt());
        assertEquals(3, confirm.get("share_from").getAsInt());
    }

    @Test
    public void aShareLinkWithoutAPictureIsSentWithTheAppIcon() {
        // This link has neither desc nor imgUrl, yet the thumbnail must not be empty.
        shareFromPage("app.example://h5Share?type=0&comeFrom=3&title=" + Uri.encode("一起拼车")
                + "&link=" + Uri.encode("http://act.ridehub.example/s/1"));
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
        assertEquals("一起拼车", req.message.title);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void aRecordThatFailedIsKeptAndSentAgainWhenTheAppStarts() throws Exception {
        NewAccount me = loginAs("13800000001");
        // While the server is down the record cannot be delivered. The test waits until it sits in
        // the share request cache and checks that nothing reached the server.
        server.stop();
        shareFromPage(0, 2);
        waitFor(() -> !StringValidator.isBlank(TtycPreferences.getShareRequestCache()));
        assertTrue(records().isEmpty());

        server.start();
        // Here starting NavigationActivity triggers the resend, and the cache must then empty.
        launch(NavigationActivity.class, new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class));
        JsonObject retried = retriedRecord();
        assertEquals(0, retried.get("share_type").getAsInt());
        assertEquals(me.user.id, retried.get("user_id").getAsLong());
        waitFor(() -> StringValidator.isBlank(TtycPreferences.getShareRequestCache()));
    }

    @Test
    public void aFailedRecordOutlivesTheNextShareFromTheSamePageAndCarriesNoOrder() throws Exception {
        loginAs("13800000001");
        server.stop();
        shareFromPage(0, 2);
        waitFor(() -> !StringValidator.isBlank(TtycPreferences.getShareRequestCache()));

        server.start();
        // Here the resend is triggered by a second share from a new page instead. The resent
        // record is still the first one (type 0), with bookorder_id 0.
        shareFromPage(1, 2);
        JsonObject retried = retriedRecord();
        assertEquals(0, retried.get("share_type").getAsInt());
        assertEquals(0, retried.get("bookorder_id").getAsLong());
        waitFor(() -> StringValidator.isBlank(TtycPreferences.getShareRequestCache()));
    }

    @Test
    public void anotherUsersFailedRecordDoesNotHoldBackTheSignedInUsers() throws Exception {
        NewAccount first = loginAs("13800000001");
        server.stop();
        shareFromPage(0, 2);
        waitFor(() -> !StringValidator.isBlank(TtycPreferences.getShareRequestCache()));
        // The server runs for the second login, then stops again so the second user's share also
        // fails.
        server.start();
        NewAccount me = loginAs("13800000002");
        server.stop();
        shareFromPage(1, 3);
        // The cache is JSON text. Waiting for "from":3 tells the second user's record apart from
        // the first, whose comeFrom was 2.
        waitFor(() -> TtycPreferences.getShareRequestCache().contains("\"from\":3"));

        server.start();
        launch(NavigationActivity.class, new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class));
        JsonObject retried = retriedRecord();
        assertEquals(me.user.id, retried.get("user_id").getAsLong());
        assertEquals(3, retried.get("share_from").getAsInt());

        // the first user's record waits for that user
        loginAs("13800000001");
        // The cache only empties once the first user is signed in and the app starts again, and
        // the last request must then be that user's.
        launch(NavigationActivity.class, new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class));
        waitFor(() -> StringValidator.isBlank(TtycPreferences.getShareRequestCache()));
        assertEquals(first.user.id, records().get(records().size() - 1).get("user_id").getAsLong());
    }
}
