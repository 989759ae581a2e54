/*
 * Lays out controller-supplied views in a grid of equal cells with a fixed number of columns, and
 * places each child at an absolute pixel position. setLayoutSizes must run before layout to fix
 * cell and gap sizes, and a controller must be set, because refresh and onMeasure both read its
 * data. refresh rebuilds one DragItem per data element and records its grid slot as the target
 * position, plus any coordinates the element supplies itself. onLayout then places each child at
 * those stored coordinates, or at its target slot when both are zero.
 */
package cn.branonex.drivingtest.ui.bbs.drag;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DragTableLayout<T> extends FrameLayout {
    public static final int DEFAULT_PADDING = 10;
    public static final int DEFAULT_SPACING = 15;
    public static final int AUTO_SIZE = -1;

    public int spacing;
    private int layoutWidth;
    public int itemHeight;
    private int itemWidth;
    private int columnCount = 2;

    public int paddingBottom;

    private List<DragItem<T>> viewItems;

    private DragTableController<T> controller;

    public DragTableLayout(Context context) {
        super(context);
        viewItems = new ArrayList<>();
    }

    public DragTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewItems = new ArrayList<>();
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.DragTableLayout);
        // The column count comes from the first styleable attribute and defaults to 1 here, while
        // the one-argument constructor keeps the field's initial 2.
        columnCount = arr.getInteger(0, 1);
        arr.recycle();

    }


    /**
     * 设置宽度 (px)
     *
     * @param width
     */
    public void setLayoutSizes(int width, int height, int spacing, int paddingBottom) {
        // Only width is in pixels; spacing, height and paddingBottom are dips converted through
        // DensityUtils. Cells share what is left after columnCount + 1 gaps: with width 1000, a
        // spacing that converts to 30 px and 2 columns, (1000 - 3*30) / 2 = 455.
        this.layoutWidth = width;
        this.spacing = DensityUtils.dipToPx(getContext(), spacing);
        this.itemWidth = (width - (columnCount + 1) * this.spacing) / columnCount;
        // AUTO_SIZE gives square cells whose height equals the computed width.
        if (height == AUTO_SIZE) {
            itemHeight = itemWidth;
        } else {
            this.itemHeight = DensityUtils.dipToPx(getContext(), height);
        }
        this.paddingBottom = DensityUtils.dipToPx(getContext(), paddingBottom);
    }


    public List<DragItem<T>> getViewItems() {
        return viewItems;
    }

    /**
     * 获取现有Viewd的数量
     *
     * @return
     */
    public int getCount() {
        return viewItems.size();
    }

    public DragItem<T> getViewItem(int position) {
        return viewItems.get(position);
    }


    public void setController(DragTableController<T> callback) {
        this.controller = callback;
        // Hands the controller a callback bound to this layout, so the controller must not be
        // null.
        this.controller.setCallback(new ControllerCallback(this));
    }

    public DragTableController<T> getController() {
        return controller;
    }

    final void refresh() {
        // Children and items are discarded before the controller is checked, so a missing
        // controller leaves the layout empty when it throws.
        removeAllViews();
        viewItems.clear();
        if (controller == null) {
            throw new IllegalArgumentException("必须设置Controller");
        }
        // Rows are the ceiling of size / columnCount. For example, 5 elements in 2 columns give 2
        // full rows plus 1 for the remainder, 3 in all.
        int rows = controller.getData().size() / columnCount;
        if (controller.getData().size() % columnCount != 0) {
            rows = controller.getData().size() / columnCount + 1;
        }
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columnCount; j++) {
                // Slots past the end of the data are skipped, so the last row may be partly
                // filled.
                if (columnCount * i + j < controller.getData().size()) {
                    DragItem<T> item = new DragItem<>();
                    View view = controller.getView(columnCount * i + j, this,
                            controller.getData().get(columnCount * i + j), item);
                    view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
                    item.setView(view);
                    item.setData((T) controller.getData().get(columnCount * i + j));

                    // Elements that implement PositionProvider carry their own coordinates, and
                    // onLayout uses these instead of the grid slot unless both are zero.
                    if (controller.getData().get(columnCount * i + j) instanceof PositionProvider) {
                        item.setX(((PositionProvider) controller.getData().get(columnCount * i + j)).getX());
                        item.setY(((PositionProvider) controller.getData().get(columnCount * i + j)).getY());
                    }

                    // Each cell has one gap before it. With 30 px gaps and 455 x 455 cells, row 1,
                    // column 1 sits at x = 2*30 + 455 = 515 and y = 515.
                    item.setTargetY((i + 1) * spacing + itemHeight * i);
                    item.setTargetX((j + 1) * spacing + itemWidth * j);

                    viewItems.add(item);
                    addView(view);
                }
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height covers each row with its leading gap, so it ends exactly at the last row's
        // bottom edge, and then adds paddingBottom. The width ignores the measure spec and uses
        // layoutWidth.
        int rows = controller.getData().size() / columnCount;

        if (controller.getData().size() % columnCount != 0) {
            rows = controller.getData().size() / columnCount + 1;
        }

        //必须调用的方法
        setMeasuredDimension(layoutWidth, rows * (itemHeight + spacing) + paddingBottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super.onLayout runs first so that each child already has its measured itemWidth x
        // itemHeight bounds, which lets getWidth and getHeight below return the cell size.
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < viewItems.size(); i++) {
            View view = viewItems.get(i).getView();
            if (viewItems.get(i).getX() == 0 && viewItems.get(i).getY() == 0) {
                view.layout(viewItems.get(i).getTargetX(), viewItems.get(i).getTargetY(), viewItems.get(i).getTargetX() + view.getWidth(), viewItems.get(i).getTargetY() + view.getHeight());
            } else {
                view.layout(viewItems.get(i).getX(), viewItems.get(i).getY(), viewItems.get(i).getX() + view.getWidth(), viewItems.get(i).getY() + view.getHeight());
            }
        }
    }


}
