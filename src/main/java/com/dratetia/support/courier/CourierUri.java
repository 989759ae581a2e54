package com.dratetia.support.courier;

import android.os.Bundle;

/** A screen of a module: the module's name, the screen's path in it and the extras it is opened with. */
public class CourierUri {
    private final String module;
    private final String path;
    private final Bundle extras;

    private CourierUri(String module, String path, Bundle extras) {
        this.module = module;
        this.path = path;
        this.extras = extras;
    }

    public String getModule() {
        return module;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public static class Builder {
        private String module;
        private String path;
        private Bundle extras = new Bundle();

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder extras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public CourierUri build() {
            return new CourierUri(module, path, extras);
        }
    }
}
