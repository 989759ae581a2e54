package cn.branonex.drivingtest.widget.areaChartView;

import android.view.MotionEvent;

/**
 * Drags a chart sideways with one finger and redraws its view. The ratio scales the finger's
 * movement into chart movement.
 */
public class PanTouchHandler {

    private final GraphicalView view;
    private final AbstractChart chart;
    private final float ratio;
    private float lastX;

    public PanTouchHandler(GraphicalView view, AbstractChart chart) {
        this(view, chart, 1f);
    }

    public PanTouchHandler(GraphicalView view, AbstractChart chart, float ratio) {
        this.view = view;
        this.chart = chart;
        this.ratio = ratio;
    }

    public void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                if (chart.isPanEnabled()) {
                    chart.pan((x - lastX) * ratio);
                    view.invalidate();
                }
                lastX = x;
                break;
            default:
                break;
        }
    }
}
