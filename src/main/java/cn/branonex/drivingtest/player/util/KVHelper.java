package cn.branonex.drivingtest.player.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.drivingtest.app.JKApplication;

/** Small key-value store of the app (one SharedPreferences file), for values kept across runs. */
public class KVHelper {
    private static final String FILE = "kv_helper";
    private static KVHelper instance;

    private final SharedPreferences prefs;

    private KVHelper(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized KVHelper getInstance() {
        if (instance == null) {
            instance = new KVHelper(JKApplication.getAppContext());
        }
        return instance;
    }

    /** Stores a String, Boolean, Integer, Long or Float under the key (other values as text). */
    public void addValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public String getStringValue(String key, String defValue) {
        try {
            return prefs.getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public long getLongValue(String key, long defValue) {
        try {
            return prefs.getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public boolean getBooleanValue(String key, Boolean defValue) {
        try {
            return prefs.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }
}
