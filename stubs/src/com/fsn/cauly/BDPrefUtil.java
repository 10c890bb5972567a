// Stand-in for the Cauly SDK's preference helper: values kept in SharedPreferences, maps as JSON object strings.
package com.fsn.cauly;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BDPrefUtil {

    static final String PREFS_NAME = "cauly_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // Never null: an empty map when nothing (or nothing readable) is stored.
    public static Map<String, String> getHashMap(Context context, String key) {
        Map<String, String> map = new HashMap<String, String>();
        if (context == null) {
            return map;
        }
        String json = prefs(context).getString(key, null);
        if (json == null) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                map.put(name, object.getString(name));
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }

    public static void setHashMap(Context context, String key, Map<String, String> map) {
        if (context == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            return;
        }
        prefs(context).edit().putString(key, object.toString()).apply();
    }

    public static int getIntValue(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return prefs(context).getInt(key, defaultValue);
    }
}
