package cn.branonex.drivingtest.widget.animLayout;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The points of a motion path in order, to be animated with a {@link PathEvaluator}.
 */
public class AnimatorPath {

    private final ArrayList<PathPoint> points = new ArrayList<>();

    /** Adds a straight line from the previous point to (x, y). */
    public void lineTo(float x, float y) {
        points.add(PathPoint.lineTo(x, y));
    }

    public Collection<PathPoint> getPoints() {
        return points;
    }
}
