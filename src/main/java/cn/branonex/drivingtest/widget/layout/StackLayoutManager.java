package cn.branonex.drivingtest.widget.layout;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays cards out side by side in the {@link Config#direction}, {@link Config#space} apart; the
 * cards after the first are drawn at {@link Config#secondaryScale}.
 */
public class StackLayoutManager extends LinearLayoutManager {

    public enum Direction {
        LEFT, RIGHT
    }

    /** How the stack looks. */
    public static class Config {
        public float secondaryScale;
        public float scaleRatio;
        public int maxStackCount;
        public int initialStackCount;
        public int space;
        public float parallax;
        public Direction direction = Direction.LEFT;
    }

    private final Config config;

    public StackLayoutManager(Config config) {
        super(null, HORIZONTAL, config.direction == Direction.RIGHT);
        this.config = config;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        applyTransforms();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        applyTransforms();
        return scrolled;
    }

    private void applyTransforms() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float scale = getPosition(child) == findFirstVisibleItemPosition() ? 1f : config.secondaryScale;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(config.direction == Direction.LEFT ? -config.space * i : config.space * i);
        }
    }
}
