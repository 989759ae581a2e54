/*
 * Small helpers for user-profile views: a GIF check by file extension, loading a car icon scaled
 * to a fixed height, and formatting a level label. The car icon loads asynchronously: the icon is
 * shown at once with a placeholder, resized when the bitmap arrives, and only then is the listener
 * told its final width.
 */
package com.dratetia.support.clchelunhelper.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.support.climageloader.ImageConfig;
import com.dratetia.support.climageloader.ImageLoader;

import java.util.Locale;

public class HandleImgUtil {

    /**
     * 通过判断结尾是否为".gif" 来决定该文件是否为 gif文件
     */
    public static boolean isGifFile(@Nullable String filePath) {
        // Case-insensitive suffix test, so "A.GIF" matches, while a URL with a query string after
        // the extension does not.
        return !TextUtils.isEmpty(filePath) && filePath.toLowerCase().endsWith(".gif");
    }

    /**
     * 处理车标
     */
    public static void handleCarIcon(final ImageView carIcon, boolean showCar, String url, final float sexHeight, final OnHandlerCarIconListener listener) {
        if (carIcon == null) {
            return;
        }
        // The icon shows only when there is a URL and the caller asks for it; otherwise it is
        // hidden.
        if (!TextUtils.isEmpty(url) && showCar) {
            carIcon.setVisibility(View.VISIBLE);

            ImageLoader.displayImage(carIcon.getContext(),
                    new ImageConfig.Builder()
                            .url(url)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    if (resource == null) {
                                        return;
                                    }
                                    // Width follows the bitmap's aspect ratio at height sexHeight,
                                    // using float division so ratios like 50/40 are not cut to 1;
                                    // for example, a 120 by 40 bitmap at height 20 gives 60.
                                    int carWidth = (int) ((resource.getWidth() / (float) resource.getHeight()) * sexHeight);
                                    ViewGroup.LayoutParams carParam = carIcon.getLayoutParams();
                                    carParam.width = carWidth;
                                    carParam.height = (int) sexHeight;
                                    carIcon.setLayoutParams(carParam);
                                    carIcon.setImageBitmap(resource);
                                    // The listener fires only after the size is set, so the width
                                    // it receives matches the laid-out icon.
                                    if (listener != null) {
                                        listener.handlerCarIconComplete(carWidth);
                                    }
                                }
                            })
                            .placeholder(new ColorDrawable(0xffe9e9e9))
                            .build());
        } else {
            carIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 处理等级
     */
    public static void handleLevel(TextView tvLevel, int level) {
        if (tvLevel == null) {
            return;
        }
        // Prefixes a dot to the number, so level 5 becomes "· 5级".
        tvLevel.setText(String.format(Locale.getDefault(), "· %d级", level));
    }

    /**
     * 处理车标监听接口
     */
    public interface OnHandlerCarIconListener {
        void handlerCarIconComplete(int carWidth);
    }
}
