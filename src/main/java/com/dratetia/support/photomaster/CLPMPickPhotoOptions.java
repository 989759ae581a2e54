package com.dratetia.support.photomaster;

import java.io.Serializable;

/**
 * What the asking screen allows: how many pictures it holds at most, and how many may be chosen
 * this time (0: up to the most it holds).
 */
public class CLPMPickPhotoOptions implements Serializable {

    private final int maxCount;
    private final int maxSelectCount;

    public CLPMPickPhotoOptions(int maxCount, int maxSelectCount) {
        this.maxCount = maxCount;
        this.maxSelectCount = maxSelectCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }
}
