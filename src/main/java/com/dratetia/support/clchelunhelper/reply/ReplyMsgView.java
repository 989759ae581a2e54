package com.dratetia.support.clchelunhelper.reply;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tool bar under a reply's text: the tools a screen asks for with {@link #handleView} (the flag
 * {@link #TOOL_EMOTION} gives a row of emotions that are typed into the attached text field).
 */
public class ReplyMsgView extends LinearLayout {
    public static final int TOOL_EMOTION = 4;

    private static final String[] EMOTIONS = {"😀", "😂", "😍", "👍", "🙏", "😢", "😡", "🚗"};

    private EditText editText;

    public ReplyMsgView(Context context) {
        this(context, null);
    }

    public ReplyMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (final String emotion : EMOTIONS) {
            TextView view = new TextView(context);
            view.setText(emotion);
            view.setTextSize(22);
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(v -> insert(emotion));
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setVisibility(GONE);
    }

    /** Shows the tools named by the flags. */
    public void handleView(int tools) {
        setVisibility((tools & TOOL_EMOTION) != 0 ? VISIBLE : GONE);
    }

    /** The text field the emotions are typed into, at its cursor. */
    public void setEditTextForEmotion(EditText editText) {
        this.editText = editText;
    }

    public void onDestory() {
        editText = null;
    }

    private void insert(String emotion) {
        if (editText == null) {
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emotion);
    }
}
