package com.bytedance.sdk.openadsdk;

/** Stand-in for the ad supplier SDK's start-up settings (the SDK is not served; ads deliver none here). */
public class TTAdConfig {
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
