/*
 * Hides and shows children in pairs: changing one child through setChildVisibility changes its
 * next sibling too, or the previous one for the last child. hiddenCount tracks the children hidden
 * this way. When it reaches the child count, the whole layout is hidden, and showing a child makes
 * the layout visible again. Touch interception can also be switched on for all events.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class HandleLineView extends LinearLayout {

    /**
     * This counts only changes made through setChildVisibility; visibility set elsewhere is not
     * seen.
     */
    private int hiddenCount;

    private boolean interceptEnabled;

    public HandleLineView(Context context) {
        super(context);
    }

    public HandleLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildVisibility(View view, int visibility) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == view) {
                // If the child is already in the requested state, nothing changes.
                if (child.getVisibility() == visibility) {
                    break;
                }
                int index = 0;
                // 如果在最后一个
                if (i == childCount - 1) {
                    index = i - 1;
                } else {
                    index = i + 1;
                }
                if (index >= 0 && index < childCount) {
                    // 隐藏
                    if (visibility == View.GONE) {
                        if (getChildAt(index).getVisibility() != View.GONE) {
                            getChildAt(index).setVisibility(visibility);
                            hiddenCount += 1;
                        }
                        if (hiddenCount == childCount) {
                            setVisibility(visibility);
                        }
                    } else {
                        if (hiddenCount == childCount) {
                            setVisibility(visibility);
                        }
                        hiddenCount -= 1;
                        // The neighbor is shown only if more than one child would count as
                        // visible; otherwise the count is restored. E.g. 3 children with 2 hidden:
                        // showing one lowers the count to 1. Since 3 - 1 = 2 > 1, the hidden
                        // neighbor comes back, and the count ends at 0.
                        if (childCount - hiddenCount > 1 && getChildAt(index).getVisibility() == View.GONE) {
                            getChildAt(index).setVisibility(visibility);
                        } else {
                            hiddenCount += 1;
                        }
                    }
                }
                view.setVisibility(visibility);
                if (visibility == View.GONE) {
                    hiddenCount += 1;
                    if (hiddenCount == childCount) {
                        setVisibility(visibility);
                    }
                } else {
                    if (hiddenCount == childCount) {
                        setVisibility(visibility);
                    }
                    hiddenCount -= 1;
                }
                break;
            }
        }
    }

    public void setInterceptEnable(boolean interceptEnable) {
        this.interceptEnabled = interceptEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptEnabled) {
            // Returning true sends every touch to this layout's onTouchEvent, so the children get
            // none.
            return interceptEnabled;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
