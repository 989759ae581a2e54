package cn.branonex.baojia.ui.subsidy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A-Z (and #) index bar beside a list. Touching or sliding over a letter scrolls the bound
 * RecyclerView to that letter's first row, which its adapter finds as a {@link SectionIndexer} or a
 * {@link SideBarIndexer}; letters without rows are skipped. A bound text view shows the letter touched.
 */
public class RecyclerViewSideBar extends View {

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    private int touchedIndex = -1;
    private TextView letterView;

    /** An adapter that knows where each letter's rows start. */
    public interface SideBarIndexer {
        /** The position of the first row under the letter; -1 when none. */
        int getToSelectionPosition(char c);
    }

    public RecyclerViewSideBar(Context context) {
        this(context, null);
    }

    public RecyclerViewSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        setListView(recyclerView);
    }

    public void setTextView(TextView letterView) {
        this.letterView = letterView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            paint.setColor(i == touchedIndex ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
            float y = cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(LETTERS.charAt(i)), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = (int) (event.getY() / getHeight() * LETTERS.length());
        index = Math.max(0, Math.min(LETTERS.length() - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != touchedIndex) {
                    touchedIndex = index;
                    scrollToSection(index);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (letterView != null) {
                    letterView.setVisibility(GONE);
                }
                touchedIndex = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollToSection(int index) {
        if (letterView != null) {
            letterView.setText(String.valueOf(LETTERS.charAt(index)));
            letterView.setVisibility(VISIBLE);
        }
        if (recyclerView == null) {
            return;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int position;
        if (adapter instanceof SideBarIndexer) {
            position = ((SideBarIndexer) adapter).getToSelectionPosition(LETTERS.charAt(index));
        } else if (adapter instanceof SectionIndexer) {
            position = ((SectionIndexer) adapter).getPositionForSection(index);
        } else {
            return;
        }
        if (position < 0) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }
}
