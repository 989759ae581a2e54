package cn.branonex.drivingtest.player.util;

import android.util.Log;

/** Log helper of the voice player, under one tag. */
public final class LOGGER {
    private static final String TAG = "VoicePlayer";

    private LOGGER() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
