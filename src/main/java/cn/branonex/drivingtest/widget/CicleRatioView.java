/*
 * Draws a ring chart: one filled wedge per color, each sized by its ratio and laid clockwise from
 * the top (-90°), then a disc in centerColor over the middle, which leaves a ring strokeWidth
 * thick. The view is square at its measured width, and setSegments supplies the data and asks for
 * a redraw.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class CicleRatioView extends View {

	private Paint fillPaint;
	private Paint borderPaint;
	private int[] colors;
	private int[] secondaryColors;
	private float[] ratios;

	float unusedX;
	float unusedY;
	private float unusedRadiusX;
	private float unusedRadiusY;
	private float viewWidth;
	private float viewHeight;
	private float radius;
	private float centerX;
	private float centerY;
	private float startAngle;
	int strokeWidth;
	private int centerColor;
	private float initialSize=10f;
	public CicleRatioView(Context context) {
		super(context);
		initPaints();
	}

	public CicleRatioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public void setCenterColor(int color){
		this.centerColor=color;
	}
	private void initPaints() {
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setDither(false);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setStrokeWidth(1f);

		borderPaint = new Paint();
	}

	public void setSegments(int[] colors, int[] secondaryColors, float[] ratios) {
		this.colors = colors;
		this.secondaryColors = secondaryColors;
		this.ratios = ratios;
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until setSegments has run and onMeasure has set a width.
		if ((colors == null) || (ratios == null) || (viewWidth == 0)) {
			return;
		}

		startAngle = -90;
		float endAngle;
		for (int i = 0; i < colors.length; i++) {

			fillPaint.setColor(colors[i]);
			float sweep = 0;
			try {
				// Sweeps are rounded to whole degrees, so a ratio of 0.333 gives 119.88 and then
				// 120; Locale.US keeps the formatted text readable by Float.parseFloat, and if
				// parsing fails the sweep stays 0.
				String roundedSweep = String.format(Locale.US, "%.0f", ratios[i] * 360);
				sweep=Float.parseFloat(roundedSweep);
			} catch (Exception e) {
			}
			endAngle=sweep;
			// Example: ratios 0.333, 0.333 and 0.334 give sweeps of 120 and 120, so the last wedge
			// starts at 150 and sweeps 270 − 150 = 120, ending exactly at 270.
			if(i==colors.length-1){
				endAngle = 270 - startAngle;//补偿精度造成的缺口
			}
			canvas.drawArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY
					+ radius), startAngle, endAngle, true, fillPaint);
			
			startAngle += endAngle;
		}
		
		fillPaint.setColor(centerColor);	
		
		// The disc is inset by strokeWidth on every side, which gives the ring its thickness.
		canvas.drawOval(new RectF(centerX - radius + strokeWidth, centerY - radius + strokeWidth, centerX + radius - strokeWidth, centerY
				+ radius - strokeWidth), fillPaint);

	}

	/**
	 * Width 200 gives radius 100, center (100, 100) and strokeWidth 100*2/5 = 40, so the ring is
	 * 40 px wide around an inner disc of radius 60.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = getMeasuredWidth();

		viewHeight = viewWidth = width;
		radius = (int) viewWidth / 2;
		centerX = centerY = radius;
		strokeWidth=(int)radius*2/5;

		setMeasuredDimension((int) viewWidth, (int) viewHeight);
		this.invalidate();
	}

}
