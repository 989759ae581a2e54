/*
 * A thin horizontal divider made of a filled circle on each end edge and a grey dashed line
 * between them. The circle colour comes from the circleDashedColor attribute or setColor, with a
 * default yellow; each constructor routes through initAttrs to build the shared fill paint.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.RequiresApi;

import cn.branonex.drivingtest.R;

public class CircleAndDashedLineView extends View {

    private static final int DEFAULT_COLOR = Color.parseColor("#fdce2b");
    private int color = DEFAULT_COLOR;
    private Paint paint;

    public CircleAndDashedLineView(Context context) {
        super(context);
        initAttrs(context, null, 0);
    }

    public CircleAndDashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public CircleAndDashedLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CircleAndDashedLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr);
    }

    /**
     * Reads the colour attribute only when attrs are given; the TypedArray is recycled right after
     * reading.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleAndDashedLineView, defStyleAttr, 0);
            color = array.getColor(R.styleable.CircleAndDashedLineView_circleDashedColor, DEFAULT_COLOR);
            array.recycle();
        }
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Half the view height, used both as the circle radius and as the vertical centre line.
        float height = getHeight() * 1.0f / 2f;
        // The centre sits on the left edge, so only the right half of this circle falls inside the
        // view.
        canvas.drawCircle(0, height, height, paint);

        //画虚线
        Paint linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#e5e5e5"));
        Path path = new Path();
        // The line starts and ends one radius in from each edge so it meets the circle rims; with
        // width 200 and height 20 it runs from x = 10 to x = 190.
        path.moveTo(height, height);
        path.lineTo(width - height, height);
        // Dashes of 8 px followed by gaps of 4 px, starting at phase 0.
        linePaint.setPathEffect(new DashPathEffect(new float[]{8, 4, 8, 4}, 0));
        canvas.drawPath(path, linePaint);

        // Centred on the right edge, so only the left half of this circle shows.
        canvas.drawCircle(width, height, height, paint);
    }

    /**
     * Changes only the circles' fill colour; the dashed line keeps its fixed grey.
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }
}
