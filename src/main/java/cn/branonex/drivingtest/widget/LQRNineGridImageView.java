package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Square group avatar made of up to nine images: one image fills it, two to four make a 2x2
 * grid, five to nine a 3x3 grid. Rows are centred, and a short first row is centred
 * horizontally, like a chat group's avatar.
 */
public class LQRNineGridImageView extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private final int gap;
    private NineGridAdapter adapter;
    private List<?> images = new ArrayList<>();

    public LQRNineGridImageView(Context context) {
        this(context, null);
    }

    public LQRNineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void setAdapter(NineGridAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public void setImagesData(List<?> data) {
        images = data != null ? data : new ArrayList<>();
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = Math.min(images.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            ImageView imageView = adapter.createImageView(getContext());
            addView(imageView);
            adapter.onDisplayImage(getContext(), imageView, images.get(i));
        }
        requestLayout();
    }

    private int columns() {
        int count = getChildCount();
        return count <= 1 ? 1 : count <= 4 ? 2 : 3;
    }

    private int cellSize(int size) {
        int columns = columns();
        return (size - gap * (columns + 1)) / columns;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        int cell = Math.max(0, cellSize(size));
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int size = Math.min(r - l, b - t);
        int columns = columns();
        int cell = cellSize(size);
        int rows = (count + columns - 1) / columns;
        int firstRowCount = count - (rows - 1) * columns;
        int top = (size - (rows * cell + (rows - 1) * gap)) / 2;
        int index = 0;
        for (int row = 0; row < rows; row++) {
            int inRow = row == 0 ? firstRowCount : columns;
            int left = (size - (inRow * cell + (inRow - 1) * gap)) / 2;
            for (int c = 0; c < inRow; c++) {
                getChildAt(index++).layout(left, top, left + cell, top + cell);
                left += cell + gap;
            }
            top += cell + gap;
        }
    }
}
