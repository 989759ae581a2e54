/*
 * Supplies the pull-to-refresh header view for a PtrFrameLayout. Each constructor inflates the
 * header layout into this FrameLayout and keeps a reference to its loading animation view. The
 * frame drives the PtrUIHandler callbacks, but only two of them react: preparing a refresh starts
 * the animation and resetting stops it. Refresh begin, refresh complete and position changes are
 * ignored.
 */
package com.dratetia.support.cllistfragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dratetia.libraries.clui.tips.CLPageLoadingView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class ListFragmentPtrDefaultHeader extends FrameLayout implements PtrUIHandler {

    private View itemView;
    private CLPageLoadingView loadingView;


    public ListFragmentPtrDefaultHeader(Context context) {
        super(context);
        initViews();
    }

    public ListFragmentPtrDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ListFragmentPtrDefaultHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ListFragmentPtrDefaultHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    private void initViews() {
        // Passing this as the root attaches the inflated layout to the header, so itemView is the
        // header itself and findViewById searches its new children.
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.cllistfragment_widget_list_pull_refresh_headview, this);
        loadingView = itemView.findViewById(R.id.xlistview_header_arrow);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        loadingView.stopLoading();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        loadingView.startLoading();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }

    /**
     * INVISIBLE keeps the indicator's space in the layout, so hiding it does not change the
     * header's height.
     */
    public void hideIndicator() {
        loadingView.setVisibility(INVISIBLE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }
}
