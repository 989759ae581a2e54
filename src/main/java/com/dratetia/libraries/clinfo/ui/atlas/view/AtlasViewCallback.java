package com.dratetia.libraries.clinfo.ui.atlas.view;

/** What the atlas's pages tell the pager: a message to show. */
public interface AtlasViewCallback {

    void onMessage(String msg);
}
