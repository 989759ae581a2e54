package com.dratetia.support.courier;

/** A screen asked for by its category (the module) and action (the path in it): built as the courier's {@link CourierUri}. */
public final class CourierRouteRequest {
    private CourierRouteRequest() {
    }

    public static class Builder {
        private final CourierUri.Builder uri = new CourierUri.Builder();

        public Builder category(String category) {
            uri.module(category);
            return this;
        }

        public Builder action(String action) {
            uri.path(action);
            return this;
        }

        public CourierUri build() {
            return uri.build();
        }
    }
}
