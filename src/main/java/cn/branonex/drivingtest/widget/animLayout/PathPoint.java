package cn.branonex.drivingtest.widget.animLayout;

/**
 * A point of an {@link AnimatorPath} and how it is reached from the previous one: a jump
 * ({@link #MOVE}), a straight line ({@link #LINE}) or a cubic curve ({@link #CURVE}) through the
 * two control points.
 */
public class PathPoint {

    public static final int MOVE = 0;
    public static final int LINE = 1;
    public static final int CURVE = 2;

    public final float mX;
    public final float mY;
    public final float mControl0X;
    public final float mControl0Y;
    public final float mControl1X;
    public final float mControl1Y;
    public final int mOperation;

    private PathPoint(int operation, float x, float y) {
        this(operation, x, y, 0, 0, 0, 0);
    }

    private PathPoint(int operation, float x, float y, float c0x, float c0y, float c1x, float c1y) {
        mOperation = operation;
        mX = x;
        mY = y;
        mControl0X = c0x;
        mControl0Y = c0y;
        mControl1X = c1x;
        mControl1Y = c1y;
    }

    public static PathPoint moveTo(float x, float y) {
        return new PathPoint(MOVE, x, y);
    }

    public static PathPoint lineTo(float x, float y) {
        return new PathPoint(LINE, x, y);
    }
}
