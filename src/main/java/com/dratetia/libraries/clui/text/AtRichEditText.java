package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.util.AttributeSet;

import com.dratetia.libraries.clui.text.span.AtSpan;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Post editor with "@name" mentions. Mentions are {@link AtSpan}s in the text; a draft keeps them
 * as a name → uid map, which {@link #setAtFriends} puts back on the matching "@name" words.
 */
public class AtRichEditText extends RichEditText {

    public AtRichEditText(Context context) {
        super(context);
    }

    public AtRichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AtRichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Marks every "@name" of the map found in the current text as a mention of that uid. */
    public void setAtFriends(Map<String, String> friends) {
        Editable editable = getText();
        if (editable == null || friends == null) {
            return;
        }
        String text = editable.toString();
        for (Map.Entry<String, String> friend : friends.entrySet()) {
            if (friend.getKey() == null) {
                continue;
            }
            String word = "@" + friend.getKey();
            int from = text.indexOf(word);
            while (from >= 0) {
                int end = from + word.length();
                if (editable.getSpans(from, end, AtSpan.class).length == 0) {
                    editable.setSpan(new AtSpan(friend.getKey(), friend.getValue()), from, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                from = text.indexOf(word, end);
            }
        }
    }

    /** The mentions still in the text, name → uid, in text order. */
    public Map<String, String> getAtFriend() {
        Map<String, String> friends = new LinkedHashMap<>();
        Editable editable = getText();
        if (editable == null) {
            return friends;
        }
        AtSpan[] spans = editable.getSpans(0, editable.length(), AtSpan.class);
        Arrays.sort(spans, (a, b) -> editable.getSpanStart(a) - editable.getSpanStart(b));
        for (AtSpan span : spans) {
            friends.put(span.getName(), span.getUid());
        }
        return friends;
    }

    /** Drops the mention marks before the screen goes. */
    public void release() {
        Editable editable = getText();
        if (editable != null) {
            for (AtSpan span : editable.getSpans(0, editable.length(), AtSpan.class)) {
                editable.removeSpan(span);
            }
        }
    }
}
