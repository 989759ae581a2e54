package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.utils.EventTracker;

/**
 * Container of the learning page's entries that counts taps on them: every tap on a clickable
 * child with an id is reported as an event labelled with the subject and the child's id name.
 * Taps still reach the children as usual.
 */
public class ClickStatisticLayout extends LinearLayout {

    public static final String EVENT_ID = "learn_entry_click";

    private SubjectType subject;
    private final Rect hitRect = new Rect();

    public ClickStatisticLayout(Context context) {
        super(context);
    }

    public ClickStatisticLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickStatisticLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSubject(SubjectType subject) {
        this.subject = subject;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            View target = findClickable(this, (int) ev.getX(), (int) ev.getY());
            if (target != null && target.getId() != View.NO_ID) {
                try {
                    String label = getResources().getResourceEntryName(target.getId());
                    if (subject != null) {
                        label = "科目" + subject.value() + "-" + label;
                    }
                    EventTracker.onEvent(getContext(), EVENT_ID, label);
                } catch (Resources.NotFoundException e) {
                    // An id made at run time has no name to report.
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The deepest visible clickable view under (x, y), given in parent's coordinates. */
    private View findClickable(ViewGroup parent, int x, int y) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            child.getHitRect(hitRect);
            if (!hitRect.contains(x, y)) {
                continue;
            }
            if (child instanceof ViewGroup) {
                View inner = findClickable((ViewGroup) child,
                        x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY());
                if (inner != null) {
                    return inner;
                }
            }
            if (child.isClickable()) {
                return child;
            }
        }
        return null;
    }
}
