// Stand-in for the Umeng XP ad SDK's ad data service (obfuscated as com.umeng.newxp.c.a; no
// registry serves it). It loads no ad: the listener is never called.
package com.umeng.newxp.c;

import android.content.Context;

public class a {

    /** The ad slot. */
    public String i;

    public a() {
    }

    public a(String slotId) {
        i = slotId;
    }

    /** Asks for the slot's ads; none come. */
    public void a(Context context, Object listener, boolean autoFill) {
    }
}
