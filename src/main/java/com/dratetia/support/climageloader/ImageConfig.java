package com.dratetia.support.climageloader;

import android.widget.ImageView;

/** What {@link ImageLoader} shows: a picture's address, the view, and how the picture is fitted. */
public class ImageConfig {
    final String url;
    final ImageView target;
    final int placeholder;
    final boolean animate;
    final boolean centerCrop;
    final boolean circle;

    private ImageConfig(Builder builder) {
        url = builder.url;
        target = builder.target;
        placeholder = builder.placeholder;
        animate = builder.animate;
        centerCrop = builder.centerCrop;
        circle = builder.circle;
    }

    public static class Builder {
        private String url;
        private ImageView target;
        private int placeholder;
        private boolean animate = true;
        private boolean centerCrop;
        private boolean circle;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder into(ImageView target) {
            this.target = target;
            return this;
        }

        /** The drawable shown until the picture comes. */
        public Builder placeholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder dontAnimate() {
            animate = false;
            return this;
        }

        public Builder centerCrop() {
            centerCrop = true;
            return this;
        }

        /** Shows the picture cut to a circle (avatars). */
        public Builder circle() {
            circle = true;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
