package cn.branonex.drivingtest.widget.text;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for forum titles and texts. The forum sends its texts HTML-escaped ("&amp;", "&quot;",
 * ...), so text holding an entity is shown decoded.
 */
public class ForumTextView extends TextView {

    public ForumTextView(Context context) {
        super(context);
    }

    public ForumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text instanceof String && ((String) text).indexOf('&') >= 0 && ((String) text).indexOf(';') > 0) {
            text = Html.fromHtml(((String) text).replace("\n", "<br>")).toString();
        }
        super.setText(text, type);
    }
}
