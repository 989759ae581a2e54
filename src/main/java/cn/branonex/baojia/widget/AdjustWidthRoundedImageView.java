/*
 * Keeps a rounded image view square, using the width from the parent's measure spec for both sides
 * whatever the height spec or image size.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;

public class AdjustWidthRoundedImageView extends RoundedImageView {

	public AdjustWidthRoundedImageView(Context context) {
		super(context);
	}

	public AdjustWidthRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdjustWidthRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Read before super.onMeasure, so a spec size of 300 gives 300×300.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, width);
	}
}
