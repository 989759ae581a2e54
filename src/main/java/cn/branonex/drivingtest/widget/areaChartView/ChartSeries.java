package cn.branonex.drivingtest.widget.areaChartView;

import android.graphics.Paint;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

/**
 * One data series of the area chart: its values, line, point markers and the fill under the line.
 */
public class ChartSeries {

    /** Width of a series line. */
    public static class LineStyle {
        private final Paint paint;

        LineStyle(Paint paint) {
            this.paint = paint;
        }

        public void setWidth(float width) {
            paint.setStrokeWidth(width);
        }
    }

    /** The line joining the points. */
    public static class Line {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final LineStyle style = new LineStyle(paint);

        Line(int color) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(color);
        }

        public LineStyle getStyle() {
            return style;
        }

        Paint getPaint() {
            return paint;
        }
    }

    private final String key;
    private final List<Double> values;
    private final int areaColor;
    private final Line line;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean gradient;
    private ChartOptions.Direction gradientDirection = ChartOptions.Direction.VERTICAL;
    private Shader.TileMode gradientMode = Shader.TileMode.CLAMP;
    private ChartOptions.DotStyle dotStyle = ChartOptions.DotStyle.DOT;
    private int gradientStartColor;
    private int gradientEndColor;

    public ChartSeries(String key, List<Double> values, int lineColor, int areaColor) {
        this.key = key;
        this.values = values == null ? new ArrayList<Double>() : values;
        this.areaColor = areaColor;
        this.line = new Line(lineColor);
        this.gradientStartColor = lineColor;
        this.gradientEndColor = areaColor;
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(lineColor);
    }

    public String getKey() {
        return key;
    }

    public List<Double> getValues() {
        return values;
    }

    public int getAreaColor() {
        return areaColor;
    }

    public Line getLine() {
        return line;
    }

    public Paint getDotPaint() {
        return dotPaint;
    }

    public void setGradient(boolean gradient) {
        this.gradient = gradient;
    }

    public boolean isGradient() {
        return gradient;
    }

    public void setGradientDirection(ChartOptions.Direction direction) {
        this.gradientDirection = direction;
    }

    public ChartOptions.Direction getGradientDirection() {
        return gradientDirection;
    }

    public void setGradientMode(Shader.TileMode mode) {
        this.gradientMode = mode;
    }

    public Shader.TileMode getGradientMode() {
        return gradientMode;
    }

    public void setDotStyle(ChartOptions.DotStyle dotStyle) {
        this.dotStyle = dotStyle;
    }

    public ChartOptions.DotStyle getDotStyle() {
        return dotStyle;
    }

    public void setGradientStartColor(int color) {
        this.gradientStartColor = color;
    }

    public int getGradientStartColor() {
        return gradientStartColor;
    }

    public void setGradientEndColor(int color) {
        this.gradientEndColor = color;
    }

    public int getGradientEndColor() {
        return gradientEndColor;
    }
}
