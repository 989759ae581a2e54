package cn.branonex.drivingtest.widget.areaChartView;

/**
 * Drawing options of the charts.
 */
public final class ChartOptions {

    private ChartOptions() {
    }

    /** How the points of a series are joined: BEELINE = straight segments. */
    public enum CurveLineStyle {
        BEELINE
    }

    /** Direction of a series' gradient fill. */
    public enum Direction {
        VERTICAL
    }

    /** Marker drawn on each point of a series. */
    public enum DotStyle {
        DOT, HIDE
    }

    /** Stroke of the grid lines. */
    public enum LineStyle {
        SOLID, DASH
    }
}
