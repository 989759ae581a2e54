package com.dratetia.support.image;

import android.content.Context;

import com.bumptech.glide.Glide;

/** Loads the requested image into its view (through Glide). */
public final class ImageLoader2 {
    private ImageLoader2() {
    }

    public static void load(Context context, ImageRequest request) {
        if (request.target != null) {
            Glide.with(context).load(request.url).into(request.target);
        }
    }
}
