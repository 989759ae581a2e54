/*
 * Draws a list of colors as a wrapped grid of outlined squares and sizes its own height to fit the
 * rows. onMeasure records the width it is given and computes the height from how many cells fit in
 * a row. onDraw draws nothing until that width is known, then wraps the squares at the same count.
 * setData stores the list and asks for both steps again.
 */
package cn.branonex.baojia.widget.carconfig;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ColorView extends View {

    private Paint paint;
    private int padding = 10;
    private int paddingLeft, paddingTop;

    /**
     * cellSize is the step between cells; cellWidth and cellHeight are the right and bottom edges
     * of a cell in column or row 0.
     */
    private int cellSize = 30, cellWidth, cellHeight;

    private int viewWidth = 0;

    private int row = 0, column = 0;

    private List<Integer> colors = new ArrayList<>();

    public ColorView(Context context) {
        super(context);
        init(context);
    }


    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ColorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context) {
        paint = new Paint();
        padding = DensityUtils.dp2px(10.0F);
        cellSize = DensityUtils.dp2px(30.0F);
        paddingLeft = paddingTop = padding;
        cellWidth = cellSize;
        cellHeight = cellSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewWidth == 0) {
            return;
        }

        for (int color : colors) {
            // Wraps when a cell would end past the right padding: with width 330 px, padding 10
            // and 30 px cells, column 10 would end at 330 > 320, so each row holds 10 cells,
            // matching onMeasure.
            if (cellWidth + cellSize * column > viewWidth - padding) {
                column = 0;
                row++;
            }
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // A square spans from paddingLeft + cellSize * column to cellSize * (column + 1), so
            // with the defaults it is 20 dp wide and leaves a 10 dp gap to its neighbor.
            canvas.drawRect(paddingLeft + cellSize * column, paddingTop + cellSize * row, cellWidth + cellSize * column, cellHeight + cellSize * row, paint);

            // The same rectangle is then outlined in a fixed stroke color.
            paint.setColor(0x88000000);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(paddingLeft + cellSize * column, paddingTop + cellSize * row, cellWidth + cellSize * column, cellHeight + cellSize * row, paint);

            column++;
        }

        // row and column are fields, so they are reset for the next draw to start at the top left.
        column = 0;
        row = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 获取父容器为它设置的宽度
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        viewWidth = width;
        if (width > 0) {
            // Example: width 330 px, padding 10 and 30 px cells fit 10 per row, so 23 colors need
            // 3 rows and a height of 3 * 30 + 10 = 100 px.
            int line = (int) (Math.ceil((double) colors.size() / ((width - padding) / cellSize)));
            int height = line * cellSize + padding;
            setMeasuredDimension(width, height);
        }
    }

    /**
     * The list is stored as given; a new layout is asked for, so the height fits its rows, and it is redrawn.
     */
    public void setData(List<Integer> color) {
        colors = color;

        requestLayout();
        invalidate();
    }
}
