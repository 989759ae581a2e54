package cn.branonex.baojia.ui.fragment.ask_result.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.Question;

/** One question after an inquiry: its title over a row of tags, of which the user picks one. */
public class TagSelectView extends LinearLayout {

    private final List<TextView> tagViews = new ArrayList<>();

    public TagSelectView(Context context) {
        this(context, null);
    }

    public TagSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDataToView(Question question) {
        removeAllViews();
        tagViews.clear();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        TextView title = new TextView(getContext());
        title.setText(question.questionTitle);
        title.setPadding(padding, padding, padding, padding);
        addView(title);
        LinearLayout row = new LinearLayout(getContext());
        addView(row);
        if (question.tagList == null) {
            return;
        }
        for (Question.Tag tag : question.tagList) {
            TextView view = new TextView(getContext());
            view.setText(tag.name);
            view.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.bj_tag_text));
            view.setPadding(padding, padding, padding, padding);
            view.setSelected(tag == question.currentTag);
            view.setOnClickListener(v -> {
                question.currentTag = tag;
                for (TextView other : tagViews) {
                    other.setSelected(other == v);
                }
            });
            tagViews.add(view);
            row.addView(view);
        }
    }
}
