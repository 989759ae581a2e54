package com.dratetia.libraries.clinfo.widget.ad;

/** The ad places of the news screens. */
public final class AdConstants {

    /** The picture atlas's banner. */
    public static final String[] ATLAS_IDS = {"clinfo_atlas"};

    private AdConstants() {
    }
}
