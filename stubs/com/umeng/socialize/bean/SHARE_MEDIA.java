// Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SHARE_MEDIA (no registry serves the
// SDK): the platforms a user can sign in or share with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA,
    QZONE
}
