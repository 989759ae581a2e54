package com.dratetia.support.clutils.view;

import android.view.View;

/** Finds the views of a layout by id, typed as the caller needs. */
public class ViewFinder {
    private final View root;

    public ViewFinder(View root) {
        this.root = root;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        return (T) root.findViewById(id);
    }
}
