package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.Locale;

/**
 * Round gauge of a practice entry: a 270° arc filled to a percentage, the value in the middle,
 * a title under it and, when a current count is given, "current/max". Its colours and its
 * background and thumb images can be configured and reset. Values are changed through
 * {@link #getMrg()}: {@code getMrg().setProgress(p).setCurrent(c).setMax(m).apply()}.
 */
public class RoundProgressBar extends View {

    private static final int DEFAULT_PROGRESS_COLOR = 0xFF1E88E5;
    private static final int DEFAULT_TEXT_COLOR = 0xFF333333;
    private static final int DEFAULT_TITLE_COLOR = 0xFF888888;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    /** Pending values of the gauge; {@link #apply()} shows them. */
    public class Mrg {
        private float progress;
        private int current = -1;
        private int max;

        /** Percentage filled, 0 to 100. */
        public Mrg setProgress(float progress) {
            this.progress = progress;
            return this;
        }

        /** Count done; below 0 hides the "current/max" line. */
        public Mrg setCurrent(int current) {
            this.current = current;
            return this;
        }

        public Mrg setMax(int max) {
            this.max = max;
            return this;
        }

        public void apply() {
            invalidate();
        }
    }

    private final Mrg mrg = new Mrg();
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF arcRect = new RectF();
    private final RectF dstRect = new RectF();
    private String textTitle = "";
    private Bitmap backgroundBitmap;
    private Bitmap thumbBitmap;
    private int backgroundLoad;
    private int thumbLoad;
    private final float density;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(8 * density);
        trackPaint.setColor(0xFFE8E8E8);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(8 * density);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setFakeBoldText(true);
        valuePaint.setTextSize(26 * density);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(13 * density);
        resetStyle();
    }

    public Mrg getMrg() {
        return mrg;
    }

    public void setTextTile(String title) {
        this.textTitle = title == null ? "" : title;
        invalidate();
    }

    /** Colour like "#1E88E5"; an empty or bad value keeps the current colour. */
    public void setProgressColor(String color) {
        progressPaint.setColor(parse(color, progressPaint.getColor()));
        invalidate();
    }

    public void setTextTitleColor(String color) {
        titlePaint.setColor(parse(color, titlePaint.getColor()));
        invalidate();
    }

    public void setTextColor(String color) {
        valuePaint.setColor(parse(color, valuePaint.getColor()));
        invalidate();
    }

    public void setBackgroundImageUrl(String url) {
        loadBitmap(url, true);
    }

    public void setProgressThumbUrl(String url) {
        loadBitmap(url, false);
    }

    /** Back to the built-in colours, with no background or thumb image. */
    public void resetStyle() {
        progressPaint.setColor(DEFAULT_PROGRESS_COLOR);
        valuePaint.setColor(DEFAULT_TEXT_COLOR);
        titlePaint.setColor(DEFAULT_TITLE_COLOR);
        backgroundBitmap = null;
        thumbBitmap = null;
        backgroundLoad++;
        thumbLoad++;
        invalidate();
    }

    private static int parse(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private void loadBitmap(String url, final boolean background) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final int load = background ? ++backgroundLoad : ++thumbLoad;
        Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (load != (background ? backgroundLoad : thumbLoad)) {
                    return;
                }
                if (background) {
                    backgroundBitmap = resource;
                } else {
                    thumbBitmap = resource;
                }
                invalidate();
            }
        });
    }

    private String valueText() {
        float value = mrg.progress;
        if (value == (int) value) {
            return String.valueOf((int) value);
        }
        return String.format(Locale.US, "%.2f", value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (backgroundBitmap != null) {
            dstRect.set(0, 0, width, height);
            canvas.drawBitmap(backgroundBitmap, null, dstRect, bitmapPaint);
        }
        float stroke = trackPaint.getStrokeWidth();
        float size = Math.min(width, height) - stroke * 2;
        if (size <= 0) {
            return;
        }
        float cx = width / 2f;
        float cy = height / 2f;
        arcRect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        float share = Math.max(0f, Math.min(100f, mrg.progress)) / 100f;
        float sweep = SWEEP_ANGLE * share;
        if (sweep > 0) {
            canvas.drawArc(arcRect, START_ANGLE, sweep, false, progressPaint);
        }
        double end = Math.toRadians(START_ANGLE + sweep);
        float tx = (float) (cx + size / 2 * Math.cos(end));
        float ty = (float) (cy + size / 2 * Math.sin(end));
        if (thumbBitmap != null) {
            float half = stroke * 1.5f;
            dstRect.set(tx - half, ty - half, tx + half, ty + half);
            canvas.drawBitmap(thumbBitmap, null, dstRect, bitmapPaint);
        } else if (sweep > 0) {
            canvas.drawCircle(tx, ty, stroke, progressPaint);
        }
        canvas.drawText(valueText(), cx, cy, valuePaint);
        float line = titlePaint.getTextSize() * 1.4f;
        canvas.drawText(textTitle, cx, cy + line, titlePaint);
        if (mrg.current >= 0) {
            canvas.drawText(mrg.current + "/" + mrg.max, cx, cy + line * 2, titlePaint);
        }
    }
}
