package cn.branonex.baojia.utils.order;

import android.content.Context;

import com.dratetia.support.courier.CourierManager;

/** Which privacy agreements the user has accepted, by name. */
public final class Privacy {
    private Privacy() {
    }

    private static android.content.SharedPreferences prefs() {
        Context context = CourierManager.getInstance().getAppContext();
        return context.getSharedPreferences("baojia_prefs", Context.MODE_PRIVATE);
    }

    public static boolean isAgreed(String name) {
        return prefs().getBoolean("privacy_" + name, false);
    }

    public static void setAgreed(String name) {
        prefs().edit().putBoolean("privacy_" + name, true).apply();
    }
}
