package com.dratetia.libraries.clinfo.event;

import android.os.Bundle;

/** Tells the news lists of a topic whose replies or likes changed. */
public class TopicRefreshEvent {
    private int type;
    private Bundle data;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    public Bundle getData() {
        return data;
    }
}
