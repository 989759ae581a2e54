package cn.branonex.drivingtest.widget.areaChartView;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Base of the charts: size, padding around the plot area and the horizontal pan offset.
 */
public abstract class AbstractChart {

    protected int width;
    protected int height;
    protected float paddingLeft;
    protected float paddingTop;
    protected float paddingRight;
    protected float paddingBottom;
    protected boolean panEnabled;
    protected float panOffsetX;

    public void setChartSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setPadding(float left, float top, float right, float bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    public void setPanEnabled(boolean enabled) {
        this.panEnabled = enabled;
        if (!enabled) {
            panOffsetX = 0;
        }
    }

    public boolean isPanEnabled() {
        return panEnabled;
    }

    /** Moves the content sideways by dx pixels (only while panning is enabled). */
    public void pan(float dx) {
        if (panEnabled) {
            panOffsetX += dx;
        }
    }

    /** The rectangle inside the padding where the data is drawn. */
    protected RectF getPlotRect() {
        return new RectF(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
    }

    /** Draws the chart; does nothing until the chart has a size. */
    public void render(Canvas canvas) {
        if (width <= 0 || height <= 0) {
            return;
        }
        RectF plot = getPlotRect();
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        draw(canvas, plot);
    }

    protected abstract void draw(Canvas canvas, RectF plot);
}
