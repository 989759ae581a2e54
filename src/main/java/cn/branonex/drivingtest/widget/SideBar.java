/*
 * Vertical A to Z index strip for a ListView. onDraw lays the 26 letters out in equal rows and
 * sets the row height, and onTouchEvent maps a touch's y to a letter, shows it in an optional tip
 * view and scrolls the list to that letter. The position comes from the list's adapter, which must
 * implement AlphaIndexer, unwrapped from a HeaderViewListAdapter when the list has headers or
 * footers. setListView must be called before the first touch.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

/**
 * 字母导航
 */
public class SideBar extends View {

    /**
     * 字母索引的接口
     */
    public interface AlphaIndexer {

        /**
         * Returns the adapter position for the letter, or -1 when there is none, which the touch
         * handler skips.
         */
        public abstract int getPositionForLetter(char letter);
    }

    Paint paint;
    private char[] letters;
    private ListView listView;
    private AlphaIndexer indexer = null;
    /**
     * Row height in pixels; 20 until the first onDraw replaces it with the measured height divided
     * by 26.
     */
    private int itemHeight = 20;
    private TextView tipView;

    public SideBar(Context context) {
        super(context);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

        paint = new Paint();
        paint.setColor(0xff666666);
        paint.setTextSize(getContext().getResources().getDimension(R.dimen.g_text_size_medium));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        indexer = getIndexer(listView);
    }

    private AlphaIndexer getIndexer(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // Throws ClassCastException when the adapter does not implement AlphaIndexer.
        return (AlphaIndexer) adapter;
    }

    public void setTextView(TextView tipView) {
        this.tipView = tipView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        float y = event.getY();
        // The float y is truncated before the division; with height 520, itemHeight is 20 and y
        // 105.7 gives index 5, the letter F. Touches above or below the strip are clamped to the
        // first or last letter.
        int index = (int) y / itemHeight;
        if (index >= letters.length) {
            index = letters.length - 1;
        } else if (index < 0) {
            index = 0;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            setBackgroundResource(R.drawable.shape_sidebar_bg);
            if (tipView != null) {
                tipView.setVisibility(VISIBLE);
                tipView.setText("" + letters[index]);
            }
            if (indexer == null) {
                indexer = getIndexer(listView);
            }
            int pos = indexer.getPositionForLetter(letters[index]);
            if (pos != -1) {
                // Adding the header count turns the adapter position into a ListView position,
                // since setSelection counts header rows.
                listView.setSelection(pos + listView.getHeaderViewsCount());
            }
        } else {
            // Up, cancel and any other action restore the transparent background and hide the tip.
            setBackgroundResource(android.R.color.transparent);
            if (tipView != null) {
                tipView.setVisibility(INVISIBLE);
            }
        }
        // Returning true keeps the view receiving the move events of the same gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        itemHeight = getMeasuredHeight() / letters.length;
        float x = getMeasuredWidth() / 2;
        for (int i = 0; i < letters.length; i++) {
            // Letter i has its baseline at the bottom of row i: 20, 40, 60 and so on for
            // itemHeight 20.
            canvas.drawText(String.valueOf(letters[i]), x, itemHeight * (i + 1), paint);
        }
        super.onDraw(canvas);
    }
}
