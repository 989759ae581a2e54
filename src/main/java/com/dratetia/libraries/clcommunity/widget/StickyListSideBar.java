/*
 * A vertical index bar that draws one character per section and scrolls a PinnedSectionListView to
 * the section touched. Its characters come from setSideData or, through bind, from the adapter's
 * pinned rows. onDraw splits the height into equal slots and stores the slot height, which
 * onTouchEvent uses to map a touch's y to a character; sectionIndexer then turns that character
 * into a list position. While a finger is down the bar shows a background and, if one is set, a
 * hint TextView with the character, and lifting or cancelling clears both. listView must be set
 * before touches arrive once data is present.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class StickyListSideBar extends View {
    private TextView hintView;
    private PinnedSectionListView listView;
    private SectionIndexer sectionIndexer = null;

    /**
     * Empty until data is set. While it is empty, touches are consumed without effect and nothing
     * is drawn.
     */
    private char[] sideChars;

    /**
     * Slot height in pixels. It stays 20 until the first onDraw with data recomputes it.
     */
    private int itemHeight = 20;

    @SuppressWarnings("FieldCanBeLocal")
    Paint paint;

    public StickyListSideBar(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public StickyListSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public StickyListSideBar(Context context) {
        super(context);
        initPaint();
    }

    /**
     * Only the first character of each string is kept. An empty string makes charAt(0) throw
     * StringIndexOutOfBoundsException.
     */
    public void setSideData(List<String> list) {
        sideChars = new char[list.size()];
        for (int i = 0; i < list.size(); i++) {
            sideChars[i] = list.get(i).charAt(0);
        }
        invalidate();
    }

    private void initPaint() {
        sideChars = new char[]{};
        paint = new Paint();
        paint.setColor(0xff555555);
        paint.setTextSize(getContext().getResources().getDimension(R.dimen.clcom_g_text_size_small2));
        paint.setAntiAlias(true);
        // CENTER alignment makes the x passed to drawText the horizontal middle of each character.
        paint.setTextAlign(Paint.Align.CENTER);
    }


    /**
     * 主动设置ListView和Indexer
     */
    public void setListAndIndexer(PinnedSectionListView listView,
                                  SectionIndexer sectionIndexer) {
        this.listView = listView;
        this.sectionIndexer = sectionIndexer;
    }

    /**
     * Ties the bar to a list of pinned sections: its letters follow the adapter's section rows,
     * those it holds already and those after each change.
     */
    public <A extends PinnedSectionListView.PinnedSectionListAdapter & SectionIndexer> void bind(
            PinnedSectionListView listView, A adapter) {
        setListAndIndexer(listView, adapter);
        // Rebuilds the letters from the rows whose view type is pinned, upper-casing each item's
        // string form, so pinned items "a" and "b" give "A" and "B".
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                List<String> letters = new ArrayList<>();
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.isItemViewTypePinned(adapter.getItemViewType(i))) {
                        letters.add(String.valueOf(adapter.getItem(i)).toUpperCase());
                    }
                }
                setSideData(letters);
            }
        };
        adapter.registerDataSetObserver(observer);
        // Called once right after registering, so the bar shows the adapter's current sections
        // without waiting for a change.
        observer.onChanged();
    }

    public void setTextView(TextView textView) {
        hintView = textView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (sideChars.length == 0) {
            return true;
        }

        // Integer division picks the slot. With itemHeight 20, a touch at y 105 gives slot 5, the
        // sixth character. Values outside the bar are clamped to the first or last slot.
        int i = (int) event.getY() / itemHeight;
        if (i >= sideChars.length) {
            i = sideChars.length - 1;
        } else if (i < 0) {
            i = 0;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            setBackgroundResource(R.drawable.clcom_shape_sidebar_bg);
            // The first entry jumps to the top of the list
            if (i == 0) {
                listView.setSelection(0);
                // Returns before the hint and the indexer are used, so the hint is not updated for
                // the first entry.
                return true;
            }

            if (hintView != null) {
                hintView.setVisibility(View.VISIBLE);
                hintView.setText("" + sideChars[i]);
            }
            if (sectionIndexer == null) {
                // Falls back to the list's adapter. That adapter must implement this class's
                // SectionIndexer, or the cast throws ClassCastException.
                sectionIndexer = (SectionIndexer) listView.getAdapter();
            }
            int position = sectionIndexer.getPositionForSection(sideChars[i]);
            // -1 means no position for this character, and the list is left where it is.
            if (position == -1) {
                return true;
            }
            listView.setSelection(position);
        } else {
            // Any other action, such as up or cancel, removes the pressed background and hides the
            // hint.
            setBackgroundColor(Color.TRANSPARENT);
            if (hintView != null) {
                hintView.setVisibility(View.INVISIBLE);
            }
        }
        // Returning true for every event keeps the following move and up events coming to this
        // view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sideChars.length == 0) {
            super.onDraw(canvas);
            return;
        }
        // For example, a 520 px tall bar with 26 characters gives slots of 20 px.
        itemHeight = getMeasuredHeight() / sideChars.length;

        float posX = getMeasuredWidth() / 2;
        for (int i = 0; i < sideChars.length; i++) {
            // The text baseline sits at the bottom edge of each slot, so character i is drawn
            // inside the slot from itemHeight * i to itemHeight * (i + 1).
            canvas.drawText(String.valueOf(sideChars[i]), posX, itemHeight
                    * (i + 1), paint);
        }
        super.onDraw(canvas);
    }


    public interface SectionIndexer {
        int getPositionForSection(char section);
    }
}
