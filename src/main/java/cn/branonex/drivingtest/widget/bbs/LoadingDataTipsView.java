package cn.branonex.drivingtest.widget.bbs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

/**
 * Overlay for a page's data state: a spinner while loading, or a message when the network fails,
 * the request fails or there is no data. While shown it takes the touches meant for the content
 * below; hidden, it is gone.
 */
public class LoadingDataTipsView extends FrameLayout {

    private ProgressBar progressBar;
    private TextView messageView;

    public LoadingDataTipsView(Context context) {
        super(context);
        init(context);
    }

    public LoadingDataTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingDataTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_loading_data_tips, this, true);
        progressBar = findViewById(R.id.loading_tips_progress);
        messageView = findViewById(R.id.loading_tips_message);
        setClickable(true);
    }

    private void show(boolean loading, String message) {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        messageView.setText(message);
    }

    public void showLoading() {
        show(true, "正在加载...");
    }

    /** Same as {@link #showLoading()}. */
    public void showLoadingTips() {
        showLoading();
    }

    /** Same as {@link #showLoading()}. */
    public void show() {
        showLoading();
    }

    public void showNetError() {
        show(false, "网络不给力，请检查网络设置");
    }

    /** Same as {@link #showNetError()}. */
    public void showNoNet() {
        showNetError();
    }

    public void showNoData() {
        showNoData("暂无数据");
    }

    public void showNoData(String message) {
        show(false, message);
    }

    public void showFailure() {
        showFailure("加载失败");
    }

    public void showFailure(String message) {
        show(false, message);
    }

    public void showError() {
        showFailure();
    }

    public void showError(String message) {
        show(false, message);
    }

    /** Shows that loading failed; a tap on the view runs {@code retry} once. */
    public void showError(Runnable retry) {
        showRetry();
        setOnClickListener(v -> {
            setOnClickListener(null);
            retry.run();
        });
    }

    /** Shows the given message, without the spinner. */
    public void showTips(String message) {
        show(false, message);
    }

    /** Same as {@link #showTips(String)}. */
    public void showMessage(String message) {
        showTips(message);
    }

    public void showRetry() {
        show(false, "加载失败，请稍后重试");
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /** The content is loaded: the tips go. */
    public void showContent() {
        hide();
    }

    /** Same as {@link #hide()}. */
    public void hideTips() {
        hide();
    }

    /** Same as {@link #hide()}. */
    public void hideLoading() {
        hide();
    }

    /** Same as {@link #hide()}. */
    public void dismiss() {
        hide();
    }

    /** The spinner with the given text. */
    public void showText(String text) {
        show(true, text);
    }

    public interface OnNoNetTouchListener {
        void onNoNetTouch();
    }

    /** A tap on the view (when loading failed) runs the listener. */
    public void setOnNoNetTouchListener(OnNoNetTouchListener listener) {
        setOnClickListener(v -> listener.onNoNetTouch());
    }
}
