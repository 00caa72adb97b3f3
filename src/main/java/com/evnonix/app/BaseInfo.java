/*
 * Holds app and device identity in static fields and builds a cached JSON description of the
 * client from them. init(Context) fills the fields in a fixed order: package version, a stored or
 * newly generated device id, the Android ID, the telephony line number and device id, and finally
 * the display metrics through initDisplay. getClientInfo builds its JSON string once and reuses
 * it. Only initDisplay clears that cache, so calling getClientInfo before init keeps a string
 * built from unset fields until initDisplay runs.
 */
package com.evnonix.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.google.gson.JsonObject;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.StringValidator;

import java.util.UUID;

public class BaseInfo {
    public static final String clientType = "Android";
    public static final String appName = "ttyc";
    public static final String FLURRY_KEY = "YOUR_FLURRY_KEY";
    public static float density;
    public static int densityDpi;
    public static String versionName;
    public static int versionCode;
    public static String did;
    public static String androidId;
    public static String imei = "";
    public static String installId;
    public static int width;
    public static int height;
    private static String number = "";
    private static String clientInfo;

    private BaseInfo() {
    }

    /**
     * The string is built only on the first call and returned as is afterwards. "screen" joins the
     * pixel sizes, so 1080 by 1920 gives "1080x1920".
     */
    public static String getClientInfo() {
        if (clientInfo == null) {
            JsonObject json = new JsonObject();
            json.addProperty("appnm", appName);
            json.addProperty("appVer", versionName);
            json.addProperty("clientType", clientType);
            json.addProperty("model", Build.MODEL);
            json.addProperty("os", Build.VERSION.RELEASE);
            json.addProperty("screen", width + "x" + height);
            json.addProperty("did", did);
            json.addProperty("android_id", androidId);
            clientInfo = json.toString();
        }
        return clientInfo;
    }

    public static String getCurrentPhoneNumber() {
        return number;
    }

    public static void init(Context context) {
        try {
            // If the lookup throws, only versionName gets a fallback and versionCode keeps its
            // default of 0.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        } catch (Exception e) {
            versionName = "undefined";
        }

        did = DeviceUtils.getDeviceId();
        // A missing id, or one of 10 characters or fewer, is replaced by a random UUID with its
        // four dashes removed (32 hex characters). It is saved so later launches reuse the same
        // id.
        if (did == null || did.length() <= 10) {
            did = UUID.randomUUID().toString().replace("-", "");
            DeviceUtils.saveDeviceId(did);
        }

        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            androidId = "";
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception here, such as a refused permission, is swallowed, and number and imei
            // keep their earlier values.
            String phoneNumber = telephonyManager.getLine1Number();
            imei = telephonyManager.getDeviceId();
            // A leading "+86" is stripped, so "+8612345678901" becomes "12345678901". A blank
            // result leaves number unchanged.
            if (!StringValidator.isBlank(phoneNumber) && phoneNumber.startsWith("+86")) {
                number = phoneNumber.substring(3);
            } else if (!StringValidator.isBlank(phoneNumber)) {
                number = phoneNumber;
            }
            // A null or blank device id is stored as "" so readers never see null from a
            // successful lookup.
            if (StringValidator.isBlank(imei)) {
                imei = "";
            }
        } catch (Exception e) {

        }
        initDisplay(context);
    }


    public static void initDisplay(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        density = metrics.density;
        densityDpi = metrics.densityDpi;
        // Drops the cached JSON so the next getClientInfo call rebuilds it with the new screen
        // size.
        clientInfo = null;
    }

}
