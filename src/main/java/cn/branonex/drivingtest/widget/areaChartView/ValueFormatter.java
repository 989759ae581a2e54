package cn.branonex.drivingtest.widget.areaChartView;

/**
 * Turns an axis value (given as its text) into the label drawn on the axis.
 */
public interface ValueFormatter {
    String format(String value);
}
