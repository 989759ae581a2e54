/*
 * Lays the controller's data out as a grid of item views, with each child placed at absolute
 * coordinates rather than by FrameLayout gravity. setLayoutSize fixes the pixel sizes and must run
 * before any rebuild, because the rebuild reads itemWidth and itemHeight. setController registers
 * an observer, and each change notification rebuilds every child together with its DragViewItem
 * record. onMeasure sizes the container from the row count, and onLayout moves each child to its
 * slot or, while it animates, to its animated position.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.drag;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 排列用View
 */
public class DragTableLayout<T> extends FrameLayout{
    /**
     * Marks an unset height in setLayoutSize and an unset animated coordinate in DragViewItem;
     * when both animated coordinates hold it, onLayout uses the slot position.
     */
    public static final int UNSET = -1;
    public static final int DEFAULT_MARGIN = 15;
    public static final int DEFAULT_SPACING = 10;
    public static final int DEFAULT_PADDING = 15;
    private int layoutWidth;
    private int itemWidth;  //itemview的宽
    public int itemHeight;  //itemview的高
    public int horizontalSpacing;//下面两个距离用来计算itemview的顶点坐标x、y
    public int verticalSpacing;
    public int bottomPadding;//view的底部留白
    private DragTableController<T> controller;
    private List<DragViewItem<T>> viewItems = new ArrayList<>();
    /**
     * Only the one-argument constructor keeps this 2; the attribute constructor replaces it.
     */
    private int columnCount = 2;   //默认是俩列
    public DragTableLayout(Context context) {
        super(context);
    }

    /**
     * 根据controller的数据重新创建所有item
     */
    private void rebuildItems() {
        // Discards every child and record, then creates one per entry in row-major order, where
        // entry index = columnCount * row + column. The list is cleared, not replaced, so a
        // reference from getViewItems stays valid.
        removeAllViews();
        viewItems.clear();
        if (controller == null)
            throw new IllegalArgumentException("\u5fc5\u987b\u8bbe\u7f6eController");
        // Ceiling division: 5 entries in 2 columns give 5 / 2 = 2 with remainder 1, so 3 rows.
        int rowCount = controller.getData().size() / columnCount;
        if (controller.getData().size() % columnCount != 0)
            rowCount = controller.getData().size() / columnCount + 1; //算出有几行
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                // Only the last row can be short; with 5 entries, row 2 column 1 is index 5 and
                // ends the loop.
                if (columnCount * i + j >= controller.getData().size())
                    break;
                DragViewItem<T> item = new DragViewItem<T>();
                View child = controller.createItemView(columnCount * i + j, this ,controller.getData().get(columnCount * i + j), item);
                child.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));//初始化
                item.setView(child); //保存引用
                item.setData(controller.getData().get(columnCount * i + j));
                // The fixed and deletable flags are copied only from data that implements
                // DragItemState.
                if (controller.getData().get(columnCount * i + j) instanceof DragItemState){
                    item.setFixed(((DragItemState) controller.getData().get(columnCount * i + j)).isFixed());
                    item.setDeletable(((DragItemState) controller.getData().get(columnCount * i + j)).isDeletable());
                }
                //算出itemview的坐标，根据行、列来确定
                item.setTop(i * itemHeight + (i + 1) * verticalSpacing);
                item.setLeft(j * itemWidth + (j + 1) * horizontalSpacing);
                //view加入到容器里
                viewItems.add(item);
                addView(child);

            }
        }
        requestLayout();
    }

    public DragViewItem<T> getViewItem(int position) {
        return viewItems.get(position);
    }

    /**
     * 设置布局尺寸，间距参数为dip
     *
     * @param layoutWidth 布局宽度
     * @param itemHeight  itemview高
     */
    public void setLayoutSize(int layoutWidth, int itemHeight, int horizontal_Spacing, int bottom_Padding,
            int vertical_Spacing) {
        // layoutWidth is stored as passed, while spacings, padding and a set item height are
        // converted from dip to pixels.
        this.layoutWidth = layoutWidth;
        this.horizontalSpacing = DensityUtils.dip2px(horizontal_Spacing);
        this.verticalSpacing = DensityUtils.dip2px(vertical_Spacing);
        // The width left after columnCount + 1 spacings is split evenly: 1080 px, 2 columns and 30
        // px spacing give (1080 - 90) / 2 = 495. An UNSET height makes the items square.
        this.itemWidth = (layoutWidth - (columnCount + 1) * horizontalSpacing) / columnCount;
        //itemview的高，这边可以定
        if (itemHeight == UNSET)
            this.itemHeight = itemWidth;
        else {
            this.itemHeight = DensityUtils.dip2px(itemHeight);
        }
        this.bottomPadding = DensityUtils.dip2px(bottom_Padding);
    }

    public DragTableController<T> getController() {
        return controller;
    }

    public int getCount() {
        return viewItems.size();
    }

    /**
     * Returns the layout's own list, not a copy, so reordering it changes the order that onLayout
     * and getViewItem use.
     */
    public List<DragViewItem<T>> getViewItems() {
        return viewItems;
    }

    public DragTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.clcom_DragTableLayout);
        // Without the attribute, the column count falls back to 1.
        columnCount = a.getInteger(R.styleable.clcom_DragTableLayout_column,1);
        a.recycle();
    }
    //父视图要摆放子视图的时候，会调用该方法
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout has already laid out the children, so getWidth and getHeight hold their
        // sizes. Each child is then moved to its slot, or to its animated position when either
        // animated coordinate is set.
        super.onLayout(changed, left, top, right, bottom);

        int len = viewItems.size(); //totalnum
        for (int i = 0; i < len ; i++) {
            View childView = viewItems.get(i).getView();
            if (viewItems.get(i).getAnimLeft() == UNSET && viewItems.get(i).getAnimTop() == UNSET)
                //坐标位置根据list中各item确定
                childView.layout(viewItems.get(i).getLeft(), viewItems.get(i).getTop(),
                        viewItems.get(i).getLeft() + childView.getWidth(), viewItems.get(i).getTop() + childView.getHeight());
            else
                childView.layout(viewItems.get(i).getAnimLeft(), viewItems.get(i).getAnimTop(),
                        viewItems.get(i).getAnimLeft() + childView.getWidth(), viewItems.get(i).getAnimTop() + childView.getHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //Set container height
        int rowCount = controller.getData().size() / columnCount;

        if (controller.getData().size() % columnCount != 0)
            rowCount = controller.getData().size() / columnCount + 1;//所有view占的行数
        // Matches the rebuild's coordinates: rowCount rows, each preceded by one spacing, plus the
        // bottom padding. For example, 3 rows of 495 with 30 spacing and 45 padding give 1620. The
        // controller must be set first.
        int height = rowCount * itemHeight + (rowCount) * verticalSpacing + bottomPadding;
        setMeasuredDimension(layoutWidth, height);
    }

    public void setController(DragTableController<T> controller) {
        this.controller = controller;
        // Children appear only after the controller notifies a change; each call registers one
        // more observer.
        controller.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuildItems();
            }
        });
    }
}
