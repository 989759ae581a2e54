package com.dratetia.libraries.clui.text.span;

import android.text.style.ForegroundColorSpan;

/**
 * Marks an "@name" mention in a text: the mentioned user's name and uid, drawn in the mention
 * colour.
 */
public class AtSpan extends ForegroundColorSpan {

    public static final int COLOR = 0xFF378FFF;

    private String name;
    private String uid;
    private String showName;

    public AtSpan() {
        super(COLOR);
    }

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

    public void setName(String name) {
        this.name = name;
    }

    /** The name shown for the user (the remark name when there is one). */
    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
