package com.dratetia.clshare.sdk;

import com.dratetia.clshare.sdk.data.ShareData;

/** Gives a screen's content to share, for each channel it offers. */
public interface ShareContentProvider {
    ShareChannel[] getChannels();

    ShareData createShareData(ShareChannel channel);
}
