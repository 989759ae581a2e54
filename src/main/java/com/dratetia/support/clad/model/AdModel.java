package com.dratetia.support.clad.model;

/** One ad as the ad server delivers it. */
public class AdModel {
    private String imgURL;

    public String getImgURL() {
        return imgURL;
    }
}
