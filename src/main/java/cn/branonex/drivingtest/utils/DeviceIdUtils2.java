package cn.branonex.drivingtest.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The installation's device id: a random UUID made on first use and kept in the app's private
 * preferences (no hardware identifiers are read).
 */
public class DeviceIdUtils2 {

    static final String PREFS = "device_id";
    static final String KEY_UUID = "device_uuid";

    private static DeviceIdUtils2 instance;
    private final UUID uuid;

    private DeviceIdUtils2(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = sp.getString(KEY_UUID, null);
        UUID id = null;
        if (saved != null) {
            try {
                id = UUID.fromString(saved);
            } catch (IllegalArgumentException ignored) {
            }
        }
        if (id == null) {
            id = UUID.randomUUID();
            sp.edit().putString(KEY_UUID, id.toString()).apply();
        }
        uuid = id;
    }

    public static synchronized DeviceIdUtils2 getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdUtils2(context);
        }
        return instance;
    }

    public UUID getDeviceUuid() {
        return uuid;
    }

    public UUID getDeviceId() {
        return uuid;
    }
}
