/*
 * Maps city names to city IDs using a JSON object read once from the asset file city_map.json when
 * the class is first loaded. getCityId returns the mapped string, or an empty string when the key
 * is absent or the file could not be read or parsed. Loading runs inside the static initializer,
 * so TTYCApplication.getInstance() must already return the application by the time any member of
 * this class is first used.
 */
package com.evnonix.newpage.position.util;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.evnonix.TTYCApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class CityMap {

    /**
     * Null whenever loading failed or the file was empty, and getCityId treats that as "no
     * mapping".
     */
    private static JSONObject mCityJson;

    static {
        loadCityMapFromFile();
    }

    public static String getCityId(String cityName) {
        if (mCityJson == null) {
            return "";
        } else {
            try {
                if (mCityJson.has(cityName)) {
                    return mCityJson.getString(cityName);
                } else {
                    return "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    private static void loadCityMapFromFile() {
        // Reset first so that any failure below leaves the map null rather than half-built.
        mCityJson = null;
        AssetManager am = TTYCApplication.getInstance().getAssets();
        InputStream is = null;
        try {
            is = am.open("city_map.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String strLine;
            while ((strLine = br.readLine()) != null) {
                // readLine strips line terminators, so the JSON is parsed as one joined line; this
                // is valid as long as no string value spans lines.
                sb.append(strLine);
            }
            br.close();
            String content = sb.toString();
            // An empty asset leaves mCityJson null, and new JSONObject("") is never attempted.
            if (!TextUtils.isEmpty(content)) {
                mCityJson = new JSONObject(content);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
