/*
 * Signs every outgoing request and attaches client and auth metadata. openConnection takes a fresh
 * id from a shared counter and a random nonce, and signs the original URL with both. It opens the
 * connection on the rewritten URL, then adds headers, including Cookie and Api-Channel. The id,
 * nonce and signature used for signing are repeated inside clientAuth, so the header and the URL
 * stay consistent.
 */
package com.evnonix.utils.http;

import android.net.Uri;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.evnonix.app.AppGlobalManager;
import com.evnonix.app.BaseInfo;
import com.evnonix.model.City;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.city.CityManager;
import com.evnonix.utils.DateUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.InstalledAppsFingerprint;
import com.evnonix.utils.NetworkLocationInfo;
import com.evnonix.utils.SignUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import retrofit.client.OkClient;
import retrofit.client.Request;

public final class SignedOkClient extends OkClient
{
    /**
     * Shared by all instances and touched only inside nextRequestId, which holds the class lock.
     */
    private static int requestCount = 0;

    // Counter seeded from the current time in seconds; reseeded after overflow
    private static synchronized int nextRequestId()
    {
        if (requestCount == 0)
            requestCount = (int)(System.currentTimeMillis() / 1000L);
        // Once the increment wraps past Integer.MAX_VALUE the counter turns negative, and the next
        // call reseeds it from the clock.
        if (requestCount < 0)
            requestCount = (int)(System.currentTimeMillis() / 1000L);
        int i = requestCount;
        requestCount = i + 1;
        return i;
    }

    // Appends the signature as "_r" and attaches the clientInfo and clientAuth headers
    @Override
    protected final HttpURLConnection openConnection(Request request)
            throws IOException
    {
        int requestId = nextRequestId();
        // 32 hex characters, also sent as rd in clientAuth.
        String nonce = UUID.randomUUID().toString().replace("-", "");
        // The signature covers the URL as given, before _r is appended.
        String rsign  = SignUtil.sign(request.getUrl(), requestId, nonce);
        String url = request.getUrl();
        // Example: /p?a=1 becomes /p?a=1&_r=S, /p becomes /p?_r=S, and /p? becomes /p?_r=S; an
        // empty URL is left as it is.
        if (!TextUtils.isEmpty(url))
            if (!TextUtils.isEmpty(Uri.parse(url).getQuery()))
                url = new StringBuffer().append(url).append("&_r=").append(rsign).toString();
            else
                url = url + (url.endsWith("?") ? "" : "?") + "_r=" + rsign;
        HttpURLConnection connection = super.openConnection(new Request(request.getMethod(), url,
                request.getHeaders(), request.getBody()));
        String clientInfo = BaseInfo.getClientInfo();
        JsonObject clientInfoJson = GsonHolder.gson.fromJson(clientInfo, JsonObject.class);
          City City = CityManager.getInstance().getCurrentCity();
          // 0 when no current city is set.
          int cityId = City == null ? 0 : City.citycode;
          clientInfoJson.addProperty("cityid", cityId);
          // The device's local time, formatted fresh for each request.
          clientInfoJson .addProperty("dt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
          clientInfoJson.addProperty("tz", Integer.valueOf(DateUtils.getTimeZoneOffset() / 1000));
          clientInfoJson.addProperty("channel", NetworkLocationInfo.getCachedAddress());
          clientInfoJson.addProperty("loc", NetworkLocationInfo.getLocationString());
          clientInfoJson.addProperty("net", NetworkLocationInfo.getNetworkType());
          clientInfoJson.addProperty("state", Long.valueOf(InstalledAppsFingerprint.getFingerprint()));
          clientInfoJson.addProperty("imei", BaseInfo.imei);
          connection.addRequestProperty("clientInfo", clientInfoJson.toString());
          JsonObject authJson = new JsonObject();
          // Logged-out requests send an empty ticket and user id 0.
          String ticket = AccountManager.getInstance().isAccountLogin() ? AccountManager.getInstance().getAccount().ticket : "";
          long userId = AccountManager.getInstance().isAccountLogin() ? AccountManager.getInstance().getAccount().user.id : 0L;
          authJson.addProperty("ticket", ticket);
          authJson.addProperty("userId", Long.valueOf(userId));
          authJson.addProperty("rd", nonce);
          authJson.addProperty("sign", rsign);
          // Derived from the same request id that went into the signature.
          authJson.addProperty("code", SignUtil.getToken(requestId));
          connection.addRequestProperty("clientAuth", authJson.toString());
          connection.addRequestProperty("Cookie", "");
          connection.addRequestProperty("Api-Channel", AppGlobalManager.getInstance().getApiChannel());

          String logMessage = "api:" + request.getUrl();
          try {
              // Logs the unsigned URL. Any logging failure is swallowed so it cannot fail the
              // request.
              Crashlytics.log(logMessage);
          } catch (Exception e) {
          }
          return connection;
    }
}
