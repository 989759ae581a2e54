/*
 * A placeholder that starts hidden. It shows either the configured empty text or a network-error
 * message, and a tap in the error state hides it and asks the listener to retry.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

public class EmptyView extends BaseCustomLayout implements View.OnClickListener {

    private TextView textView;
    private boolean showingNetworkError;
    private OnRetryListener retryListener;
    private String emptyText;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getIndex(0) returns the attribute index of the first attribute actually set, so the text
        // is read only when the attribute at index 0 is present.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.f1, 0, 0);
        int index = typedArray.getIndex(0);
        if (index == 0) {
            String text = typedArray.getString(index);
            // The text is kept in emptyText as well, so showEmpty can apply it even when textView
            // was not yet bound here.
            this.emptyText = text;
            if (textView != null) {
                textView.setText(text);
            }
        }

        typedArray.recycle();

        // The view stays hidden until showEmpty or showNetworkError is called.
        setVisibility(GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_empty_retry;
    }

    @Override
    protected void bindViews() {
        textView = findViewById(R.id.iv_no_data);
        textView.setOnClickListener(this);
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    public void showEmpty() {
        textView.setText(this.emptyText);
        this.setVisibility(VISIBLE);
        showingNetworkError = false;
    }

    public void showNetworkError() {
        textView.setText("无网络，点击重试");
        this.setVisibility(VISIBLE);
        showingNetworkError = true;
    }

    @Override
    public void onClick(View v) {
        // Taps while the empty text is showing do nothing. In the error state the flag is cleared
        // and the view hidden before the callback, and retryListener must already be set.
        if (showingNetworkError) {
            showingNetworkError = false;
            this.setVisibility(GONE);

            retryListener.onRetry();
        }
    }

    public void setRetryLister(OnRetryListener retryLister) {
        this.retryListener = retryLister;
    }

    /**
     * Only stores the text; it appears on the next showEmpty call.
     */
    public void setText(String emptyText) {
        this.emptyText = emptyText;
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
