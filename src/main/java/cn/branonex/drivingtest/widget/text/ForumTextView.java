package cn.branonex.drivingtest.widget.text;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * TextView for forum titles and texts. The forum sends its texts HTML-escaped ("&amp;", "&quot;",
 * ...), so text holding an entity is shown decoded.
 */
public class ForumTextView extends TextView {
    private static final int HIGHLIGHT_COLOR = 0xFF008D31;

    public ForumTextView(Context context) {
        super(context);
    }

    public ForumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private final Set<String> highlightKeywords = new HashSet<>();

    /** The words shown in the highlight colour in the texts set from now on. */
    public void setHighlightKeyword(Set<String> keywords) {
        highlightKeywords.clear();
        if (keywords != null) {
            highlightKeywords.addAll(keywords);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text instanceof String && ((String) text).indexOf('&') >= 0 && ((String) text).indexOf(';') > 0) {
            text = Html.fromHtml(((String) text).replace("\n", "<br>")).toString();
        }
        if (text != null && highlightKeywords != null && !highlightKeywords.isEmpty()) {
            SpannableString spannable = new SpannableString(text);
            String plain = text.toString();
            for (String keyword : highlightKeywords) {
                if (TextUtils.isEmpty(keyword)) {
                    continue;
                }
                for (int i = plain.indexOf(keyword); i >= 0; i = plain.indexOf(keyword, i + keyword.length())) {
                    spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), i, i + keyword.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            text = spannable;
        }
        super.setText(text, type);
    }
}
