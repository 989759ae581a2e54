package cn.branonex.drivingtest.widget.areaChartView;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Area chart: category labels along the bottom, a value axis on the left, a grid, and each series
 * drawn as a line with the area below it filled (plain or with a gradient).
 */
public class ChartRenderer extends AbstractChart {

    /** Common part of the two axes: label paint and margin, axis line and tick marks. */
    public static class Axis {
        protected final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        protected float labelMargin = 10;
        protected boolean showAxisLine = true;
        protected boolean showTickMarks = true;

        Axis() {
            labelPaint.setColor(Color.BLACK);
            labelPaint.setTextSize(24);
            linePaint.setColor(Color.GRAY);
            linePaint.setStrokeWidth(2);
        }

        public Paint getLabelPaint() {
            return labelPaint;
        }

        public void setLabelMargin(float margin) {
            this.labelMargin = margin;
        }

        public void hideAxisLine() {
            showAxisLine = false;
        }

        public void hideTickMarks() {
            showTickMarks = false;
        }
    }

    /** The vertical axis: from 0 to its maximum in fixed steps. */
    public static class ValueAxis extends Axis {
        private double axisMax = 100d;
        private double axisSteps = 10d;
        private boolean showFirstLabel = true;
        private ValueFormatter labelFormatter;

        ValueAxis() {
            labelPaint.setTextAlign(Paint.Align.RIGHT);
        }

        public void setAxisMax(double max) {
            this.axisMax = max;
        }

        public void setAxisSteps(double steps) {
            this.axisSteps = steps;
        }

        public void hideFirstLabel() {
            showFirstLabel = false;
        }

        public void setLabelFormatter(ValueFormatter formatter) {
            this.labelFormatter = formatter;
        }

        String label(double value) {
            String text = String.valueOf(value);
            return labelFormatter != null ? labelFormatter.format(text) : text;
        }
    }

    /** The horizontal axis: one label per category. */
    public static class CategoryAxis extends Axis {
        CategoryAxis() {
            labelPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    /** Background of the plot area. */
    public static class PlotArea {
        private boolean showBackground;
        private final Paint backgroundPaint = new Paint();

        public void setBackground(boolean show, int color) {
            this.showBackground = show;
            backgroundPaint.setColor(color);
        }
    }

    /** Grid lines across the plot area. */
    public static class PlotGrid {
        private boolean horizontalLines;
        private boolean verticalLines;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PlotGrid() {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFDDDDDD);
            paint.setStrokeWidth(1);
        }

        public void showHorizontalLines() {
            horizontalLines = true;
        }

        public void showVerticalLines() {
            verticalLines = true;
        }

        public void setLineStyle(ChartOptions.LineStyle style) {
            paint.setPathEffect(style == ChartOptions.LineStyle.DASH
                    ? new DashPathEffect(new float[]{8, 6}, 0) : null);
        }
    }

    private final ValueAxis valueAxis = new ValueAxis();
    private final CategoryAxis categoryAxis = new CategoryAxis();
    private final PlotArea plotArea = new PlotArea();
    private final PlotGrid plotGrid = new PlotGrid();
    private List<String> labels = new ArrayList<>();
    private List<ChartSeries> series = new ArrayList<>();
    private boolean axisAligned;
    private ChartOptions.CurveLineStyle curveLineStyle = ChartOptions.CurveLineStyle.BEELINE;
    private int areaAlpha = 255;

    public void setLabels(List<String> labels) {
        this.labels = labels == null ? new ArrayList<String>() : labels;
    }

    /** With aligned axes the first and last categories sit on the plot's edges. */
    public void setAxisAligned(boolean aligned) {
        this.axisAligned = aligned;
    }

    public void setSeries(List<ChartSeries> series) {
        this.series = series == null ? new ArrayList<ChartSeries>() : series;
    }

    public void setCurveLineStyle(ChartOptions.CurveLineStyle style) {
        this.curveLineStyle = style;
    }

    public void setAreaAlpha(int alpha) {
        this.areaAlpha = Math.max(0, Math.min(255, alpha));
    }

    public ValueAxis getValueAxis() {
        return valueAxis;
    }

    public CategoryAxis getCategoryAxis() {
        return categoryAxis;
    }

    public PlotArea getPlotArea() {
        return plotArea;
    }

    public PlotGrid getPlotGrid() {
        return plotGrid;
    }

    private int categoryCount() {
        int count = labels.size();
        for (ChartSeries s : series) {
            count = Math.max(count, s.getValues().size());
        }
        return count;
    }

