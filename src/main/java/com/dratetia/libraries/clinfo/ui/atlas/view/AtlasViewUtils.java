package com.dratetia.libraries.clinfo.ui.atlas.view;

import android.view.View;

/** Shows a shown view's hiding and a hidden one's showing. */
public final class AtlasViewUtils {

    private AtlasViewUtils() {
    }

    public static void toggleVisibility(View view) {
        view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
