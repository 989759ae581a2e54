// Stand-in for the Umeng social SDK's configuration (no registry serves the SDK; sign-in services are
// not rebuilt): the single sign-on handlers by request code. None is registered here, so a
// platform's sign-in result finds no handler, as on a device without the platform's app.
package com.umeng.socialize.sso;

import android.util.SparseArray;

public class SocializeConfig {
    private final SparseArray<UMSsoHandler> handlers = new SparseArray<>();

    /** The handler that started the sign-in with this request code, or null. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return handlers.get(requestCode);
    }
}
