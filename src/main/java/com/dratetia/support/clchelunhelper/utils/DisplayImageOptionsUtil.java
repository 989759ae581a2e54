/*
 * Shared placeholders for image loads: one solid-colour Drawable instance reused by every caller,
 * and a default avatar resource id.
 */
package com.dratetia.support.clchelunhelper.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.dratetia.support.clchelunhelper.R;

public class DisplayImageOptionsUtil {

    public static final Drawable PLACE_HOLDER = new ColorDrawable(0xffe9e9e9);

    public static final int PLACE_HOLDER_AVATAR = R.drawable.ch_profile_icon_defalut_avatar;
}
