package cn.branonex.baojia.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.utils.LinkRouter;

/** A one-line notice: a coloured first word, the notice, and its link opened on a tap. */
public class HotTagView extends LinearLayout {
    private final TextView firstWord;
    private final TextView content;
    private String jumpUrl;

    public HotTagView(Context context) {
        this(context, null);
    }

    public HotTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(padding * 2, padding, padding * 2, padding);
        firstWord = new TextView(context);
        firstWord.setPadding(padding, 0, padding, 0);
        firstWord.setVisibility(GONE);
        addView(firstWord);
        content = new TextView(context);
        content.setSingleLine(true);
        content.setEllipsize(TextUtils.TruncateAt.END);
        addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setOnClickListener(v -> LinkRouter.open(v.getContext(), jumpUrl, null));
    }

    /** The label before the notice, in the text and background colours given ("#RRGGBB"). */
    public void setFirstWord(String word, String textColor, String backgroundColor) {
        if (TextUtils.isEmpty(word)) {
            firstWord.setVisibility(GONE);
            return;
        }
        firstWord.setText(word);
        firstWord.setTextColor(Color.parseColor(textColor));
        firstWord.setBackgroundColor(Color.parseColor(backgroundColor));
        firstWord.setVisibility(VISIBLE);
    }

    /** The notice; markup such as {@code <font>} is shown. */
    public void setHotContentText(String text) {
        content.setText(Html.fromHtml(text));
    }

    public void setJumpUrl(String url) {
        jumpUrl = url;
    }
}
