package com.dratetia.libraries.clinfo.ui.atlas.mvp.model;

/** What the atlas shares: the topic from its first picture, the picture shown from the others. */
public class AtlasShareModel {

    public boolean sharesImage(int page) {
        return page > 0;
    }
}
