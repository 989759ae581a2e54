/*
 * Shows a dismissible tip bar: it stays hidden until setHotContentText renders HTML text into the
 * inflated text view and reveals the bar, and it hides again when the close image is tapped.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.branonex.baojia.R;

public class TopTipView extends LinearLayout {
    private TextView contentView;

    public TopTipView(Context context) {
        super(context);
        init();
    }

    public TopTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TopTipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Starts hidden, so an unused bar takes no space in its parent.
        setVisibility(GONE);
        setBackgroundColor(Color.parseColor("#e5eefc"));
        // With attachToRoot true, the layout's views become children of this bar, and the returned
        // view is the bar itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bj_widget_top_tip, this, true);
        contentView = view.findViewById(R.id.bj_hot_content);
        view.findViewById(R.id.iv_img).setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        setVisibility(GONE);
    }

    public void setHotContentText(String htmlString) {
        setVisibility(VISIBLE);
        // Markup in the string is shown as styled text rather than literally.
        contentView.setText(Html.fromHtml(htmlString));
    }
}
