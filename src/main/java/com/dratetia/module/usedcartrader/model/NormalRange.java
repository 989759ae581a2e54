package com.dratetia.module.usedcartrader.model;

import java.io.Serializable;

/** One chosen condition of the used-car list: its key, the text shown for it and the value sent. */
public class NormalRange implements Serializable {
    public String key;
    public String text;
    public String range;

    public NormalRange(String key, String text, String range) {
        this.key = key;
        this.text = text;
        this.range = range;
    }
}
