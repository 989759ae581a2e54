/*
 * Supplies the pull-to-refresh header: it inflates a layout into itself and runs the loading view
 * inside it from the refresh frame's callbacks. onUIRefreshPrepare, called as the header gets
 * ready to show, starts the animation, and onUIReset, called when the header returns to rest,
 * stops it. The position, begin and complete callbacks do nothing.
 */
package com.dratetia.libraries.clcommunity.extra.ptr;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clui.tips.CLPageLoadingView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 进度条刷新Header
 *
 */
public class PtrDefaultHeader extends FrameLayout implements PtrUIHandler {

    private View headerView;
    private CLPageLoadingView loadingView;


    public PtrDefaultHeader(Context context) {
        super(context);
        initView(context);
    }

    public PtrDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PtrDefaultHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The four-argument FrameLayout constructor exists only from Lollipop, so this overload is
     * marked for that level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PtrDefaultHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // With a root passed, inflate attaches the layout to this view and returns this view
        // itself, so headerView is the header and the lookup below searches the inflated children.
        headerView = LayoutInflater.from(context).inflate(R.layout.clcom_widget_list_pull_refresh_headview, this);
        loadingView = headerView.findViewById(R.id.xlistview_header_arrow);
    }

    /**
     * INVISIBLE keeps the loading view's space in the layout, so the header's measured size does
     * not change.
     */
    public void hideArrow() {
        loadingView.setVisibility(INVISIBLE);
    }

    /**
     * 下拉的时候调用的方法
     *
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }


    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        loadingView.startLoading();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        loadingView.stopLoading();
    }
}
