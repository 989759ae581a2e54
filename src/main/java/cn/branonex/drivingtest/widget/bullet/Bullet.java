package cn.branonex.drivingtest.widget.bullet;

import android.graphics.Canvas;
import android.graphics.Paint;

/** One bullet comment crossing the video from right to left. */
public abstract class Bullet {
    protected float x;
    protected float y;
    private float speed = 1f;
    protected int colorRes;

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** A colour resource for the text; 0 keeps the default. */
    public void setColor(int colorRes) {
        this.colorRes = colorRes;
    }

    /** Moves one frame left; the density scales the step so speeds look alike on every screen. */
    void move(float density) {
        x -= speed * 2 * density;
    }

    boolean isGone() {
        return x + getWidth() < 0;
    }

    protected abstract float getWidth();

    protected abstract void draw(Canvas canvas, Paint paint);
}
