package cn.branonex.baojia.utils.order;

import android.content.Context;

import com.dratetia.support.courier.CourierManager;

/** The car of a quick inquiry that was not sent, offered again next time. */
public final class Draft {
    private Draft() {
    }

    private static android.content.SharedPreferences prefs() {
        Context context = CourierManager.getInstance().getAppContext();
        return context.getSharedPreferences("baojia_prefs", Context.MODE_PRIVATE);
    }

    public static String getCarId() {
        return prefs().getString("draft_car_id", null);
    }

    /** Forgets the draft once the inquiry for that car is sent. */
    public static void clear(String carId) {
        if (carId != null && carId.equals(getCarId())) {
            prefs().edit().remove("draft_car_id").apply();
        }
    }
}
