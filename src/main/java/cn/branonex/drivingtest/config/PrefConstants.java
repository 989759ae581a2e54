package cn.branonex.drivingtest.config;

/** Preference keys and fixed values of the light-exam system and the account tips. */
public final class PrefConstants {
    /** Id of the built-in light-exam system, which is never reported as updated. */
    public static final String FIXED_SYSTEM_ID = "0";
    /** Prefix (plus the user id) of the flag: the auto-sync tip is still to be shown. */
    public static final String KEY_AUTO_SYNC_TIP = "auto_sync_tip_";
    /** Prefix (plus the user id) of the flag: the device-limit tip is still to be shown. */
    public static final String KEY_DEVICE_LIMIT_TIP = "device_limit_tip_";

    private PrefConstants() {
    }
}
