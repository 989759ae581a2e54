package com.dratetia.support.ad.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dratetia.support.ad.business.adapter.MixedAdBannerAdapter;
import com.dratetia.support.ad.data.AdData2;
import com.dratetia.support.ad.view.AdStateListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner slot of the app's pages, bound to a page's lifecycle: it loads its slot ids when the
 * page is created, shows the delivered ads through its adapter (rotating them every scroll
 * interval) and reports through the state listener. No ad supplier delivers in this build, so a
 * load ends in onLoadEmpty and the slot hides itself.
 */
public class MixedAdBannerView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdData2> ads = new ArrayList<>();
    private MixedAdBannerAdapter adapter;
    private AdStateListener2 stateListener;
    private String[] ids = new String[0];
    private float scale;
    private long scrollInterval = 5000L;
    private int current;

    private final Runnable rotate = new Runnable() {
        @Override
        public void run() {
            if (ads.size() > 1) {
                show((current + 1) % ads.size());
                handler.postDelayed(this, scrollInterval);
            }
        }
    };

    public MixedAdBannerView(Context context) {
        this(context, null);
    }

    public MixedAdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(MixedAdBannerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setStateListener(AdStateListener2 stateListener) {
        this.stateListener = stateListener;
    }

    public void setIds(String[] ids) {
        this.ids = ids != null ? ids : new String[0];
    }

    /** Height as a share of the width (0 keeps the ad's own proportions). */
    public void setScale(float scale) {
        this.scale = Math.max(0f, Math.min(1f, scale));
        requestLayout();
    }

    public void setScrollInterval(long scrollInterval) {
        this.scrollInterval = scrollInterval;
    }

    public void attachTo(Fragment fragment) {
        bindLifecycle(fragment);
    }

    /** Loads once the owner is created and stops rotating when it is destroyed. */
    public void bindLifecycle(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onCreate(LifecycleOwner lifecycleOwner) {
                load(lifecycleOwner);
            }

            @Override
            public void onDestroy(LifecycleOwner lifecycleOwner) {
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    public void load(LifecycleOwner owner) {
        if (stateListener != null) {
            stateListener.onLoadStart();
        }
        // The answer arrives after the call returns, as a network answer would.
        handler.post(() -> onAdsLoaded(new ArrayList<>()));
    }

    private void onAdsLoaded(List<AdData2> loaded) {
        handler.removeCallbacks(rotate);
        ads.clear();
        if (ids.length > 0) {
            ads.addAll(loaded);
        }
        if (ads.isEmpty() || adapter == null) {
            removeAllViews();
            setVisibility(GONE);
            if (stateListener != null) {
                stateListener.onLoadEmpty();
            }
            return;
        }
        if (stateListener != null) {
            stateListener.onLoadSuccessful();
        }
        setVisibility(VISIBLE);
        show(0);
        handler.postDelayed(rotate, scrollInterval);
    }

    private void show(int index) {
        current = index;
        final AdData2 ad = ads.get(index);
        View view = adapter.createView(getContext(), ad);
        view.setOnClickListener(v -> {
            if (stateListener != null) {
                stateListener.onAdClicked(ad);
            }
            ad.handleClick(v);
        });
        removeAllViews();
        addView(view);
        if (stateListener != null) {
            stateListener.onShown(ad);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scale > 0f) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * scale), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
