package cn.branonex.drivingtest.feature.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;

/**
 * Marks a feature entry as shown to the user. The first time an entry (identified by its view id
 * name) is marked, the time is stored; the view is tagged so the same view is counted once.
 */
public final class ViewMarker {
    private static final String PREFS = "feature_view_marks";

    private ViewMarker() {
    }

    public static void mark(View view) {
        if (view == null || view.getId() == View.NO_ID || Boolean.TRUE.equals(view.getTag())) {
            return;
        }
        view.setTag(Boolean.TRUE);
        String name;
        try {
            name = view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            name = String.valueOf(view.getId());
        }
        SharedPreferences prefs = view.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains(name)) {
            prefs.edit().putLong(name, System.currentTimeMillis()).apply();
        }
    }
}
