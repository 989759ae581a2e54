/*
 * Draws a column of index characters and, on touch or drag, scrolls a PinnedSectionListView to the
 * section of the touched character, optionally echoing it in a hint TextView. onDraw splits the
 * height evenly among the characters and stores that slot height, which onTouchEvent uses to map a
 * touch back to a character. bindListView must be called before the first touch; a null indexer is
 * then taken from the list's adapter.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.branonex.baojia.R;

import com.hb.views.PinnedSectionListView;

import java.util.List;

public class StickyListSideBar extends View {

    private char[] letters;

    private PinnedSectionListView listView;

    private SectionIndexer2 indexer = null;
    Paint paint;
    /**
     * Slot height in pixels; 20 holds only until the first onDraw recomputes it.
     */
    private int letterHeight = 20;
    private TextView hintView;

    public StickyListSideBar(Context context) {
        super(context);
        init();
    }

    public StickyListSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickyListSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        letters = new char[]{
                '$', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
                'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
                'Y', 'Z', '#'};
        paint = new Paint();
        paint.setColor(0xFF555555);
        paint.setTextSize(getContext().getResources().getDimension(R.dimen.bj_g_text_size_small2));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void bindListView(PinnedSectionListView listView, SectionIndexer2 indexer) {
        this.listView = listView;
        this.indexer = indexer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division: a 560 px bar with the 28 default characters gives 20 px slots.
        letterHeight = getMeasuredHeight() / letters.length;
        float x = getMeasuredWidth() / 2;
        for (int i = 0; i < letters.length; i++) {
            String letter = String.valueOf(letters[i]);
            // The y given is the text baseline, so character i sits at the bottom of slot i.
            canvas.drawText(letter, x, letterHeight * (i + 1), paint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // With 20 px slots, y = 45 gives slot 2, the 'B' of the default set; touches outside the
        // bar are clamped to the first or last slot.
        int pos = (int) (event.getY()) / letterHeight;
        if (pos >= letters.length) {
            pos = letters.length - 1;
        } else if (pos < 0) {
            pos = 0;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            setBackgroundResource(R.drawable.bj_shape_sidebar);
            // The first slot always jumps to the top without asking the indexer or showing the
            // hint.
            if (pos == 0) {
                listView.setSelection(0);
                return true;
            }
            int letterIndex = pos;
            if(hintView!=null){
                hintView.setVisibility(VISIBLE);
                hintView.setText("" + letters[letterIndex]);
            }
            if (indexer == null) {
                // The cast needs the adapter to implement SectionIndexer2 when no indexer was
                // bound.
                indexer = (SectionIndexer2) listView.getAdapter();
            }
            int selectPos = indexer.getToSelectionPosition(letters[letterIndex]);
            // -1 means no position for this character, so the list stays where it is.
            if (selectPos == -1) {
                return true;
            }
            listView.setSelection(selectPos);

        } else {
            setBackgroundColor(0x00000000);
            if(hintView!=null){
                hintView.setVisibility(INVISIBLE);
            }
        }
        // Returning true for every event keeps the later move and up events coming here.
        return true;
    }

    public interface SectionIndexer2 {
        int getToSelectionPosition(char ch);
    }

    /**
     * Only the first character of each string is kept; the redraw recomputes the slot height for
     * the new count.
     */
    public void setSideData(List<String> sides) {
        letters = new char[sides.size()];
        for (int i = 0; i < sides.size(); i++) {
            letters[i] = sides.get(i).charAt(0);
        }
        invalidate();
    }
    public void setTextView(TextView textView){
        this.hintView=textView;
    }
}
