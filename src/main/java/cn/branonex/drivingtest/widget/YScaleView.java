/*
 * Draws the score labels of a vertical axis, from 100 at the top to 0 at the bottom, centred
 * across the view's width. It also nudges a related score layout to line up with them. setYValues
 * picks one of three label sets and modes from the data: all values at or below 20, all at or
 * above 80, or mixed. onDraw places the labels over a fixed 126 dp span and, depending on the
 * mode, sets the top margin of the layout passed to setScoreView.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import cn.branonex.drivingtest.utils.DisplayUtils2;

public class YScaleView extends View {
	
	/**
	 * Label sets chosen by setYValues; onDraw also uses the mode to place scoreLayout.
	 */
	private static final int MODE_NORMAL = 1;
	private static final int MODE_LOW = 2;
	private static final int MODE_HIGH = 3;

	private int mode = MODE_NORMAL;
	private Paint labelPaint;
	private int textSize;
	private float labelWidth;
	private LinearLayout scoreLayout;
		
	private ArrayList<Integer> yValues = new ArrayList<>();

	private ArrayList<String> labels = new ArrayList<>();
	
	/**
	 * Full line height (bottom minus top) of the label font, truncated to whole px; used as the
	 * baseline of the top label.
	 */
	private float textHeight = 0;
	
	public YScaleView(Context context) {
		super(context);
		initPaint(context);
	}

	public YScaleView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}
	
	public YScaleView(Context context, @Nullable AttributeSet attrs,
					  int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint(context);
	}
	
	@RequiresApi(api = 21)
	public YScaleView(Context context, @Nullable AttributeSet attrs,
					  int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initPaint(context);
	}
	
	/**
	 * textSize is 10 dp in px. The labelWidth measured here is replaced for each label in onDraw.
	 */
	private void initPaint(Context context){    	
		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setColor(Color.parseColor("#cc414141"));

		textSize = DisplayUtils2.dpToPx(context, 10);
		labelPaint.setTextSize(textSize);

		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(textSize);
		labelWidth = textPaint.measureText("100分");
		
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		textHeight = (int) (fontMetrics.bottom - fontMetrics.top);

		loadDefaultLabels();
	}

	private void loadDefaultLabels() {
		labels.clear();
		labels.add("100分");
		labels.add("80分");
		labels.add("60分");
		labels.add("40分");
		labels.add("20分");
		labels.add("0分");
	}
		
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int contentWidth = getWidth();

		// The last label's baseline sits 1 dp above 136 dp; the middle labels are spread over 126
		// dp.
		int contentTopY = DisplayUtils2.dpToPx(getContext(), 136.0F);
		int contentBottomY = DisplayUtils2.dpToPx(getContext(), 126.0F);

		if (labels != null && labels.size() > 0) {
			// The label sets built in this class hold four or six entries, so the divisor is at
			// least 3. With six labels the step is 126 dp / 5, about 25 dp.
			int verticalStep = contentBottomY / (labels.size() - 1);
			for (int index = 0; index < labels.size(); ++index) {
				labelWidth = measureLabel(labels.get(index));

				// The first label's baseline is one text height down, so its glyphs stay inside
				// the top edge.
				if (index == 0) {
					canvas.drawText(labels.get(index), contentWidth / 2 - labelWidth / 2, textHeight, labelPaint);
				} else if (index == labels.size() - 1) {
					canvas.drawText(labels.get(index), contentWidth / 2 - labelWidth / 2, contentTopY -
							DisplayUtils2.dpToPx(getContext(), 1.0F), labelPaint);
				} else {
					// Middle labels go at index times the step, plus half a text height and 5 dp.
					canvas.drawText(labels.get(index), contentWidth / 2 - labelWidth / 2, verticalStep * index +
									textHeight / 2 + DisplayUtils2.dpToPx(getContext(), 5.0F),
							labelPaint);
				}
			}

			if (scoreLayout != null) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scoreLayout.getLayoutParams();

				if (params != null) {
					// The margin is half a step plus 5 dp, less 17 dp, applied only when the
					// offset exceeds 17 dp; otherwise the previous margin stays. Example at 3 px
					// per dp: 378 / 5 gives a step of 75, the offset is 37 + 15 = 52 and the top
					// margin 52 - 51 = 1 px.
					if (mode == MODE_NORMAL) {
						int offset = verticalStep/2 + DisplayUtils2.dpToPx(getContext(), 5.0F);
						int minSpace = DisplayUtils2.dpToPx(getContext(), 17.0F);
						if (offset > minSpace) {
							params.topMargin = offset - minSpace;

							if (scoreLayout != null) {
								scoreLayout.setLayoutParams(params);
							}
						}
					}  else if (mode == MODE_LOW) {
						// Offset is one 24th of the 126 dp span plus 5 dp.
						float offset = 1f * contentBottomY * 1 / 3/8 + DisplayUtils2.dpToPx(getContext(), 5.0F);
						int minSpace = DisplayUtils2.dpToPx(getContext(), 17.0F);
						if (offset > minSpace) {
							params.topMargin = (int) (offset - minSpace);

							if (scoreLayout != null) {
								scoreLayout.setLayoutParams(params);
							}
						}
					} else if (mode == MODE_HIGH) {
						// Offset is one third of the span plus 5 dp, 42 + 5 = 47 dp, which leaves
						// a margin of about 30 dp.
						float offset = 1f * contentBottomY * 2 / 3/2 + DisplayUtils2.dpToPx(getContext(), 5.0F);
						int minSpace = DisplayUtils2.dpToPx(getContext(), 17.0F);
						if (offset > minSpace) {
							params.topMargin = (int) (offset - minSpace);

							if (scoreLayout != null) {
								scoreLayout.setLayoutParams(params);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Measures with a fresh TextPaint at the same size as labelPaint, so the width matches the
	 * drawn text.
	 */
	private float measureLabel(String label){
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(textSize);
		return textPaint.measureText(label);
	}

	public void setScoreView(LinearLayout layout) {
		this.scoreLayout = layout;
	}
	
	/**
	 * A null or empty list is ignored, keeping the current mode and labels. No value is both at
	 * most 20 and at least 80, so at most one count can equal the size: [10, 15] gives the low
	 * set, [85, 90] the high set, and [10, 90] the default set. invalidate schedules a redraw with
	 * the new labels and mode.
	 */
	public void setYValues(ArrayList<Integer> yvalues){
		if (yvalues == null || yvalues.size() <= 0) {
			return;
		}

		int num = yvalues.size();
		int lowCount = 0;
		int highCount = 0;

		for (int i=0;i<num;i++) {
			int value = yvalues.get(i);
			if (value <= 20) {
				++lowCount;
			}

			if (value >= 80) {
				++highCount;
			}
		}

		if (lowCount == num) {
			mode = MODE_LOW;
			labels.clear();
			labels.add("100分");
			labels.add("20分");
			labels.add("10分");
			labels.add("0分");
		} else if (highCount == num) {
			mode = MODE_HIGH;
			labels.clear();
			labels.add("100分");
			labels.add("90分");
			labels.add("80分");
			labels.add("0分");
		} else {
			mode = MODE_NORMAL;
			loadDefaultLabels();
		}

		invalidate();
	}
	
	
}