    private float categoryX(RectF plot, int index, int count) {
        if (axisAligned) {
            if (count <= 1) {
                return plot.centerX() + panOffsetX;
            }
            return plot.left + plot.width() * index / (count - 1) + panOffsetX;
        }
        float slot = plot.width() / Math.max(1, count);
        return plot.left + slot * index + slot / 2 + panOffsetX;
    }

    private float valueY(RectF plot, double value) {
        double max = valueAxis.axisMax <= 0 ? 1 : valueAxis.axisMax;
        double clamped = Math.max(0, Math.min(max, value));
        return (float) (plot.bottom - plot.height() * clamped / max);
    }

    @Override
    protected void draw(Canvas canvas, RectF plot) {
        if (plotArea.showBackground) {
            canvas.drawRect(plot, plotArea.backgroundPaint);
        }
        int count = categoryCount();
        drawValueAxis(canvas, plot);

        canvas.save();
        canvas.clipRect(plot.left - 1, 0, plot.right + 1, height);
        drawGridAndCategories(canvas, plot, count);
        for (ChartSeries s : series) {
            drawSeries(canvas, plot, s, count);
        }
        canvas.restore();
    }

    private void drawValueAxis(Canvas canvas, RectF plot) {
        Paint.FontMetrics fm = valueAxis.labelPaint.getFontMetrics();
        float textCenter = -(fm.ascent + fm.descent) / 2;
        double steps = valueAxis.axisSteps <= 0 ? valueAxis.axisMax : valueAxis.axisSteps;
        for (double v = 0; v <= valueAxis.axisMax + 1e-9; v += steps) {
            float y = valueY(plot, v);
            if (plotGrid.horizontalLines && v > 0) {
                canvas.drawLine(plot.left, y, plot.right, y, plotGrid.paint);
            }
            if (valueAxis.showTickMarks) {
                canvas.drawLine(plot.left - 8, y, plot.left, y, valueAxis.linePaint);
            }
            if (v == 0 && !valueAxis.showFirstLabel) {
                continue;
            }
            canvas.drawText(valueAxis.label(v), plot.left - valueAxis.labelMargin, y + textCenter,
                    valueAxis.labelPaint);
        }
        if (valueAxis.showAxisLine) {
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, valueAxis.linePaint);
        }
    }

    private void drawGridAndCategories(Canvas canvas, RectF plot, int count) {
        for (int i = 0; i < count; i++) {
            float x = categoryX(plot, i, count);
            if (plotGrid.verticalLines) {
                canvas.drawLine(x, plot.top, x, plot.bottom, plotGrid.paint);
            }
            if (categoryAxis.showTickMarks) {
                canvas.drawLine(x, plot.bottom, x, plot.bottom + 8, categoryAxis.linePaint);
            }
            if (i < labels.size() && labels.get(i) != null) {
                canvas.drawText(labels.get(i), x, plot.bottom + categoryAxis.labelMargin,
                        categoryAxis.labelPaint);
            }
        }
        if (categoryAxis.showAxisLine) {
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, categoryAxis.linePaint);
        }
    }

    private void drawSeries(Canvas canvas, RectF plot, ChartSeries series, int count) {
        List<Double> values = series.getValues();
        if (values.isEmpty()) {
            return;
        }
        Path line = new Path();
        Path area = new Path();
        float firstX = 0;
        float lastX = 0;
        for (int i = 0; i < values.size(); i++) {
            Double value = values.get(i);
            float x = categoryX(plot, i, count);
            float y = valueY(plot, value == null ? 0 : value);
            if (i == 0) {
                firstX = x;
                line.moveTo(x, y);
                area.moveTo(x, plot.bottom);
            } else {
                line.lineTo(x, y);
            }
            area.lineTo(x, y);
            lastX = x;
        }
        area.lineTo(lastX, plot.bottom);
        area.lineTo(firstX, plot.bottom);
        area.close();

        Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaPaint.setStyle(Paint.Style.FILL);
        if (series.isGradient()) {
            areaPaint.setShader(new LinearGradient(0, plot.top, 0, plot.bottom,
                    series.getGradientStartColor(), series.getGradientEndColor(), series.getGradientMode()));
        } else {
            areaPaint.setColor(series.getAreaColor());
        }
        areaPaint.setAlpha(areaAlpha);
        canvas.drawPath(area, areaPaint);
        canvas.drawPath(line, series.getLine().getPaint());

        if (series.getDotStyle() == ChartOptions.DotStyle.DOT) {
            float radius = Math.max(4, series.getLine().getPaint().getStrokeWidth());
            for (int i = 0; i < values.size(); i++) {
                Double value = values.get(i);
                canvas.drawCircle(categoryX(plot, i, count), valueY(plot, value == null ? 0 : value),
                        radius, series.getDotPaint());
            }
        }
    }
}
