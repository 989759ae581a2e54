/*
 * Base chart view that forwards touch input to chart handlers. Every touch event is passed to each
 * registered PanTouchHandler, and each handler is built from this view and one AbstractChart.
 * addChart and addChartWithPan register handlers, and clearCharts removes them all. drawChart is
 * empty here and is filled in by subclasses.
 */
package cn.branonex.drivingtest.widget.areaChartView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表view
 *
 */
public class ChartView extends GraphicalView {
	private List<PanTouchHandler> gestureListeners = new ArrayList<PanTouchHandler>();

	public ChartView(Context context) {
		super(context);
	}
	
	/**
	 * Each handler sees the event in the order it was registered. The method returns true even
	 * when no handler is registered, so the view keeps getting the rest of a gesture after
	 * ACTION_DOWN.
	 */
	private boolean dispatchTouch(MotionEvent event){
		for(PanTouchHandler tHandler:gestureListeners){
			tHandler.handleTouch(event);
		}
		return true;
	}

	@Override
	public void drawChart(Canvas canvas) {}

	public void addChart(View view, AbstractChart chart) { gestureListeners.add(new PanTouchHandler(this, chart)); }

	public void addChartWithPan(View view, AbstractChart chart, float ratio) {
		// The ratio goes straight to the handler's three-argument constructor.
		gestureListeners.add(new PanTouchHandler(this, chart,ratio));
	}

	public void clearCharts() {
		// After this call, touches are still consumed but reach no handler.
		gestureListeners.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) { return dispatchTouch(ev); }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
