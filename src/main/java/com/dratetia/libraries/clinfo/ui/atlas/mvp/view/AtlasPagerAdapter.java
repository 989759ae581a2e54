package com.dratetia.libraries.clinfo.ui.atlas.mvp.view;

/** The atlas pager as its presenter knows it. */
public interface AtlasPagerAdapter {
}
