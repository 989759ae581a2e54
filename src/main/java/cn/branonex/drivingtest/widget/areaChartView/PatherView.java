/*
 * Adds chart padding to ChartView. Subclasses can change bottomMargin before configuring their
 * renderer.
 */
package cn.branonex.drivingtest.widget.areaChartView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Chart 具体控件的实现1
 */
public class PatherView extends ChartView {

	/**
	 * Bottom padding in dp. AreaChartView can set it through its six-argument constructor.
	 */
	protected int bottomMargin = 55;

	public PatherView(Context context) {
		super(context);
	}

    public PatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns 80, 10, 42 and bottomMargin in dp, each converted to pixels for the current screen
     * density.
     */
    protected int[] getBarLnDefaultSpadding(){
		return new int[]{
			DensityUtils.dpToPx(getContext(), 80),
			DensityUtils.dpToPx(getContext(), 10),
			DensityUtils.dpToPx(getContext(), 42),
			DensityUtils.dpToPx(getContext(), bottomMargin)
		};
	}

	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

}
