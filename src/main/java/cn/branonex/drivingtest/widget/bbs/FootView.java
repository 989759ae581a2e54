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
 * Footer row of a paged list: a spinner with "loading", or a line saying loading failed or there
 * is nothing more.
 */
public class FootView extends FrameLayout {

    private ProgressBar progressBar;
    private TextView textView;

    public FootView(Context context) {
        super(context);
        init(context);
    }

    public FootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_foot_view, this, true);
        progressBar = findViewById(R.id.foot_view_progress);
        textView = findViewById(R.id.foot_view_text);
    }

    private void show(boolean loading, String text) {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        textView.setText(text);
    }

    public void showLoading() {
        show(true, "正在加载...");
    }

    public void showError() {
        show(false, "加载失败");
    }

    public void showNoData() {
        show(false, "暂无数据");
    }
}
