/*
 * Tracks whether the device counts as charging from ACTION_BATTERY_CHANGED broadcasts and exposes
 * it as "1" or "0". The flag is static, so every receiver instance updates the same value, and it
 * reads "0" until a broadcast arrives.
 */
package com.evnonix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PowerQueryOperator extends BroadcastReceiver {
    private static boolean charging = false;

    public static String getChargingState() {
        return charging ? "1" : "0";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)){
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            int status = intent.getIntExtra("status", 1);
            // A full battery, level equal to scale, counts as charging even when unplugged;
            // missing extras default to 0 of 100, which is not full.
            if (level != scale) {
                charging = false;
            }else {
                charging = true;
            }
            // Status 2 and 5 match BatteryManager's charging and full states, and either one
            // forces true.
            if(status == 2 || status == 5) charging = true;
        }
    }
}
