package com.dratetia.clshare.client;

import com.dratetia.clshare.api.DratetiaShareCallback;

/** The result of a share or sign-in, under the name the web screen uses; see {@link DratetiaShareCallback}. */
public interface SocialShareCallback extends DratetiaShareCallback {
}
