// Stand-in for the Umeng social SDK's com.umeng.socialize.controller.UMSocialService (no registry
// serves the SDK; sign-in services are not rebuilt): its configuration.
package com.umeng.socialize.controller;

import com.umeng.socialize.sso.SocializeConfig;

public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();

    public SocializeConfig getConfig() {
        return config;
    }
}
