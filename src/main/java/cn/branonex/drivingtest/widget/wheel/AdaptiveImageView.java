/*
 * Sizes an image view without regard to its drawable. Each dimension takes the parent's exact size
 * when one is given, and half the screen width otherwise; the image is fit and centered inside.
 */
package cn.branonex.drivingtest.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

public class AdaptiveImageView extends ImageView {

	private int screenWidth;

	public AdaptiveImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AdaptiveImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		// AT_MOST and UNSPECIFIED both fall back to half the screen width, even past an AT_MOST
		// bound. On a 1080px-wide screen, a view with neither side exact measures 540x540.
		int wSize = modeWidth == MeasureSpec.EXACTLY ? MeasureSpec
				.getSize(widthMeasureSpec) : screenWidth / 2;

		int hSize = modeHeight == MeasureSpec.EXACTLY ? MeasureSpec
				.getSize(heightMeasureSpec) : screenWidth / 2;

		setMeasuredDimension(wSize, hSize);
	}

}
