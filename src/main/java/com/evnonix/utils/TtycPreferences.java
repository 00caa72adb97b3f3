/*
 * Reads and writes app flags and cached strings in SharedPreferences. Each method reopens its file
 * by name rather than holding an instance. Most setters hand their editor to EditorUtils.apply;
 * clearAll commits the user file directly. Boolean flags whose absence should mean "show" default
 * to true. Set-once markers are tested with contains, so any stored value counts.
 */
package com.evnonix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnonix.TTYCApplication;

/**
 * Static accessors over private SharedPreferences files (MODE_PRIVATE): ttyc_init, ttyc_sp, ttyc_spcar,
 * ttyc_global_config and ttyc_sp_user. Every call goes through TTYCApplication.mContext, so that
 * must be set before first use. String getters return "" when the key is unset.
 */
public final class TtycPreferences {
    /**
     * Public, mutable ints shared with callers; no method in this class reads them.
     */
    public static int requestCodeOne = 101;
    public static int requestCodeTwo = 102;

    public static boolean isFirstLaunch() {
        // Only the presence of "first_time" matters. This stays true until markFirstLaunch runs,
        // and ttyc_init is not wiped by clearAll, so it stays false after that.
        return !TTYCApplication.mContext.getSharedPreferences("ttyc_init", Context.MODE_PRIVATE).contains("first_time");
    }

    public static void markFirstLaunch() {
        SharedPreferences.Editor sp_InitEdit = TTYCApplication.mContext.getSharedPreferences("ttyc_init", Context.MODE_PRIVATE).edit();
        // The stored text is never read back; only the key's presence is tested.
        sp_InitEdit.putString("first_time", "first");
        EditorUtils.apply(sp_InitEdit);
    }

    public static void setStartupInfo(String info) {
        EditorUtils.apply(TTYCApplication.mContext.getSharedPreferences("ttyc_init", Context.MODE_PRIVATE).edit().putString("Startup_Info", info));
    }

    public static String getStartupInfo() {
        // Returns "" until setStartupInfo has stored a value. ttyc_init survives clearAll, so the
        // value outlives a reset.
        return TTYCApplication.mContext.getSharedPreferences("ttyc_init", Context.MODE_PRIVATE).getString("Startup_Info", "");
    }

    public static void markCarLifeByjsIntroShown() {
        SharedPreferences.Editor sp_Edit = TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit();
        sp_Edit.putBoolean("car_life_byjs_intro_show", true);
        EditorUtils.apply(sp_Edit);
    }

