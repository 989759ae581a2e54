package com.dratetia.libraries.clui.text.span;

import android.text.style.ForegroundColorSpan;

/**
 * Marks an "@name" mention in a text: the mentioned user's name and uid, drawn in the mention
 * colour.
 */
public class AtSpan extends ForegroundColorSpan {

    public static final int COLOR = 0xFF378FFF;

    private final String name;
    private final String uid;

    public AtSpan(String name, String uid) {
        super(COLOR);
        this.name = name;
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }
}
