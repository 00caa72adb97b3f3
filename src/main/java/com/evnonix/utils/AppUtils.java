package com.evnonix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.evnonix.HomeFragment;
import com.evnonix.TTYCApplication;
import com.evnonix.app.AppContainer;
import com.evnonix.app.AppGlobalManager;
import com.evnonix.keys.AkKeyManager;
import com.evnonix.service.SystemService;

/**
 * The old screens' saved state: the chosen role and home tab, cached server replies and drafts,
 * tip flags and the booking lead time. Values live in the ttyc_sp preferences (cleared at logout
 * by TtycPreferences.clearAll) unless TtycPreferences already keeps the same value. String
 * getters return "" when nothing was saved.
 */
public final class AppUtils {
    private static final String TAG = "AppUtils";

    public static final int ROLE_PASSENGER = 0;
    public static final int ROLE_DRIVER = 1;
    public static final int passengerRole = ROLE_PASSENGER;
    public static final int driverRole = ROLE_DRIVER;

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

    // ---- role and session

    /**
     * The role by name ("Driver" or "Passenger"): the same choice as saveUserRole and the home tab.
     */
    public static void setUserType(String type) {
        saveUserRole("Driver".equals(type) ? ROLE_DRIVER : ROLE_PASSENGER);
    }

    public static void saveUserRole(int role) {
        EditorUtils.apply(sp().edit().putInt("user_role", role));
    }

    public static int getCurrentRole() {
        return sp().getInt("user_role", ROLE_PASSENGER);
    }

    public static boolean isDriverMode() {
        return getCurrentRole() == ROLE_DRIVER;
    }

    public static boolean isDriver() {
        return isDriverMode();
    }

    public static void resetRole() {
        saveUserRole(ROLE_PASSENGER);
        setUserType("Passenger");
    }

    public static boolean isLogin() {
        return AppContainer.getInstance().getAccountManager().isAccountLogin();
    }

    /**
     * Drops what was cached for the role being left: the driver home page and the unsent driver
     * route.
     */
    public static void clearUserData() {
        EditorUtils.apply(sp().edit().remove("driver_home_cache").remove("guide_publish_cache"));
    }

    /**
     * Logout: empties the user's preferences.
     */
    public static void clearSession() {
        TtycPreferences.clearAll();
    }

    /**
     * The account was signed out or its ticket became invalid: same as clearSession.
     */
    public static void clearLoginData() {
        clearSession();
    }

    /**
     * Marks the start of a home screen session: the preference files are loaded once up front.
     */
    public static void initAppState() {
        TtycPreferences.touchPreferenceFiles();
    }

    /**
     * The home's tab is the role: its driver tab is the driver role, any other the passenger's.
     */
    public static void setHomeTab(int tab) {
        saveUserRole(tab == HomeFragment.driverTabId ? ROLE_DRIVER : ROLE_PASSENGER);
    }

    public static int getHomeTab() {
        return isDriverMode() ? HomeFragment.driverTabId : HomeFragment.passengerTabId;
    }

    // ---- booking

    /**
     * How long before the use time a ride must at least be booked, in minutes.
     */
    public static int getAdvanceMinutes() {
        return AppGlobalManager.getInstance().getGlobalConfig().call_space_time_hint;
    }

    public static int getAdvanceMinutesForDisplay() {
        return getAdvanceMinutes();
    }

    /**
     * The lead time the booked time is checked against, in minutes.
     */
    public static int getAdvanceCheckMinutes() {
        return AppGlobalManager.getInstance().getGlobalConfig().call_space_time;
    }

    /**
     * Whether a passenger may cancel a paid order, from the server's global config.
     */
    public static boolean isPaidCancelEnabled() {
        SystemService.GlobalConfigResult config = AkKeyManager.getInstance().getGlobalConfig();
        return config != null && config.passenger_cancel_order;
    }

    public static String getCarSortParam() {
        return TtycPreferences.getCarVersion();
    }

    public static void saveFromPlace(String json) {
        putString("from_place", json);
    }

    public static String getSavedFromPlace() {
        return getString("from_place");
    }

    public static void saveToPlace(String json) {
        putString("to_place", json);
    }

    public static String getSavedToPlace() {
        return getString("to_place");
    }

    /** The commute start when none was saved: the home place. */
    public static String getDefaultFromPlace() {
        return LoginUtils.getHomePlace();
    }

