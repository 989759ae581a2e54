package cn.branonex.drivingtest.widget.bullet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

/** A bullet of text, starting at the given x (the bullet view's right edge). */
public class TextBullet extends Bullet {
    private final Context context;
    private final String text;

    public TextBullet(Context context, String text, int startX) {
        this.context = context;
        this.text = text;
        this.x = startX;
    }

    public String getText() {
        return text;
    }

    @Override
    protected float getWidth() {
        return text.length() * 16 * context.getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    protected void draw(Canvas canvas, Paint paint) {
        paint.setColor(colorRes == 0 ? Color.WHITE : ContextCompat.getColor(context, colorRes));
        canvas.drawText(text, x, y, paint);
    }
}
