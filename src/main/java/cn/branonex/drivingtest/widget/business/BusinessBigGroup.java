package cn.branonex.drivingtest.widget.business;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Group of large business entries on a subject's learning page. Each child may carry the subject
 * it belongs to as its tag ("1" or "4"); {@link #setType(int)} shows the untagged children and
 * those of that subject, and hides the others.
 */
public class BusinessBigGroup extends LinearLayout {

    private int type;

    public BusinessBigGroup(Context context) {
        super(context);
    }

    public BusinessBigGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The subject shown, 1 or 4. */
    public void setType(int type) {
        this.type = type;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object tag = child.getTag();
            boolean show = tag == null || String.valueOf(type).equals(String.valueOf(tag));
            child.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public int getType() {
        return type;
    }
}
