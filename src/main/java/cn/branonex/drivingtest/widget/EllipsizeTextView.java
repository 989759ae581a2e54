/*
 * A RichTextView that, after every global layout pass, tells a registered listener whether its
 * last line is ellipsized and how many characters were cut.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import com.dratetia.libraries.clui.text.RichTextView;

/**
 * 文字折叠
 */
public class EllipsizeTextView extends RichTextView {

    private static final String TAG = "EllipsizeTextView";

    private OnEllipsisListener ellipsisListener;

    public EllipsizeTextView(Context context) {
        super(context);
        init();
    }

    public EllipsizeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EllipsizeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor registers this listener, and it is never removed, so the check reruns on
     * each layout pass of the view tree.
     */
    private void init() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkEllipsis();
            }
        });
    }

    /**
     * 检查最后一行是否被省略，并通知监听器
     */
    private void checkEllipsis() {
        if (null == ellipsisListener) {
            return;
        }
        Layout layout = getLayout();
        int lines = getLineCount();
        // getLineCount is 0 when there is no layout yet, so this guard also keeps getLayout from
        // being used while it may be null.
        if (lines <= 0) {
            return;
        }
        // The count is the number of characters hidden on that line; 0 means the text fits and is
        // reported as false.
        int ellipsisCount = layout.getEllipsisCount(lines - 1);
        ellipsisListener.onEllipsis(ellipsisCount > 0, ellipsisCount);
    }

    public void setOnEllipsisListener(OnEllipsisListener ellipsisListener) {
        this.ellipsisListener = ellipsisListener;
    }

    public interface OnEllipsisListener {
        void onEllipsis(boolean isEllipsised, int count);
    }
}