    /** The commute end when none was saved: the company place. */
    public static String getDefaultToPlace() {
        return LoginUtils.getCompanyPlace();
    }

    public static String getHomeAddress() {
        return LoginUtils.getHomePlace();
    }

    public static String getCompanyAddress() {
        return LoginUtils.getCompanyPlace();
    }

    public static void showUnfinishedHint() {
        Toast.makeText(TTYCApplication.mContext, "您有未完成的订单，请及时查看", Toast.LENGTH_LONG).show();
    }

    public static void saveBookorderId(long id) {
        EditorUtils.apply(sp().edit().putLong("share_bookorder_id", id));
    }

    public static long loadBookorderId() {
        return sp().getLong("share_bookorder_id", 0L);
    }

    // ---- caches of server replies

    public static void saveOpenedCities(String json) {
        putString("opened_cities", json);
    }

    public static String getOpenedCities() {
        return getString("opened_cities");
    }

    public static void saveSelectedCity(String json) {
        EditorUtils.apply(TTYCApplication.mContext.getSharedPreferences("ttyc_spcar", Context.MODE_PRIVATE).edit().putString("selected_city_bean", json));
    }

    public static String getSelectedCity() {
        return TTYCApplication.mContext.getSharedPreferences("ttyc_spcar", Context.MODE_PRIVATE).getString("selected_city_bean", "");
    }

    public static void saveDriverHomeCache(String json) {
        putString("driver_home_cache", json);
    }

    public static String getDriverHomeCache() {
        return getString("driver_home_cache");
    }

    public static String getDriverHomeJson() {
        return getDriverHomeCache();
    }

    public static void setGuidePublishCache(String json) {
        putString("guide_publish_cache", json);
    }

    public static String getGuidePublishCache() {
        return getString("guide_publish_cache");
    }

    public static void setCachedCompanyList(String json) {
        putString("company_list", json);
    }

    public static String getCachedCompanyList() {
        return getString("company_list");
    }

    public static void setCachedShareContent(String json) {
        putString("share_content", json);
    }

    public static String getCachedShareContent() {
        return getString("share_content");
    }

    public static void setFollowLimitStatus(String json) {
        putString("follow_limit_status", json);
    }

    public static String getFollowLimitStatus() {
        return getString("follow_limit_status");
    }

    public static void saveSnsAccountJson(String json) {
        putString("sns_account", json);
    }

    public static String getSnsAccountJson() {
        return getString("sns_account");
    }

    public static void saveOpenStatusJson(String json) {
        putString("sns_open_status", json);
    }

    public static String getOpenStatusJson() {
        return getString("sns_open_status");
    }

    public static void saveSnsOpen(boolean open) {
        putBoolean("sns_open", open);
    }

    public static void saveIMDraft(String json) {
        putString("im_draft", json);
    }

    public static String getIMDraft() {
        return getString("im_draft");
    }

    /**
     * The longest comment a user may type, from the server's global config.
     */
    public static int getMaxLength() {
        return AppGlobalManager.getInstance().getGlobalConfig().news_max_length;
    }

    // ---- audit and tip flags

    public static void setAuditing(boolean auditing) {
        putBoolean("car_auditing", auditing);
    }

    public static void setCarAuditInProgress(boolean auditing) {
        setAuditing(auditing);
    }

    public static void setRealNameAuditOpen(boolean open) {
        putBoolean("real_name_audit_open", open);
    }

    public static boolean isRealNameAuditOpen() {
        return sp().getBoolean("real_name_audit_open", false);
    }

    /** The head image audit tip (types 25, 26) was opened. */
    public static void setTipRead(boolean read) {
        putBoolean("head_image_tip_read", read);
    }

    public static void setActionTipClicked(boolean clicked) {
        setTipRead(clicked);
    }

    public static boolean isHeadImageVerified() {
        return sp().getBoolean("head_image_tip_read", false);
    }

    /** The car image audit tip (types 27, 28) was opened. */
    public static void setNoticeTipClicked(boolean clicked) {
        putBoolean("car_image_tip_read", clicked);
    }

    public static boolean isCarImageVerified() {
        return sp().getBoolean("car_image_tip_read", false);
    }

    /** The price explanation keeps its dot until it was opened once. */
    public static boolean isChargingSpecHighlighted() {
        return !sp().getBoolean("price_detail_opened", false);
    }

    public static void trackPriceDetailClick() {
        putBoolean("price_detail_opened", true);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
