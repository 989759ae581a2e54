package com.dratetia.support.ad.view.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dratetia.support.ad.data.AdData2;
import com.dratetia.support.ad.view.AdStateListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * The launch screen's ad slot. load() asks the ad suppliers for the slot ids; a delivered ad is
 * shown by the first provider that can display it and reported as shown, clicks are reported
 * too. No ad supplier delivers in this build, so a load ends in onLoadEmpty and the host moves on.
 */
public class AdSplashView extends FrameLayout {

    /** Turns a delivered ad into a view; returns null for ads it cannot show. */
    public interface SplashProvider {
        View provide(Context context, AdData2 adData);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SplashProvider> providers = new ArrayList<>();
    private AdStateListener2 stateListener;
    private String[] ids = new String[0];
    private boolean forceShow;

    public AdSplashView(Context context) {
        this(context, null);
    }

    public AdSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addProvider(SplashProvider provider) {
        if (provider != null) {
            providers.add(provider);
        }
    }

    /** Shows the ad even where the slot's frequency rules would skip it. */
    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    public void setStateListener(AdStateListener2 stateListener) {
        this.stateListener = stateListener;
    }

    public void setIds(String[] ids) {
        this.ids = ids != null ? ids : new String[0];
    }

    public void load(Activity activity) {
        if (stateListener != null) {
            stateListener.onLoadStart();
        }
        // The answer arrives after the call returns, as a network answer would.
        handler.post(() -> onAdsLoaded(new ArrayList<>()));
    }

    private void onAdsLoaded(List<AdData2> ads) {
        if (ads.isEmpty() || ids.length == 0) {
            if (stateListener != null) {
                stateListener.onLoadEmpty();
            }
            return;
        }
        if (stateListener != null) {
            stateListener.onLoadSuccessful();
        }
        final AdData2 ad = ads.get(0);
        for (SplashProvider provider : providers) {
            View view = provider.provide(getContext(), ad);
            if (view != null) {
                removeAllViews();
                addView(view);
                setVisibility(VISIBLE);
                setOnClickListener(v -> {
                    if (stateListener != null) {
                        stateListener.onAdClicked(ad);
                    }
                });
                if (stateListener != null) {
                    stateListener.onShown(ad);
                }
                return;
            }
        }
        if (stateListener != null) {
            stateListener.onLoadEmpty();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
