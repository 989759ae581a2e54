package cn.branonex.drivingtest.widget.baojia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Vertical A-Z index beside a list: touching or sliding over a letter scrolls the list to that
 * letter's section, as reported by the {@link SectionPositionProvider}.
 */
public class StickyListSideBar extends View {

    /** Finds the list position of a letter's section, or -1 if there is none. */
    public interface SectionPositionProvider {
        int getPositionForLetter(String letter);
    }

    private static final String[] LETTERS = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;
    private SectionPositionProvider provider;
    private int touchedIndex = -1;

    public StickyListSideBar(Context context) {
        this(context, null);
    }

    public StickyListSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void attachListView(ListView listView, SectionPositionProvider provider) {
        this.listView = listView;
        this.provider = provider;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = (float) getHeight() / LETTERS.length;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchedIndex ? 0xFF1E88E5 : 0xFF555555);
            float centerY = slot * i + slot / 2;
            canvas.drawText(LETTERS[i], x, centerY - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(0x22000000);
                if (index != touchedIndex) {
                    touchedIndex = index;
                    if (provider != null && listView != null) {
                        int position = provider.getPositionForLetter(LETTERS[index]);
                        if (position >= 0) {
                            listView.setSelection(position);
                        }
                    }
                    invalidate();
                }
                return true;
            default:
                setBackgroundColor(0x00000000);
                touchedIndex = -1;
                invalidate();
                return true;
        }
    }
}
