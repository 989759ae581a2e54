/*
 * Wraps an existing AppCompatDelegate and forwards nearly every call to it unchanged, so the host
 * activity behaves as before. The one exception is view-factory installation. When the skin switch
 * stored in CLSMSharedPreference is on, the wrapper installs its own CLSMLayoutInflaterFactory on
 * the stored context's LayoutInflater, and that factory is handed the wrapped delegate. The
 * factory is created once in the constructor and cleaned in onDestroy before the wrapped delegate
 * is destroyed. A factory only affects inflations made after it is set, so installViewFactory has
 * to run before layouts are inflated.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

import com.dratetia.support.skinmanager.CLSMLayoutInflaterFactory;
import com.dratetia.support.skinmanager.utils.CLSMLogUtil;
import com.dratetia.support.skinmanager.utils.CLSMSharedPreference;

/**
 * 无侵入式实现{@link AppCompatDelegate}换肤的delegate
 */
public class CLSMAppCompatDelegate extends AppCompatDelegate {

    /**
     * Context whose LayoutInflater receives the factory and whose preferences decide if skinning
     * is on; it is held for the wrapper's whole life.
     */
    private Context context;
    /**
     * The real delegate: every forwarded call goes here, and when skinning is off it installs its
     * own view factory instead.
     */
    private AppCompatDelegate delegate;

    /**
     * LayoutInflater的Factory
     */
    private CLSMLayoutInflaterFactory layoutInflaterFactory;

    /**
     * Building the factory here keeps the field non-null, so onDestroy can call clean on it even
     * when skinning was off and the factory was never installed.
     */
    public CLSMAppCompatDelegate(AppCompatDelegate delegate, Context context) {
        this.context = context;
        this.delegate = delegate;
        layoutInflaterFactory = new CLSMLayoutInflaterFactory();
        layoutInflaterFactory.setDelegate(delegate);
    }

    @Nullable
    @Override
    public ActionBar getSupportActionBar() {
        return delegate.getSupportActionBar();
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        delegate.setSupportActionBar(toolbar);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return delegate.getMenuInflater();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        delegate.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onStop() {
        delegate.onStop();
    }

    @Override
    public void onPostResume() {
        delegate.onPostResume();
    }

    @Nullable
    @Override
    public <T extends View> T findViewById(int id) {
        return delegate.findViewById(id);
    }

    @Override
    public void setContentView(View v) {
        delegate.setContentView(v);
    }

    @Override
    public void setContentView(int resId) {
        delegate.setContentView(resId);
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams lp) {
        delegate.setContentView(v, lp);
    }

    @Override
    public void addContentView(View v, ViewGroup.LayoutParams lp) {
        delegate.addContentView(v, lp);
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        delegate.setTitle(title);
    }

    @Override
    public void invalidateOptionsMenu() {
        delegate.invalidateOptionsMenu();
    }

    @Override
    public void onDestroy() {
        // The factory is cleaned before the wrapped delegate is torn down, and clean runs whether
        // or not the factory was ever installed.
        layoutInflaterFactory.clean();
        delegate.onDestroy();
    }

    @Nullable
    @Override
    public ActionBarDrawerToggle.Delegate getDrawerToggleDelegate() {
        return delegate.getDrawerToggleDelegate();
    }

    @Override
    public boolean requestWindowFeature(int featureId) {
        return delegate.requestWindowFeature(featureId);
    }

    @Override
    public boolean hasWindowFeature(int featureId) {
        return delegate.hasWindowFeature(featureId);
    }

    @Nullable
    @Override
    public ActionMode startSupportActionMode(@NonNull ActionMode.Callback callback) {
        return delegate.startSupportActionMode(callback);
    }

    @Override
    public void installViewFactory() {
        // The switch is read at install time, so changing the preference only affects activities
        // whose factory is installed afterwards.
        if (CLSMSharedPreference.isEnable(context)) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // LayoutInflater accepts one factory and setFactory2 throws if one is already set, so
            // an existing factory is left in place and only a warning is logged; skinning then has
            // no effect on this inflater.
            if (layoutInflater.getFactory() == null) {
                layoutInflater.setFactory2(layoutInflaterFactory);
                CLSMLogUtil.d("set LayoutInflater factory success");
            } else {
                CLSMLogUtil.w("LayoutInflater already has a factory, set failed!");
            }
        } else {
            // With skinning off, the wrapped delegate installs its own factory, so inflation
            // behaves as it would without this wrapper.
            delegate.installViewFactory();
        }
    }

    @Override
    public View createView(@Nullable View parent, String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        // Still handled by the wrapped delegate even when skinning is on; the context used here is
        // the parameter, not the stored field.
        return delegate.createView(parent, name, context, attrs);
    }

    @Override
    public void setHandleNativeActionModesEnabled(boolean enabled) {
        delegate.setHandleNativeActionModesEnabled(enabled);
    }

    @Override
    public boolean isHandleNativeActionModesEnabled() {
        return delegate.isHandleNativeActionModesEnabled();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        delegate.onSaveInstanceState(outState);
    }

    @Override
    public boolean applyDayNight() {
        return delegate.applyDayNight();
    }

    @Override
    public void setLocalNightMode(int mode) {
        delegate.setLocalNightMode(mode);
    }
}
