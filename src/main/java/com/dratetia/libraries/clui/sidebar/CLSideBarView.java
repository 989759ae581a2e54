package com.dratetia.libraries.clui.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A column of index letters beside a list: touching a letter scrolls the list to where the
 * letter starts, as the list's adapter ({@link SideBarIndexer}) tells.
 */
public class CLSideBarView extends View {
    private char[] letters = new char[0];
    private ListView listView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CLSideBarView(Context context) {
        this(context, null);
    }

    public CLSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF555555);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetters(char[] letters) {
        this.letters = letters;
        invalidate();
    }

    public void bindListView(ListView listView) {
        this.listView = listView;
    }

    public void setListView(ListView listView) {
        bindListView(listView);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        float slot = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            canvas.drawText(String.valueOf(letters[i]), getWidth() / 2f, slot * (i + 1), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0 || listView == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int index = (int) (event.getY() / getHeight() * letters.length);
            selectLetter(letters[Math.max(0, Math.min(index, letters.length - 1))]);
        }
        return true;
    }

    /** Scrolls the list to where the letter starts; nothing when the letter has no rows. */
    public void selectLetter(char letter) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof SideBarIndexer) {
            int position = ((SideBarIndexer) adapter).getToSelectionPosition(letter);
            if (position >= 0) {
                listView.setSelection(position);
            }
        }
    }
}
