package com.dratetia.libraries.clui.tab;

import android.content.Context;
import android.util.AttributeSet;

/** The clui library's tab strip: Material's tab layout under the library's name. */
public class TabLayout extends com.google.android.material.tabs.TabLayout {

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
