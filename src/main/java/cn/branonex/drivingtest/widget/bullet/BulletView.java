package cn.branonex.drivingtest.widget.bullet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Draws bullet comments over the video in four lanes, moving them while it is shown. */
public class BulletView extends View {
    private static final int LANES = 4;

    private final List<Bullet> bullets = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showing;
    private int nextLane;

    public BulletView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void show() {
        showing = true;
        invalidate();
    }

    public void hide() {
        showing = false;
        invalidate();
    }

    /** Adds the bullets; with clear the ones still flying are dropped first. */
    public void addBullets(List<Bullet> more, boolean clear) {
        if (clear) {
            bullets.clear();
        }
        for (Bullet bullet : more) {
            addBullet(bullet);
        }
    }

    /** A null bullet (empty text) is skipped. */
    public void addBullet(Bullet bullet) {
        if (bullet == null) {
            return;
        }
        float laneHeight = paint.getTextSize() * 1.5f;
        bullet.y = laneHeight * (nextLane + 1);
        nextLane = (nextLane + 1) % LANES;
        bullets.add(bullet);
        invalidate();
    }

    public List<Bullet> getBullets() {
        return bullets;
    }

    public void release() {
        showing = false;
        bullets.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showing) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (Iterator<Bullet> it = bullets.iterator(); it.hasNext(); ) {
            Bullet bullet = it.next();
            bullet.draw(canvas, paint);
            bullet.move(density);
            if (bullet.isGone()) {
                it.remove();
            }
        }
        if (!bullets.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
