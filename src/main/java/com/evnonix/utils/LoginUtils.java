package com.evnonix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.evnonix.TTYCApplication;
import com.evnonix.app.AppContainer;
import com.evnonix.keys.AkKeyManager;
import com.evnonix.service.SystemService;

/**
 * What the old screens keep about the signed-in user between visits: the community rights the
 * server granted, the passenger's commute (home and company places, marks, car types, times) and
 * whether the first-run role choice is still due. Values live in the ttyc_sp preferences, which
 * logout empties; string getters return "" when nothing was saved.
 */
public final class LoginUtils {

    private static SharedPreferences sp() {
        return TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        return sp().getString(key, "");
    }

    private static void putString(String key, String value) {
        EditorUtils.apply(sp().edit().putString(key, value));
    }

    private static void putBoolean(String key, boolean value) {
        EditorUtils.apply(sp().edit().putBoolean(key, value));
    }

    public static boolean isLoggedIn() {
        return AppContainer.getInstance().getAccountManager().isAccountLogin();
    }

    /**
     * The role choice screen comes first until a role was chosen once.
     */
    public static boolean needSplash() {
        return !sp().contains("user_role");
    }

    // ---- community rights, from the heart beat

    public static void setSnsSendNews(boolean allowed) {
        putBoolean("sns_send_news", allowed);
    }

    public static void setSnsSendFavour(boolean allowed) {
        putBoolean("sns_send_favour", allowed);
    }

    public static void setSnsSendReply(boolean allowed) {
        putBoolean("sns_send_reply", allowed);
    }

    public static void setInternalUser(boolean internal) {
        putBoolean("internal_user", internal);
    }

    public static boolean canSendReply() {
        return sp().getBoolean("sns_send_reply", true);
    }

    public static boolean canSendFavour() {
        return sp().getBoolean("sns_send_favour", true);
    }

    /** Only the app's own staff may hide posts. */
    public static boolean canHideNews() {
        return sp().getBoolean("internal_user", false);
    }

    /**
     * Milliseconds between two heart beats of the community page, from the server's global
     * config (10 seconds until it arrived).
     */
    public static long getPantInterval() {
        SystemService.GlobalConfigResult config = AkKeyManager.getInstance().getGlobalConfig();
        return config != null && config.sns_pant_step > 0 ? config.sns_pant_step * 1000 : 10 * 1000;
    }

    // ---- the passenger's commute

    /** The action of the screen that started the current publish flow. */
    public static String getProcessAction() {
        Activity activity = ActivityStack.getTopActivity();
        String action = activity == null ? null : activity.getIntent().getAction();
        return action == null ? "" : action;
    }

    public static int getAdvanceMinutes() {
        return AppUtils.getAdvanceMinutes();
    }

    public static int getMinAdvanceMinutes() {
        return AppUtils.getAdvanceCheckMinutes();
    }

    public static void saveHomePlace(String json) {
        putString("home_place", json);
    }

    public static String getHomePlace() {
        return getString("home_place");
    }

    public static void saveCompanyPlace(String json) {
        putString("company_place", json);
    }

    public static String getCompanyPlace() {
        return getString("company_place");
    }

    /** The start of the last commute ride called. */
    public static String getLastHomePlace() {
        return AppUtils.getSavedFromPlace();
    }

    /** The end of the last commute ride called. */
    public static String getLastCompanyPlace() {
        return AppUtils.getSavedToPlace();
    }

    public static void saveComeMark(String mark) {
        putString("come_mark", mark);
    }

    public static String getComeMark() {
        return getString("come_mark");
    }

    public static void saveGoMark(String mark) {
        putString("go_mark", mark);
    }

    public static String getGoMark() {
        return getString("go_mark");
    }

    public static void saveCarType(String carType) {
        putString("passenger_car_type", carType);
    }

    public static String getSavedCarType() {
        return getString("passenger_car_type");
    }

    public static boolean isCarTypeSaved() {
        return sp().contains("passenger_car_type");
    }

    public static void savePassengerRule(String rule) {
        putString("passenger_rule", rule);
    }

    public static void saveComeType(String type) {
        putString("come_type", type);
    }

    public static void saveComeTime(String time) {
        putString("come_time", time);
    }

    public static void saveBackType(String type) {
        putString("back_type", type);
    }

    public static void saveBackTime(String time) {
        putString("back_time", time);
    }

    /**
     * Forgets the last published times and asks the publish screen to clear its time field when
     * it is shown again.
     */
    public static void clearPublishInfo() {
        EditorUtils.apply(sp().edit().remove("come_type").remove("come_time").remove("back_type")
                .remove("back_time").putBoolean("reset_time", true));
    }

    public static boolean shouldResetTime() {
        return sp().getBoolean("reset_time", false);
    }

    public static void clearResetTime() {
        putBoolean("reset_time", false);
    }
}
