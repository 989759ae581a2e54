package com.dratetia.support.clanswer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Pictures falling like snow across the view: each kind added with a count, falling at its speed
 * and drifting with its wind, starting again at the top when it leaves the bottom.
 */
public class SnowFillView extends View {
    private static final long FRAME_MS = 16;
    private final List<Flake> flakes = new ArrayList<>();
    private final Random random = new Random();
    private boolean running;

    public SnowFillView(Context context) {
        this(context, null);
    }

    public SnowFillView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds count pictures of the kind. */
    public void addFallObject(SnowObject object, int count) {
        for (int i = 0; i < count; i++) {
            flakes.add(new Flake(object));
        }
    }

    public void startAnimation() {
        running = true;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        for (Flake flake : flakes) {
            if (!flake.placed) {
                flake.x = random.nextInt(width);
                flake.y = -random.nextInt(height);
                flake.placed = true;
            }
            SnowObject snowObject = flake.object;
            snowObject.drawable.setBounds((int) flake.x, (int) flake.y, (int) flake.x + snowObject.width, (int) flake.y + snowObject.height);
            snowObject.drawable.draw(canvas);
            if (running) {
                flake.y += snowObject.speed;
                flake.x += snowObject.wind;
                if (flake.y > height || flake.x < -snowObject.width || flake.x > width) {
                    flake.x = random.nextInt(width);
                    flake.y = -snowObject.height;
                }
            }
        }
        if (running) {
            postInvalidateDelayed(FRAME_MS);
        }
    }

    private static final class Flake {
        final SnowObject object;
        float x;
        float y;
        boolean placed;

        Flake(SnowObject object) {
            this.object = object;
        }
    }

    /** One kind of falling picture: its picture, size, speed and sideways wind (px a frame). */
    public static class SnowObject {
        final Drawable drawable;
        final int width;
        final int height;
        final float speed;
        final float wind;

        SnowObject(Builder builder) {
            drawable = builder.drawable;
            width = builder.width;
            height = builder.height;
            speed = builder.speed;
            wind = builder.wind;
        }

        public static class Builder {
            private static final Random RANDOM = new Random();
            private final Drawable drawable;
            private int width = 50;
            private int height = 50;
            private float speed = 5;
            private float wind;

            public Builder(Drawable drawable) {
                this.drawable = drawable;
            }

            /** The fall in px a frame; random makes it up to that much. */
            public Builder setSpeed(int speed, boolean random) {
                this.speed = random ? 1 + RANDOM.nextInt(Math.max(speed, 1)) : speed;
                return this;
            }

            /** The size in px; random makes it between half and the whole. */
            public Builder setSize(int width, int height, boolean random) {
                float scale = random ? 0.5f + RANDOM.nextFloat() / 2 : 1f;
                this.width = Math.max(1, (int) (width * scale));
                this.height = Math.max(1, (int) (height * scale));
                return this;
            }

            /** The sideways drift in px a frame, to the right unless random picks a side. */
            public Builder setWind(int level, boolean randomSide, boolean randomLevel) {
                float w = randomLevel ? RANDOM.nextInt(Math.max(level, 1) + 1) : level;
                this.wind = (randomSide && RANDOM.nextBoolean() ? -w : w) / 5f;
                return this;
            }

            public SnowObject build() {
                return new SnowObject(this);
            }
        }
    }
}
