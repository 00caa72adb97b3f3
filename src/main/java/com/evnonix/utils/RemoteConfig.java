package com.evnonix.utils;

import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.app.AppGlobalManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's configuration texts as one key/value map, for the old screens: the prompt texts and
 * global settings that AppGlobalManager keeps (synced from the server), plus the messages shown
 * when posting, liking or replying is not allowed (app strings, as the current community screens
 * use). Built anew on each call, so it always reflects the last sync.
 */
public final class RemoteConfig {

    private static final RemoteConfig INSTANCE = new RemoteConfig();

    private RemoteConfig() {
    }

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public String get(String key) {
        return getConfigMap().get(key);
    }

    public boolean containsKey(String key) {
        return getConfigMap().containsKey(key);
    }

    public static HashMap<String, String> getConfigMap() {
        HashMap<String, String> map = new HashMap<>();
        put(map, GsonHolder.gson.toJsonTree(AppGlobalManager.getInstance().getGlobalConfig()));
        put(map, GsonHolder.gson.toJsonTree(AppGlobalManager.getInstance().getPrompt()));
        map.put("limit_sns_send_news_content", TTYCApplication.mContext.getString(R.string.limit_sns_send_news_content));
        map.put("limit_sns_send_favour_content", TTYCApplication.mContext.getString(R.string.limit_sns_send_favour_content));
        map.put("limit_sns_send_reply_content", TTYCApplication.mContext.getString(R.string.limit_sns_send_reply_content));
        return map;
    }

    public static HashMap<String, String> getConfig() {
        return getConfigMap();
    }

    public static HashMap<String, String> getConfigs() {
        return getConfigMap();
    }

    public static HashMap<String, String> getAll() {
        return getConfigMap();
    }

    private static void put(HashMap<String, String> map, JsonElement tree) {
        if (tree == null || !tree.isJsonObject()) {
            return;
        }
        JsonObject object = tree.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                map.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }
}
