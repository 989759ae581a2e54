package com.dratetia.support.ad.view.splash;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dratetia.support.ad.data.AdData2;
import com.dratetia.support.ad.data.ShowType;

/**
 * Shows a picture ad full screen.
 */
public class DefaultSplashProvider implements AdSplashView.SplashProvider {

    @Override
    public View provide(Context context, AdData2 adData) {
        if (!(adData.getShowType() instanceof ShowType.Image)) {
            return null;
        }
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(adData.getMediaUrl()).into(imageView);
        return imageView;
    }
}
