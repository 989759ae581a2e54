// Stand-in for the Umeng social SDK's com.umeng.socialize.sso.UMSsoHandler (no registry serves the
// SDK; sign-in services are not rebuilt): takes a platform app's sign-in result.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
