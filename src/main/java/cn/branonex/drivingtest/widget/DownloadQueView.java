package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

/**
 * Progress strip of the question-bank download. It shows while the download runs (status
 * {@link #STATUS_DOWNLOADING}) with the percentage done, and is hidden in any other status.
 */
public class DownloadQueView extends LinearLayout {

    public static final int STATUS_DOWNLOADING = 1;

    private final ProgressBar progressBar;
    private final TextView textView;

    public DownloadQueView(Context context) {
        this(context, null);
    }

    public DownloadQueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_download_que_view, this, true);
        progressBar = findViewById(R.id.download_que_progress);
        textView = findViewById(R.id.download_que_text);
        setVisibility(View.GONE);
    }

    public void setStatus(int status, int progress) {
        if (status != STATUS_DOWNLOADING) {
            setVisibility(View.GONE);
            return;
        }
        int percent = Math.max(0, Math.min(100, progress));
        progressBar.setProgress(percent);
        textView.setText("题库下载中 " + percent + "%");
        setVisibility(View.VISIBLE);
    }
}
