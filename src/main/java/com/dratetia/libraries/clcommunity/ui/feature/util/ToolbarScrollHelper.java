package com.dratetia.libraries.clcommunity.ui.feature.util;

import android.app.Activity;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.widget.toolbar.ClToolbar;

/**
 * A see-through toolbar over a list's head picture that turns white as the list scrolls up; it is
 * fully white once the list has scrolled by the given distance.
 */
public final class ToolbarScrollHelper {
    private ToolbarScrollHelper() {
    }

    public static void attach(Activity activity, RecyclerView list, ClToolbar toolbar, float distance) {
        toolbar.setToolBarBackgroundColor(Color.TRANSPARENT);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                float part = Math.min(1f, recyclerView.computeVerticalScrollOffset() / distance);
                toolbar.setToolBarBackgroundColor(Color.argb(Math.round(part * 255), 255, 255, 255));
            }
        });
    }
}
