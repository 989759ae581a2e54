package com.dratetia.support.skinmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The layout inflater factory of a skinned screen: the screen's AppCompat delegate makes each view,
 * and the factory keeps the views it made (for a skin change) until the screen goes away.
 */
public class CLSMLayoutInflaterFactory implements LayoutInflater.Factory2 {
    private AppCompatDelegate delegate;
    private final List<WeakReference<View>> views = new ArrayList<>();

    public void setDelegate(AppCompatDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = delegate == null ? null : delegate.createView(parent, name, context, attrs);
        if (view != null) {
            views.add(new WeakReference<>(view));
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    /** Forgets the views of the screen that is going away. */
    public void clean() {
        views.clear();
    }
}
