/*
 * Packs device state and the presence of certain installed apps into a long bit mask, computed
 * once and cached as a binary digit string. getFingerprint collects the labels of the installed
 * packages. It appends a charging-state string, a Wi-Fi digit, three fixed zeros and one digit per
 * label check, then reverses the string and parses it in base 2. The cache is static and shared by
 * every caller, and once it is filled it is never recomputed.
 */
package com.evnonix.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norravia.utils.NetCheckUtil;
import com.evnonix.app.AppProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InstalledAppsFingerprint {
    /**
     * Starts blank so the first call computes it; afterwards it holds the digit string that every
     * later call parses.
     */
    private static String cachedFingerprint = "";

    public static long getFingerprint() {
        if (StringValidator.isBlank(cachedFingerprint)) {
            try {
                // Set before the lookup so that an empty package list or an exception leaves a
                // non-blank value behind. That value parses to 0 and is never recomputed.
                cachedFingerprint = "0000000000000000000";
                PackageManager packageManager = AppProxy.getInstance().getContext().getPackageManager();
                List<PackageInfo> listPackageInfo = packageManager.getInstalledPackages(0);
                if (!CollectionUtils.isEmpty(listPackageInfo)) {
                    Map<CharSequence, Boolean> apps = new HashMap<>();
                    for (PackageInfo packageInfo : listPackageInfo) {
                        // Only labels are kept, as map keys with null values, so apps that share a
                        // label collapse into one entry.
                        apps.put(packageInfo.applicationInfo.loadLabel(packageManager), null);
                    }
                    StringBuilder fingerprint = new StringBuilder();
                    // The Wi-Fi digit is "0" when connected and "1" otherwise, followed by three
                    // constant zeros. The charging-state part comes first.
                    fingerprint.append(PowerQueryOperator.getChargingState()).append(NetCheckUtil.isConnectedWifi() ? "0" : "1").append("000");
                    // Each check below appends exactly one digit: 1 if any of its labels is
                    // present, else 0. Some checks accept either of two labels.
                    if (apps.containsKey("QQ")) {
                        fingerprint.append("1");
                    } else {
                        fingerprint.append("0");
                    }
                    if (apps.containsKey("微信") || apps.containsKey("WeiChat")) {
                        fingerprint.append("1");
                    } else {
                        fingerprint.append("0");
                    }
                    if (apps.containsKey("微博") || apps.containsKey("新浪微博")) {
                        fingerprint.append("1");
                    } else {
                        fingerprint.append("0");
                    }
                    if (apps.containsKey("支付宝钱包")) {
                        fingerprint.append("1");
                    } else {
                        fingerprint.append("0");
                    }
                    if (apps.containsKey("手机淘宝")) {
                        fingerprint.append("1");
                    } else {
                        fingerprint.append("0");
                    }
                    if (apps.containsKey("百度地图")) {
                        fingerprint.append("1");
                    } else {
                        fingerprint.append("0");
                    }
                    if (apps.containsKey("高德地图")) {
                        fingerprint.append("1");
                    } else {
                        fingerprint.append("0");
                    }
                    if (apps.containsKey("滴滴打车")) {
                        fingerprint.append("1");
                    } else {
                        fingerprint.append("0");
                    }
                    if (apps.containsKey("快的打车")) {
                        fingerprint.append("1");
                    } else {
                        fingerprint.append("0");
                    }
                    if (apps.containsKey("嘀嗒拼车")) {
                        fingerprint.append("1");
                    } else {
                        fingerprint.append("0");
                    }
                    if (apps.containsKey("51用车")) {
                        fingerprint.append("1");
                    } else {
                        fingerprint.append("0");
                    }
                    if (apps.containsKey("微微拼车")) {
                        fingerprint.append("1");
                    } else {
                        fingerprint.append("0");
                    }
                    if (apps.containsKey("爱拼车")) {
                        fingerprint.append("1");
                    } else {
                        fingerprint.append("0");
                    }
                    // Reversing puts the first appended digit at the least significant end.
                    // Example, assuming a one-character charging state "1", Wi-Fi connected and
                    // only the first label present: "10000" + "1" + twelve zeros reverses to a
                    // string worth 2^5 + 2^0 = 33.
                    cachedFingerprint = fingerprint.reverse().toString();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Parsing runs outside the try block, on whatever string is cached. The all-zero fallback
        // gives 0.
        return Long.valueOf(cachedFingerprint, 2).longValue();
    }
}
