package cn.branonex.drivingtest.widget.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The input of the forum and its search; {@link #getOriginalText()} is the text as typed. */
public class ForumEditText extends AppCompatEditText {

    public ForumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharSequence getOriginalText() {
        return getText() == null ? "" : getText();
    }
}
