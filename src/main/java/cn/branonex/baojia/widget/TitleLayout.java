/*
 * Builds the app's navigation bar from an inflated layout holding three horizontal boxes (left,
 * center, right), whose height and padding come from the shared TitleBarStyle in BaojiaSettings.
 * Callers pick a box by Position and add inflated views, images or buttons to it. When a click
 * listener is given, it goes on the whole box rather than the added view, so each box holds one
 * listener and the latest call wins. The center box lazily gets a single title TextView, and
 * clearAll empties every box and forgets that view so the next setTitleText builds a fresh one.
 */
package cn.branonex.baojia.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.baojia.BaojiaSettings;
import cn.branonex.baojia.R;
import cn.branonex.baojia.style.TitleBarStyle;

/**
 * Common Navigation Bar of the Application
 */
public class TitleLayout extends RelativeLayout {

    /**
     * Selects one of the three boxes; getContainer maps anything other than LEFT or CENTER, null
     * included, to the right box.
     */
    public static enum Position {
        // 从左至右
        HORIZONTAL_LEFT, HORIZONTAL_CENTER, HORIZONTAL_RIGHT
    }

    /**
     * Chooses what addButtonItem builds: the two button kinds inflate an item layout, while NONE
     * creates a plain ImageView.
     */
    public static enum ItemKind {
        BACK_BUTTON, HOME_BUTTON, NONE
    }

    private LinearLayout leftBox;
    private LinearLayout centerBox;
    private LinearLayout rightBox;

    private Activity activity;
    private LayoutInflater inflater;
    private TextView titleView;
    /**
     * Assigned in the constructor before initLayout runs, because initLayout reads its height and
     * padding values.
     */
    private TitleBarStyle config;

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        config = BaojiaSettings.getInstance(context).titleBarStyle;
        initLayout(context);
    }

    /**
     * Get the Specific Container for manual operation
     */
    public ViewGroup getContainer(Position position) {

        if (position == Position.HORIZONTAL_LEFT) {
            return leftBox;
        } else if (position == Position.HORIZONTAL_CENTER) {
            return centerBox;
        } else {
            return rightBox;
        }
    }

    private void initLayout(Context context) {
        if (!isInEditMode()) {
            // In the layout editor the context may not be an Activity, so the cast is done only at
            // run time.
            activity = (Activity) context;
        }

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.widget_navigation_bar_baojia, this, true);

        leftBox = view.findViewById(R.id.leftBox);
        centerBox = view.findViewById(R.id.centerBox);
        rightBox = view.findViewById(R.id.rightBox);

        // Each box keeps its XML layout params except height, which is forced to config.height so
        // all three share the configured bar height.
        android.view.ViewGroup.LayoutParams leftParams = leftBox.getLayoutParams();
        leftParams.height = config.height;
        android.view.ViewGroup.LayoutParams rightParams = rightBox.getLayoutParams();
        rightParams.height = config.height;
        android.view.ViewGroup.LayoutParams middleParams = centerBox.getLayoutParams();
        middleParams.height = config.height;

        leftBox.setLayoutParams(leftParams);
        rightBox.setLayoutParams(rightParams);
        centerBox.setLayoutParams(middleParams);

        TitleLayout.LayoutParams lp = new TitleLayout.LayoutParams(

                ViewGroup.LayoutParams.FILL_PARENT,

                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        setLayoutParams(lp);
        setGravity(Gravity.CENTER_VERTICAL);

        // A background set through XML attributes is kept; the default navigation bar color
        // applies only when none was given.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.bj_navigation_bar_color));
        }

        if (!isInEditMode()) {
            setPadding(leftBox);
            setPadding(centerBox);
            setPadding(rightBox);
        }

    }

    private void setPadding(View view) {
        view.setPadding(config.paddingLeft, config.paddingTop, config.paddingRight, config.paddingBottom);
    }

    /**
     * Inflate a view from a resource
     */
    public View inflate(int resourceId) {
        // Inflates with no parent, so the resource root's layout_ attributes are not applied; the
        // box it is added to supplies default params.
        return inflater.inflate(resourceId, null);
    }

    /**
     * Inflate a view from a resource and then add the view to the position
     */
    public View addInflatedView(Position position, int resourceId,
                                OnClickListener l) {
        return addViewTo(position, inflate(resourceId), l);
    }

    /**
     * Add a view to the position
     *
     * @param l        A listener of the container, or a null if no click event need to
     *                 be handled
     */
    public View addViewTo(Position position, View view, OnClickListener l) {
        // The listener goes on the container, so tapping anywhere in that box fires it, and it
        // replaces any listener set earlier for the same box.
        getContainer(position).addView(view);

        if (l != null) {
            getContainer(position).setOnClickListener(l);
        }

        return view;
    }

    /**
     * Add a button of the specific kind to the position
     */
    public ImageView addButton(Position position, ItemKind kind) {
        return addButtonItem(position, kind, null);
    }

    /**
     * Add a ImageButton to the position
     */
    public ImageView addImageButton(Position position, OnClickListener l) {
        return addButtonItem(position, ItemKind.NONE, l);
    }

    /**
     * Add an empty Image to the position
     */
    public ImageView addEmptyImage(Position position) {
        return addButtonItem(position, ItemKind.NONE, null);
    }

    public ImageView addButtonItem(Position position, ItemKind kind,
                                   OnClickListener l) {

        ImageView view = null;

        // A null kind matches no branch, so nothing is added and null is returned.
        if (kind == ItemKind.BACK_BUTTON) {
            view = (ImageView) inflate(R.layout.widget_nb_item_back_baojia);

        } else if (kind == ItemKind.HOME_BUTTON) {
            view = (ImageView) inflate(R.layout.widget_nb_item_back_baojia);
        } else if (kind == ItemKind.NONE) {
            view = new ImageView(getContext());
        }

        if (view != null) {
            getContainer(position).addView(view);

            if (l != null) {
                getContainer(position).setOnClickListener(l);
            }
        }

        return view;
    }

    /**
     * Add the title text view to the center, or update its text
     */
    public TextView setTitleText(String text) {
        // Created once and reused, so later calls only change the text; a null text still creates
        // and adds the view on the first call but leaves its text untouched.
        if (titleView == null) {
            titleView = (TextView) inflate(R.layout.widget_nb_item_text_baojia);

            // 限制文字长度
            titleView.setMaxEms(10);
            centerBox.addView(titleView);
        }

        if (text != null) {
            titleView.setText(text);
        }

        return titleView;
    }

    public View getRightView() {
        return getContainer(Position.HORIZONTAL_RIGHT);
    }

    public View getMiddleView() {
        return getContainer(Position.HORIZONTAL_CENTER);
    }

    public View getLeftView() {
        return getContainer(Position.HORIZONTAL_LEFT);
    }

    /**
     * Removes all views from the three containers and resets the title view.
     */
    public void clearAll() {
        // Click listeners set on the boxes stay in place, since removeAllViews only drops
        // children.
        getContainer(Position.HORIZONTAL_RIGHT).removeAllViews();
        getContainer(Position.HORIZONTAL_CENTER).removeAllViews();
        getContainer(Position.HORIZONTAL_LEFT).removeAllViews();

        // Reset because the old view was just removed from centerBox; keeping it would make
        // setTitleText update a view that is no longer shown.
        titleView = null;
    }

}
