package com.evnonix.company;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.evnonix.AppTestCase;
import com.evnonix.company.account.SnsAccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;


/** Helpers for the older company circle screens: another device's calls, rows, toasts. */
public abstract class OldCompanyTestCase extends AppTestCase {

    /** Calls the stand-in backend as another device would (form body, the user's ticket). */
    protected JsonObject call(String method, String path, String ticket, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path
                + (method.equals("GET") ? "?" + form : "")).openConnection(java.net.Proxy.NO_PROXY);
        connection.setRequestMethod(method);
        connection.setRequestProperty("clientAuth", "{\"ticket\":\"" + ticket + "\"}");
        if (!method.equals("GET")) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", path.startsWith("/v3")
                    ? "application/json; charset=UTF-8" : "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Signs a user in on another device and answers the ticket. */
    protected String signIn(String mobile) throws IOException {
        call("POST", "/v3/user/verification_code", "", "{\"mobile\":\"" + mobile + "\"}");
        return call("POST", "/v3/user/login", "", "{\"mobile\":\"" + mobile + "\",\"code\":\""
                + server.getVerificationCode(mobile) + "\"}").get("ticket").getAsString();
    }

    /** Gives the user a work address at company 1 (code sent); with passCode, passes it too. */
    protected void workAddress(NewAccount user, String prefix, boolean passCode) throws IOException {
        call("POST", "/v1/company_sns/add_email", user.ticket, "company_id=1&position=%E5%B7%A5%E7%A8%8B%E5%B8%88"
                + "&project=app&email_prefix=" + prefix);
        if (passCode) {
            call("POST", "/v1/company_sns/auth_email", user.ticket, "code="
                    + server.area(com.evnonix.stub.server.OldCompanyArea.class).emailCode(user.user.id));
        }
    }

    /** Makes the user a driver whose car the backend has checked. */
    protected void certify(NewAccount user, String name) throws IOException {
        call("POST", "/v3/user/update", user.ticket, "{\"name\":\"" + name + "\",\"car\":{\"model_id\":1001}}");
        server.review(user.user.id, true);
    }

    /** Waits until the SNS account manager holds the user's account and open status. */
    protected void waitForSnsAccount(NewAccount user) {
        SnsAccountManager sns = SnsAccountManager.getInstance();
        sns.loadSnsAccountFromNet();
        waitFor(() -> sns.getSnsAccount() != null && sns.getSnsAccount().id == user.user.id && sns.getStatus() != null);
    }

    /** The row view the list shows for the adapter position (headers counted in). */
    protected static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts of every row the list's adapter gives (headers and footers too). */
    protected static java.util.List<String> rowTexts(AdapterView<?> list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(row(list, i)));
        }
        return out;
    }

    /** The first row of the list that shows the text. */
    protected static View rowWith(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rowTexts(list));
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }
}
