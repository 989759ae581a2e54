package cn.branonex.wzsearch.widget.sendMsg;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * Emoji panel of the post editors: a tap inserts the emoji at the cursor of the edit field it
 * serves; "⌫" deletes the character before the cursor.
 */
public class EmotionView extends GridLayout {

    private static final String[] EMOJIS = {
            "😀", "😂", "😊", "😍", "😘", "😜", "😎", "😭",
            "😡", "😱", "😴", "🤔", "👍", "👎", "👏", "🙏",
            "💪", "🎉", "❤", "🚗", "🚦", "📖", "✅", "⌫"};

    private EditText editText;

    public EmotionView(Context context) {
        this(context, null);
    }

    public EmotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(8);
        int cell = (int) (40 * getResources().getDisplayMetrics().density);
        for (final String emoji : EMOJIS) {
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            item.setText(emoji);
            item.setOnClickListener(v -> onEmojiClick(emoji));
            LayoutParams params = new LayoutParams();
            params.width = cell;
            params.height = cell;
            addView(item, params);
        }
    }

    /** The edit field emojis go into. */
    public void setEmotionEditText(EditText editText) {
        this.editText = editText;
    }

    private void onEmojiClick(String emoji) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        if (editable == null) {
            return;
        }
        int start = Math.max(0, editText.getSelectionStart());
        int end = Math.max(start, editText.getSelectionEnd());
        if ("⌫".equals(emoji)) {
            if (start != end) {
                editable.delete(start, end);
            } else if (start > 0) {
                int before = Character.offsetByCodePoints(editable, start, -1);
                editable.delete(before, start);
            }
        } else {
            editable.replace(start, end, emoji);
        }
    }
}
