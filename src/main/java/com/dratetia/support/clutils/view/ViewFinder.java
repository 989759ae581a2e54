package com.dratetia.support.clutils.view;

import android.app.Activity;
import android.view.View;

/** Finds the views of a screen or of a view tree by id. */
public class ViewFinder {
    private final Activity activity;
    private final View root;

    public ViewFinder(Activity activity) {
        this.activity = activity;
        this.root = null;
    }

    public ViewFinder(View root) {
        this.activity = null;
        this.root = root;
    }

    public View find(int id) {
        return activity != null ? activity.findViewById(id) : root.findViewById(id);
    }
}
