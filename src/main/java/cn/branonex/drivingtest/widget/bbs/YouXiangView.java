/*
 * Draws a PNG asset scaled to the view's measured width and overlays a gray bar whose height
 * follows a fill ratio. Each measure pass, and each setRatio call after measuring, reloads the
 * asset, stores the scale factor and invalidates. onDraw then maps the fixed bar bounds through
 * that factor.
 */
package cn.branonex.drivingtest.widget.bbs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class YouXiangView extends View {
	/**
	 * Bar bounds in the asset's own pixel coordinates; onDraw multiplies them by scale so the bar
	 * stays aligned with the rescaled image.
	 */
	private static final int RECT_LEFT = 8;
	private static final int RECT_RIGHT = 25;
	private static final int RECT_TOP_OFFSET = 6;
	private static final int RECT_BOTTOM = 39;


	private Paint rectPaint, bitmapPaint;
	private Bitmap scaledBitmap;

	private float scale;

	/**
	 * Fill fraction, not clamped: 1 puts the top at RECT_TOP_OFFSET, and 0 collapses the bar onto
	 * RECT_BOTTOM.
	 */
	private float ratio;

	public void setRatio(float ratio) {
		this.ratio = ratio;
		// Before the first measure there is no width to scale to, so onMeasure loads the bitmap
		// instead.
		if(getMeasuredWidth() != 0){
			loadScaledBitmap();
		}
	}

	public YouXiangView(Context context) {
		super(context);
		initPaints();
	}

	public YouXiangView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		rectPaint = new Paint();
		rectPaint.setStyle(Style.FILL);
		rectPaint.setColor(Color.GRAY);
		rectPaint.setAntiAlias(true);

		bitmapPaint = new Paint();
		rectPaint.setStyle(Style.FILL);
		rectPaint.setAntiAlias(true);
	}

	private void loadScaledBitmap() {
		int width = getMeasuredWidth();

		InputStream inputStream = null;
		AssetManager am = getContext().getAssets();
		try {
			inputStream = am.open("forum_jiayou_youxiang_icon.png");
		} catch (IOException e) {
		}

		if (inputStream != null) {
			Bitmap source = BitmapFactory.decodeStream(inputStream);
			try {
				inputStream.close();
			} catch (IOException e) {
			}
			int sourceWidth = source.getWidth();
			int sourceHeight = source.getHeight();
			// Keeps the aspect ratio: a 40x60 asset in a 120px-wide view gives scale 3 and a
			// 120x180 bitmap.
			scale = 1.0f * width / sourceWidth;
			scaledBitmap = Bitmap.createScaledBitmap(source, width,
					(int) (sourceHeight * scale), true);
			if (source != scaledBitmap) {
				source.recycle();
			}
			invalidate();
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (scaledBitmap != null) {
			canvas.drawBitmap(scaledBitmap, 0, 0, bitmapPaint);
			float left = scale * RECT_LEFT;
			// With scale 3 and ratio 0.5, top = 3*(6+33*0.5) = 67.5 and bottom = 117, so the lower
			// half of the bar is filled.
			float top = scale
					* (RECT_TOP_OFFSET + (RECT_BOTTOM - RECT_TOP_OFFSET)
							* (1 - ratio));
			float right = scale * RECT_RIGHT;
			float bottom = scale * RECT_BOTTOM;
			canvas.drawRect(left, top, right, bottom, rectPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		loadScaledBitmap();
	}

}
