/*
 * Full-screen image gallery layout: it inflates a background, a MultiTouchViewPager and a dismiss
 * view, and routes every touch itself in dispatchTouchEvent. Each event first passes through
 * down/up handling and the scale and tap detectors. Multi-pointer or scaling gestures then go to
 * the pager, text pages get normal dispatch, and otherwise a SwipeDetector's direction sends
 * horizontal swipes to the pager and vertical ones to DismissTouchListener. Dismiss progress fades
 * the background and pushes an overlay alpha to the presenter, and confirmed taps toggle the
 * presenter's overlay. setSendHeight replaces the adapter, so it must come before bind, which
 * hands data to whichever adapter is current.
 */
package com.dratetia.libraries.clinfo.ui.atlas.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.RestrictTo;
import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.model.topic.TopicDetailModel;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.presenter.InfoAtlasPresenter;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.view.AtlasPagerAdapter;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ImageAtlasView extends RelativeLayout implements View.OnClickListener, ViewPager.OnPageChangeListener, AtlasPagerAdapter, AtlasViewCallback, DismissTouchListener.DismissCallback {

    private final Context context;
    private ScaleGestureDetector scaleDetector;
    private GestureDetectorCompat gestureDetector;
    private ViewGroup rootLayout;
    private MultiTouchViewPager viewPager;
    private View backgroundView;
    private DismissTouchListener dismissTouchListener;
    private SwipeDetector swipeDetector;
    /**
     * Null from each touch down until the SwipeDetector reports a direction; while null, events
     * are either treated as multi-touch or consumed.
     */
    private SwipeDetector.SwipeDirection swipeDirection;
    /**
     * multiTouching is set once a gesture has more than one pointer and cleared only on the next
     * down, so it blocks the vertical dismiss for the rest of that gesture.
     */
    private boolean multiTouching, tapInside;
    private ImageAtlasAdapter adapter;

    /**
     * Passed unchanged to the ImageAtlasAdapter constructor; it is 0 until setSendHeight is
     * called.
     */
    private int sendHeight;

    private InfoAtlasPresenter pageCallback;

    public void setSendHeight(int sendHeight) {
        this.sendHeight = sendHeight;
        // A new adapter holds none of the data given to the earlier one through bind, so bind has
        // to run again after this.
        adapter = new ImageAtlasAdapter(context, sendHeight);
        viewPager.setAdapter(adapter);
    }

    public ImageAtlasView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ImageAtlasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ImageAtlasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void initViews() {
        inflate(getContext(), R.layout.clinfo_widget_information_altas, this);
        backgroundView = findViewById(R.id.backgroundView);
        rootLayout = findViewById(R.id.rlRoot);
        // This view is passed for both callback parameters. The listener is installed on
        // rootLayout but is also called directly from the touch routing below.
        dismissTouchListener = new DismissTouchListener(findViewById(R.id.dismissView), ImageAtlasView.this, ImageAtlasView.this);
        rootLayout.setOnTouchListener(dismissTouchListener);
        viewPager = findViewById(R.id.viewPager);
        // When this runs from a constructor, sendHeight is still 0. A later setSendHeight call
        // replaces this adapter with one built for the new height.
        adapter = new ImageAtlasAdapter(context, sendHeight);
        viewPager.setAdapter(adapter);
        // One page on each side of the current one is kept alive by the pager.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener());
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // only react to taps while the pager is idle
                if (viewPager.isIdle())
                    ImageAtlasView.this.onSingleTap(event, tapInside);
                // Returning false leaves the tap unconsumed; tapInside comes from the last down or
                // up event seen by handleTouch.
                return false;
            }
        });
        swipeDetector = new SwipeDetector(context) {
            @Override
            public void onSwipe(SwipeDirection direction) {
                // The subclass only records the direction; dispatchTouchEvent reads swipeDirection
                // to choose the target.
                swipeDirection = direction;
            }
        };
    }

    public void bind(InfoAtlasPresenter pageCallback, TopicDetailModel topicDetailModel) {
        this.pageCallback = pageCallback;
        // A null presenter is allowed: registration and the reset to page 0 are skipped, but the
        // adapter still gets the model with a null callback.
        if (pageCallback != null) {
            pageCallback.setAtlasView(this);
            pageCallback.setPage(0);
        }
        adapter.setData(topicDetailModel, pageCallback);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Dragging is cleared at the start of every event and set again only in the vertical
        // dismiss branch, so it is true only while that branch handles the current event.
        adapter.setDragging(false);
        // This runs before any routing, so the pager, dismiss listener and detectors always see
        // down and up events, even when a later branch consumes the event.
        handleTouch(event);

        // if we are in the middle of multi touch lets dispatch all input to the view pager
        if (swipeDirection == null && (scaleDetector.isInProgress() || event.getPointerCount() > 1)) {
            multiTouching = true;
            return viewPager.dispatchTouchEvent(event);
        }

        // if we are viewing text page
        if (adapter.isTextPage(viewPager.getCurrentItem())) {
            return super.dispatchTouchEvent(event);
        }

        swipeDetector.onTouch(event);

        if (swipeDirection == null) {
            // Until a direction is detected, moves are consumed here without reaching the pager or
            // the dismiss listener.
            return true;
        }
        switch (swipeDirection) {
            case UP:
            case DOWN:
                // we should make sure that view pager finished it's idle state and there is no multi touch
                if (!multiTouching && viewPager.isIdle()) {
                    adapter.setDragging(true);
                    return dismissTouchListener.onTouch(rootLayout, event);
                }
                // While multi-touching or while the pager is not idle, a vertical swipe falls
                // through and is consumed without dismissing.
                break;

            case LEFT:
            case RIGHT:
                return viewPager.dispatchTouchEvent(event);

        }
        return true;

    }

    private void handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP)
            onTouchUp(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            onTouchDown(event);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
    }

    private void onTouchDown(MotionEvent event) {
        // A new gesture clears the previous direction and multi-touch state, and the down is
        // forwarded so the pager and dismiss listener both have a starting point for later moves.
        swipeDirection = null;
        multiTouching = false;
        viewPager.dispatchTouchEvent(event);
        dismissTouchListener.onTouch(rootLayout, event);
        tapInside = isInsideImage(event);
    }


    private void onTouchUp(MotionEvent event) {
        dismissTouchListener.onTouch(rootLayout, event);
        viewPager.dispatchTouchEvent(event);
        tapInside = isInsideImage(event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (pageCallback != null) {
            // Keeps the presenter's page and the adapter's current page in step with the pager.
            pageCallback.setPage(position);
        }
        adapter.setCurrentPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private boolean isInsideImage(MotionEvent event) {
        // Always false, so tapInside is always false and every confirmed single tap toggles the
        // overlay when a presenter is set.
        return false;
    }

    private void onSingleTap(MotionEvent event, boolean insideImage) {
        if (!insideImage && pageCallback != null) {
            pageCallback.toggleOverlay();
        }
    }

    @Override
    public void close() {
        ((Activity) context).finish();
    }

    @Override
    public void onDismissProgress(float progress, int dismiss) {
        // alpha = 1 - |progress| / (4 * dismiss). For dismiss 400 and progress 200 it is 1 -
        // 200/1600 = 0.875, so overlayAlpha becomes 0.0875; at progress 800, alpha is 0.5 and the
        // overlay goes to 0.
        float alpha = 1 - (1f / dismiss / 4f * Math.abs(progress));
        backgroundView.setAlpha(alpha);
        float overlayAlpha = 1f;
        // The overlay stays fully opaque only at zero progress; any drag drops it to at most one
        // tenth of the background alpha.
        if (alpha != 1) {
            if (alpha < 0.8)
                overlayAlpha = 0f;
            else overlayAlpha = alpha / 10f;
        }
        if (pageCallback != null) {
            pageCallback.setBackgroundAlpha(overlayAlpha);
        }
    }

    @Override
    public void onMessage(String msg) {
        // Unlike the other presenter calls this has no null check, so a presenter must have been
        // bound before any message arrives.
        pageCallback.showMessage(msg);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            // Lets the adapter free its resources once the view leaves the window.
            adapter.release();
        }
    }
}
