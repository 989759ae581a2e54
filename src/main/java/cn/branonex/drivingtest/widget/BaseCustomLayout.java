package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/** A view made from one layout: inflates {@link #getLayoutId()} into itself, then binds its views. */
public abstract class BaseCustomLayout extends FrameLayout {

    public BaseCustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        bindViews();
    }

    protected abstract int getLayoutId();

    protected abstract void bindViews();
}
