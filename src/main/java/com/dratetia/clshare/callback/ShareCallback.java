package com.dratetia.clshare.callback;

import com.dratetia.clshare.api.DratetiaShareCallback;

/** The result of a share, under the name the share screens use; see {@link DratetiaShareCallback}. */
public interface ShareCallback extends DratetiaShareCallback {
}
