package cn.branonex.drivingtest.utils;

import android.os.Handler;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Turns a banner pager to the next page every few seconds while it has two or more banners and
 * is shown; a drag restarts the wait, and leaving the window stops the loop.
 */
public class BannerLoopHelper {

    static final long INTERVAL_MS = 4000L;

    private final Handler handler;
    private ViewPager pager;
    private PagerAdapter adapter;
    private ViewPager.OnPageChangeListener pageListener;
    private ViewPager.OnPageChangeListener dragListener;
    private android.view.View.OnAttachStateChangeListener attachListener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (pager == null || adapter == null) {
                return;
            }
            int count = adapter.getCount();
            if (count > 1 && pager.isShown()) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            }
            schedule();
        }
    };

    public BannerLoopHelper(Handler handler) {
        this.handler = handler;
    }

    /**
     * Starts looping {@code pager} over {@code adapter}. {@code banners} is the data behind the
     * adapter (nothing to loop when it has fewer than two items); {@code listener}, when not null,
     * also gets the page changes.
     */
    public void start(ViewPager pager, PagerAdapter adapter, List<?> banners,
                      ViewPager.OnPageChangeListener listener) {
        stop();
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
            this.pager.removeOnPageChangeListener(dragListener);
            this.pager.removeOnAttachStateChangeListener(attachListener);
        }
        this.pager = pager;
        this.adapter = adapter;
        pageListener = listener;
        dragListener = null;
        attachListener = null;
        if (listener != null) {
            pager.addOnPageChangeListener(listener);
        }
        if (banners == null || banners.size() < 2) {
            return;
        }
        dragListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    schedule();
                }
            }
        };
        pager.addOnPageChangeListener(dragListener);
        attachListener = new android.view.View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(android.view.View v) {
                schedule();
            }

            @Override
            public void onViewDetachedFromWindow(android.view.View v) {
                stop();
            }
        };
        pager.addOnAttachStateChangeListener(attachListener);
        schedule();
    }

    public void stop() {
        handler.removeCallbacks(next);
    }

    private void schedule() {
        handler.removeCallbacks(next);
        handler.postDelayed(next, INTERVAL_MS);
    }
}
