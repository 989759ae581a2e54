/*
 * A pull-to-refresh frame that meets NoScrollable by flipping the view's enabled flag.
 * enableScroll(false) therefore disables the whole frame, not only its scrolling. The constructors
 * only forward to PtrFrameLayout.
 */
package cn.branonex.wzsearch.ui.tab_forum.news.extra.ptr;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class NoScrollPtrRefresh extends PtrFrameLayout implements NoScrollable {
    public NoScrollPtrRefresh(Context context) {
        super(context);
    }

    @Override
    public void enableScroll(boolean enable) {
        setEnabled(enable);
    }

    public NoScrollPtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollPtrRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
