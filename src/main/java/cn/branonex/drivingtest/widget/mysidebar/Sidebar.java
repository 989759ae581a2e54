package cn.branonex.drivingtest.widget.mysidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Vertical A-Z letter bar beside a list. Touching or sliding over a letter stops the list's fling
 * and reports the letter, so the host can jump to it.
 */
public class Sidebar extends View {

    public interface SidebarScrollListener {
        void onScrollToLetter(String letter);
    }

    private static final String[] LETTERS = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;
    private SidebarScrollListener listener;
    private int touchedIndex = -1;

    public Sidebar(Context context) {
        this(context, null);
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setonScrollListener(SidebarScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = (float) getHeight() / LETTERS.length;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchedIndex ? 0xFF1E88E5 : 0xFF666666);
            canvas.drawText(LETTERS[i], getWidth() / 2f, slot * i + slot / 2 - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int index = Math.max(0, Math.min(LETTERS.length - 1, (int) (event.getY() / getHeight() * LETTERS.length)));
            if (index != touchedIndex) {
                touchedIndex = index;
                if (listView != null) {
                    listView.smoothScrollBy(0, 0);
                }
                if (listener != null) {
                    listener.onScrollToLetter(LETTERS[index]);
                }
                invalidate();
            }
            return true;
        }
        touchedIndex = -1;
        invalidate();
        return true;
    }
}
