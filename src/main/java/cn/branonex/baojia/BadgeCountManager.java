package cn.branonex.baojia;

import android.content.Context;

/** The count of news on the garage tab (saved cars whose price changed), kept in the module's preferences. */
final class BadgeCountManager {
    private final Context context;

    private BadgeCountManager(Context context) {
        this.context = context.getApplicationContext();
    }

    static BadgeCountManager getInstance(Context context) {
        return new BadgeCountManager(context);
    }

    int getCount() {
        return context.getSharedPreferences("baojia_prefs", Context.MODE_PRIVATE).getInt("garage_badge", 0);
    }
}
