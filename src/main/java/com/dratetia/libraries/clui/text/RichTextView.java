package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of community content (posts, answers); shows styled text such as mentions as given.
 */
public class RichTextView extends AppCompatTextView {

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The users mentioned (uid to name): their "@name" in the text set next is marked. */
    private java.util.Map<String, String> atUsers;

    public void setAtSpan(java.util.Map<String, String> atUsers) {
        this.atUsers = atUsers;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (atUsers != null && text != null) {
            android.text.SpannableStringBuilder marked = new android.text.SpannableStringBuilder(text);
            String plain = text.toString();
            for (java.util.Map.Entry<String, String> user : atUsers.entrySet()) {
                String at = "@" + user.getValue();
                for (int i = plain.indexOf(at); i >= 0; i = plain.indexOf(at, i + at.length())) {
                    marked.setSpan(new com.dratetia.libraries.clui.text.span.AtSpan(user.getValue(), user.getKey()),
                            i, i + at.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            text = marked;
        }
        super.setText(text, type);
    }
}
