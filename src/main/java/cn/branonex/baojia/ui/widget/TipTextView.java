package cn.branonex.baojia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.widget.AppCompatTextView;

/** A note line: a title and its text, each in its own colour ("#RRGGBB"; invalid colours stay plain). */
public class TipTextView extends AppCompatTextView {
    public TipTextView(Context context) {
        super(context);
        setTextSize(12);
    }

    public void setTip(String title, String content, String titleColor, String contentColor) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        append(text, title, titleColor);
        append(text, content, contentColor);
        setText(text);
    }

    private static void append(SpannableStringBuilder text, String part, String color) {
        if (TextUtils.isEmpty(part)) {
            return;
        }
        int start = text.length();
        text.append(part).append(' ');
        try {
            text.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, start + part.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (RuntimeException ignored) {
            // no colour
        }
    }
}
