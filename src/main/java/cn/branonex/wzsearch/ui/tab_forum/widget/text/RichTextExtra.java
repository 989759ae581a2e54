package cn.branonex.wzsearch.ui.tab_forum.widget.text;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.branonex.wzsearch.ui.tab_forum.widget.VerticalImageSpan;

/**
 * Additions to a text view's current text.
 */
public final class RichTextExtra {

    private RichTextExtra() {
    }

    /** Puts the drawable, centred on the line and followed by a space, before the current text. */
    public static void addImageFirst(TextView textView, int drawableRes) {
        if (textView == null) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), drawableRes);
        if (drawable == null) {
            return;
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        SpannableStringBuilder builder = new SpannableStringBuilder("  ");
        builder.append(textView.getText());
        builder.setSpan(new VerticalImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder, TextView.BufferType.SPANNABLE);
    }
}