    /**
     * Defaults to false, so the intro counts as not shown until marked.
     */
    public static boolean isCarLifeByjsIntroShown() {
        return TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).getBoolean("car_life_byjs_intro_show", false);
    }

    public static void setUserSelectedCity(String city) {
        // ttyc_spcar is not cleared by clearAll, so the selected city persists.
        EditorUtils.apply(TTYCApplication.mContext.getSharedPreferences("ttyc_spcar", Context.MODE_PRIVATE).edit().putString("user_selected_city", city));
    }

    public static String getUserSelectedCity() {
        return TTYCApplication.mContext.getSharedPreferences("ttyc_spcar", Context.MODE_PRIVATE).getString("user_selected_city", "");
    }

    public static void setCarVersion(String ver) {
        EditorUtils.apply(TTYCApplication.mContext.getSharedPreferences("ttyc_spcar", Context.MODE_PRIVATE).edit().putString("car_version", ver));
    }

    public static String getCarVersion() {
        // Unlike most getters, this one defaults to "1", not to an empty string.
        return TTYCApplication.mContext.getSharedPreferences("ttyc_spcar", Context.MODE_PRIVATE).getString("car_version", "1");
    }

    public static void setNearbyFilterForDeparture(String filter) {
        EditorUtils.apply(TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit().putString("nearbyFilterForDeparture", filter));
    }

    public static void setNearbyFilterForDestination(String filter) {
        EditorUtils.apply(TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit().putString("nearbyFilterForDestination", filter));
    }

    public static String getNearbyFilterForDestination() {
        // Empty until set, and empty again after clearAll wipes ttyc_sp.
        return TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).getString("nearbyFilterForDestination", "");
    }

    public static void setCarList(String carList) {
        EditorUtils.apply(TTYCApplication.mContext.getSharedPreferences("ttyc_spcar", Context.MODE_PRIVATE).edit().putString("car_list", carList));
    }

    /** The cached car list (CarBean JSON) that the car sort request stored; "[]" before one. */
    public static String getCarList() {
        return TTYCApplication.mContext.getSharedPreferences("ttyc_spcar", Context.MODE_PRIVATE).getString("car_list", "[]");
    }

    public static void setCarNameList(String carNameList) {
        // Stored in ttyc_spcar next to car_list.
        EditorUtils.apply(TTYCApplication.mContext.getSharedPreferences("ttyc_spcar", Context.MODE_PRIVATE).edit().putString("car_name_list", carNameList));
    }

    public static void setNewPositionCome(String position) {
        SharedPreferences.Editor sp_Edit = TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit();
        sp_Edit.putString("new_positioncome", position);
        EditorUtils.apply(sp_Edit);
    }

    public static String getPositionCome() {
        // Reads "positioncome", a different key from the "new_positioncome" that
        // setNewPositionCome writes. Values from that setter come back through getNewPositionCome
        // instead.
        return TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).getString("positioncome", "");
    }

    public static void setNewPositionBack(String position) {
        SharedPreferences.Editor sp_Edit = TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit();
        sp_Edit.putString("new_positionback", position);
        EditorUtils.apply(sp_Edit);
    }

    public static String getNewPositionCome() {
        return TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).getString("new_positioncome", "");
    }

    public static void setSnsHeartBeatCache(String cache) {
        SharedPreferences.Editor sp_Edit = TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit();
        sp_Edit.putString("sns_heart_beat_cache", cache);
        EditorUtils.apply(sp_Edit);
    }

    public static void markRecallRead(String clientid) {
        SharedPreferences.Editor sp_Edit = TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit();
        // The key joins "recall" with the client id, for example "recall42", and the flag is
        // stored as false.
        sp_Edit.putBoolean("recall" + clientid, false);
        EditorUtils.apply(sp_Edit);
    }

    public static String getPositionBack() {
        // Likewise reads "positionback", while setNewPositionBack writes "new_positionback".
        return TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).getString("positionback", "");
    }

    public static void setCarlifeConfig(String config) {
        SharedPreferences.Editor sp_Edit = TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit();
        sp_Edit.putString("carlife_config", config);
        EditorUtils.apply(sp_Edit);
    }

    public static void setCashCache(String cache) {
        SharedPreferences.Editor sp_Edit = TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit();
        sp_Edit.putString("cash_cache", cache);
        EditorUtils.apply(sp_Edit);
    }

    public static String getNewPositionBack() {
        return TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).getString("new_positionback", "");
    }

    public static boolean isShowGuide() {
        // Absent flags read as true, so the guide shows until hideGuide stores false. The bing
        // hint, Carlife intro and both red-point flags below follow the same pattern.
        return TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).getBoolean("showGuide", true);
    }

    public static void hideGuide() {
        SharedPreferences.Editor sp_Edit = TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit();
        sp_Edit.putBoolean("showGuide", false);
        EditorUtils.apply(sp_Edit);
    }

    public static boolean isShowBingHint() {
        return TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).getBoolean("ShowBingHintDialog", true);
    }

    public static void hideBingHint() {
        SharedPreferences.Editor sp_Edit = TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit();
        sp_Edit.putBoolean("ShowBingHintDialog", false);
        EditorUtils.apply(sp_Edit);
    }

    public static boolean isShowCarlifeIntroduce() {
        return TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).getBoolean("ShowCarlifeIntroduceDialog", true);
    }

    public static void markCarlifeIntroduceDialogShown() {
        SharedPreferences.Editor sp_Edit = TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit();
        sp_Edit.putBoolean("ShowCarlifeIntroduceDialog", false);
        EditorUtils.apply(sp_Edit);
    }

    public static boolean isRedPointOnCarlifeEntry() {
        return TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).getBoolean("RedPointOnCarlifeEntry", true);
    }

    public static void clearRedPointOnCarlifeEntry() {
        // clearAll wipes ttyc_sp, so after a reset this red point reads true again.
        SharedPreferences.Editor sp_Edit = TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit();
        sp_Edit.putBoolean("RedPointOnCarlifeEntry", false);
        EditorUtils.apply(sp_Edit);
    }

    public static boolean isRedPointOnDiscoveryWithCarlife() {
        return TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).getBoolean("RedPointOnDiscoveryWithCarlife", true);
    }

    public static void clearRedPointOnDiscoveryWithCarlife() {
        SharedPreferences.Editor sp_Edit = TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit();
        sp_Edit.putBoolean("RedPointOnDiscoveryWithCarlife", false);
        EditorUtils.apply(sp_Edit);
    }

    public static void setSnsHeartBeat(String beat) {
        SharedPreferences.Editor sp_Edit = TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit();
        sp_Edit.putString("sns_heart_beat", beat);
        EditorUtils.apply(sp_Edit);
    }

    public static boolean isFirstDriverPublish() {
        // True until any value exists under "first_driver_publish"; the value itself is ignored.
        return !TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).contains("first_driver_publish");
    }

    public static void setLastPayWay(int code) {
        SharedPreferences.Editor sp_Edit = TTYCApplication.mContext.getSharedPreferences("ttyc_spcar", Context.MODE_PRIVATE).edit();
        sp_Edit.putInt("last_pay_way", code);
        EditorUtils.apply(sp_Edit);
    }

    public static int getLastPayWay() {
        // Returns -1 when no pay way was stored.
        return TTYCApplication.mContext.getSharedPreferences("ttyc_spcar", Context.MODE_PRIVATE).getInt("last_pay_way", -1);
    }

    public static void setSysOptions(String sysOptions) {
        // sys_options lives in its own file, ttyc_global_config, which clearAll does not touch.
        SharedPreferences.Editor sp_Edit = TTYCApplication.mContext.getSharedPreferences("ttyc_global_config", Context.MODE_PRIVATE).edit();
        sp_Edit.putString("sys_options", sysOptions);
        EditorUtils.apply(sp_Edit);
    }

    public static void setShareRequestCache(String cache) {
        SharedPreferences.Editor sp_Edit = TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit();
        sp_Edit.putString("share_request_cache", cache);
        EditorUtils.apply(sp_Edit);
    }

    public static void markAuditMessageHeadRead() {
        SharedPreferences.Editor sp_Edit = TTYCApplication.mContext.getSharedPreferences("ttyc_spcar", Context.MODE_PRIVATE).edit();
        // Stores false under this flag. clearAll calls this method as its last step.
        sp_Edit.putBoolean("AuditMessageHeadRead", false);
        EditorUtils.apply(sp_Edit);
    }

    public static void setNewsDraftList(int cityId, String entity) {
        SharedPreferences.Editor sp_Edit = TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit();
        // Drafts are stored per city: cityId 12 uses "news_draft_list_12". getNewsDraftList builds
        // the same key from its id, so a draft is found only with the same city id.
        sp_Edit.putString("news_draft_list_" + cityId, entity);
        EditorUtils.apply(sp_Edit);
    }

    public static void setNewsDraftContent(int cityId, String content) {
        SharedPreferences.Editor sp_Edit = TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit();
        sp_Edit.putString("news_draft_content_" + cityId, content);
        EditorUtils.apply(sp_Edit);
    }

    public static String getCashCache() {
        return TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).getString("cash_cache", "");
    }

    public static String getCarlifeConfig() {
        return TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).getString("carlife_config", "");
    }

    public static String getSnsHeartBeat() {
        return TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).getString("sns_heart_beat", "");
    }

    public static void setChannelId(String channelId) {
        SharedPreferences.Editor sp_Edit = TTYCApplication.mContext.getSharedPreferences("ttyc_init", Context.MODE_PRIVATE).edit();
        sp_Edit.putString("channel_id", channelId);
        EditorUtils.apply(sp_Edit);
    }

    public static String getChannelId() {
        // Returns "" until setChannelId runs. It lives in ttyc_init, so it survives clearAll.
        return TTYCApplication.mContext.getSharedPreferences("ttyc_init", Context.MODE_PRIVATE).getString("channel_id", "");
    }

    public static String getNewsDraftList(int id) {
        return TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).getString("news_draft_list_" + id, "");
    }

    public static String getNewsDraftContent(int id) {
        // Mirrors setNewsDraftContent's key, "news_draft_content_" plus the id.
        return TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).getString("news_draft_content_" + id, "");
    }

    public static String getSnsHeartBeatCache() {
        return TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).getString("sns_heart_beat_cache", "");
    }

    public static String getSysOptions() {
        // Returns "" until setSysOptions has run.
        return TTYCApplication.mContext.getSharedPreferences("ttyc_global_config", Context.MODE_PRIVATE).getString("sys_options", "");
    }

    public static String getShareRequestCache() {
        return TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).getString("share_request_cache", "");
    }

    public static void touchPreferenceFiles() {
        // Each call opens or loads the named file and discards the result. Android caches the
        // instance per name, so later accessors reuse it. ttyc_global_config and ttyc_sp_user are
        // not touched here.
        TTYCApplication.mContext.getSharedPreferences("ttyc_init", Context.MODE_PRIVATE);
        TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE);
        TTYCApplication.mContext.getSharedPreferences("ttyc_spcar", Context.MODE_PRIVATE);
    }

    public static void clearAll() {
        SharedPreferences.Editor sp_Edit = TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit();
        // Wipes every key in ttyc_sp, so flags such as showGuide read their defaults again.
        sp_Edit.clear();
        EditorUtils.apply(sp_Edit);
        SharedPreferences.Editor sp_Edit_User = TTYCApplication.mContext.getSharedPreferences("ttyc_sp_user", Context.MODE_PRIVATE).edit();
        sp_Edit_User.clear();
        // commit writes synchronously and returns a success flag, which is ignored here.
        sp_Edit_User.commit();
        SharedPreferences.Editor sp_Edit_Car = TTYCApplication.mContext.getSharedPreferences("ttyc_spcar", Context.MODE_PRIVATE).edit();
        // ttyc_spcar is not cleared: the city, car data and pay way survive, and only the two
        // audit flags are set to false. ttyc_init and ttyc_global_config are left as they are.
        sp_Edit_Car.putBoolean("AuditMessageCarRead", false);
        EditorUtils.apply(sp_Edit_Car);
        // Runs last and writes AuditMessageHeadRead as false through a separate editor on
        // ttyc_spcar.
        markAuditMessageHeadRead();
    }
}
