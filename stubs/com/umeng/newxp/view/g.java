// Stand-in for the Umeng XP ad SDK's ad view manager (obfuscated as com.umeng.newxp.view.g; no
// registry serves it). It puts no ad into the container and never calls the load listener.
package com.umeng.newxp.view;

import android.content.Context;
import android.view.ViewGroup;

import com.umeng.newxp.c.a;

public class g {

    public g(Context context, a slot) {
    }

    /** Would fill the container with the slot's ads of the given style; none come. */
    public void a(ViewGroup container, int style, String[] keywords) {
    }

    /** Would be told when the ads have loaded; they never do. */
    public void a(Object loadListener) {
    }
}
