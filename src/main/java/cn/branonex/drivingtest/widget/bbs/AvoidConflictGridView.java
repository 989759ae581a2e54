package cn.branonex.drivingtest.widget.bbs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * GridView for use inside a scrolling parent: it measures all of its rows instead of scrolling.
 * A tap on its empty area (not on a cell) goes to the {@link OnNoItemClickListener}.
 */
public class AvoidConflictGridView extends GridView {

    public interface OnNoItemClickListener {
        void onNoItemClick();
    }

    private OnNoItemClickListener onNoItemClickListener;

    public AvoidConflictGridView(Context context) {
        super(context);
    }

    public AvoidConflictGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnNoItemClickListener(OnNoItemClickListener listener) {
        this.onNoItemClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onNoItemClickListener != null
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == AdapterView.INVALID_POSITION) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                onNoItemClickListener.onNoItemClick();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
