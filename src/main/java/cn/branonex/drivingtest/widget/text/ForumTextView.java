package cn.branonex.drivingtest.widget.text;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.branonex.drivingtest.utils.ContentUtils;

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

    /** Puts the tag before the text, in its colour ("#rrggbb"; the highlight colour without one). */
    public void showTag(String color, String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        int tagColor = HIGHLIGHT_COLOR;
        try {
            tagColor = Color.parseColor(color);
        } catch (RuntimeException ignored) {
            // no colour or an unreadable one
        }
        prefix("[" + tag + "] ", tagColor);
    }

    /** Marks the title by the topic's type: an essence topic (flag 8), and a question whose answer was accepted. */
    public void setTopicType(String type, int goodAnswer) {
        if ((ContentUtils.toInt(type) & 8) != 0) {
            showEssenceIcon();
        }
        if (goodAnswer == 1) {
            prefix("已解决 ", HIGHLIGHT_COLOR);
        }
    }

    /** Marks the text as an essence (精华) topic. */
    public void showEssenceIcon() {
        prefix("精 ", 0xFFFF7113);
    }

    /** Marks the text as having pictures. */
    public void showImageIcon() {
        setText(new SpannableStringBuilder(getText()).append(" [图]"));
    }

    private void prefix(String mark, int color) {
        SpannableStringBuilder text = new SpannableStringBuilder(mark).append(getText());
        text.setSpan(new ForegroundColorSpan(color), 0, mark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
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
