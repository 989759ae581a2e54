package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The app's on/off switch (settings rows): an AppCompat switch, so checked-change listeners get
 * the CompoundButton that changed.
 */
public class CLSwitch extends SwitchCompat {

    public CLSwitch(Context context) {
        super(context);
    }

    public CLSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CLSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
