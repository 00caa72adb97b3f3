/*
 * Keeps events in an in-memory list that is mirrored as a JSON array in a private preferences file
 * named prefs_ plus the key, stored under that same key. The constructor reloads any saved list,
 * so cached events survive a restart until cleared.
 */
package com.evnonix.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于SharedPreferences实现的事件上报缓存管理。
 */
public class SharedPreferencesCache implements EventCacheStrategy {

    private List<Event> mEvents;
    private String mPreferencesKey;
    private Gson mGson;
    private SharedPreferences mPreferences;

    public SharedPreferencesCache(Context context, String preferencesKey) {
        mGson = new GsonBuilder().create();

        mPreferencesKey = preferencesKey;
        mPreferences = context.getSharedPreferences("prefs_" + mPreferencesKey, Context.MODE_PRIVATE);

        String eventsJson = mPreferences.getString(mPreferencesKey, "");
        if (TextUtils.isEmpty(eventsJson)) {
            mEvents = new ArrayList<>();
        } else {
            mEvents = mGson.fromJson(eventsJson, new TypeToken<ArrayList<Event>>(){}.getType());
        }
    }

    @Override
    public synchronized void cache(Event event) {
        mEvents.add(event);
        // Each call rewrites the whole list, so its cost grows with the number of cached events.
        String eventsJson = mGson.toJson(mEvents);
        mPreferences.edit().putString(mPreferencesKey, eventsJson).apply();
    }

    @Override
    public synchronized void clear() {
        mEvents.clear();
        // Clears every entry in the preferences file, which holds only this key.
        mPreferences.edit().clear().apply();
    }

    @Override
    public List<Event> getEvents() {
        // Returns the live list, not a copy, so callers see later additions and the clear.
        return mEvents;
    }
}
