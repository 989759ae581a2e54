package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit field of community posts. {@link #getOriginalText()} is the text as it is sent to the
 * server: the characters typed, without the styling shown while editing.
 */
public class RichEditText extends AppCompatEditText {

    public RichEditText(Context context) {
        super(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CharSequence getOriginalText() {
        CharSequence text = getText();
        return text == null ? "" : text.toString();
    }
}
