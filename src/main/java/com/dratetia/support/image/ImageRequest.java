package com.dratetia.support.image;

import android.widget.ImageView;

/** An image to load: its address and the view it goes into. */
public class ImageRequest {
    final String url;
    final ImageView target;

    private ImageRequest(ImageRequestBuilder builder) {
        url = builder.url;
        target = builder.target;
    }

    public static class ImageRequestBuilder {
        private String url;
        private ImageView target;

        public ImageRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public ImageRequestBuilder into(ImageView target) {
            this.target = target;
            return this;
        }

        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}
