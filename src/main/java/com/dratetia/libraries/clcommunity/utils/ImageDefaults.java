package com.dratetia.libraries.clcommunity.utils;

import com.dratetia.libraries.clcommunity.R;

/** The community's default pictures. */
public final class ImageDefaults {
    /** Shown until a picture comes. */
    public static final int placeholder = R.drawable.clcom_image_placeholder;

    private ImageDefaults() {
    }
}
