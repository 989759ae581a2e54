/*
 * Works out the position between two PathPoints for the ObjectAnimator in AnimObject, using the
 * fraction of the animation that has passed. The end point's mOperation picks how the segment is
 * traced. The result is a new point built with PathPoint.moveTo. AnimObject reads only its mY,
 * which it applies as top padding.
 */
package cn.branonex.drivingtest.widget.animLayout;

import com.nineoldandroids.animation.TypeEvaluator;

public class PathEvaluator implements TypeEvaluator<PathPoint> {

    @Override
    public PathPoint evaluate(float fraction, PathPoint start, PathPoint end) {
        float x,y;

        // 2: cubic bezier curve, 1: straight line, otherwise jump to the end point
        if (end.mOperation == 2) {
            float oneMinusT = 1 - fraction;
            float oneMinusTSquared = oneMinusT * oneMinusT;

            float tSquared = fraction * fraction;


            // These are cubic Bernstein weights. At fraction 0.5, start, control 0, control 1 and
            // end are weighted 0.125, 0.375, 0.375 and 0.125.
            x = start.mX * (oneMinusTSquared * oneMinusT);
            x += end.mControl0X * (3 * oneMinusTSquared * fraction);
            x += end.mControl1X * (3 * oneMinusT * tSquared);
            x += end.mX * (tSquared * fraction);

            y = (oneMinusTSquared * oneMinusT) * start.mY;
            y += (3 * oneMinusTSquared * fraction) * end.mControl0Y;
            y += (3 * oneMinusT * tSquared) * end.mControl1Y;
            y += (tSquared * fraction) * end.mY;
        } else if (end.mOperation == 1) {
            // For a straight segment, a start y of -100, an end y of 0 and a fraction of 0.25 give
            // -75.
            x = start.mX + (fraction * (end.mX - start.mX));
            y = start.mY + (fraction * (end.mY - start.mY));
        } else {
            x = end.mX;
            y = end.mY;
        }


        return PathPoint.moveTo(x, y);
    }


}
