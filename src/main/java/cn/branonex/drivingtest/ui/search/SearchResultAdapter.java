package cn.branonex.drivingtest.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.question.BisQuestion;

/** Rows of the question search: each question's text with the searched word marked, and its answer if asked. */
public class SearchResultAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<BisQuestion> items = new ArrayList<>();
    private String keyword;
    private boolean showAnswer;

    public SearchResultAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void addItems(List<BisQuestion> questions) {
        items.addAll(questions);
        notifyDataSetChanged();
    }

    /** Drops the rows when the screen closes. */
    public void release() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.row_search_result, parent, false);
        BisQuestion question = items.get(position);
        String text = (position + 1) + ". " + question.getRealQuestion();
        SpannableString marked = new SpannableString(text);
        if (!TextUtils.isEmpty(keyword)) {
            for (int at = text.indexOf(keyword); at >= 0; at = text.indexOf(keyword, at + keyword.length())) {
                marked.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6A00")), at, at + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        ((TextView) view.findViewById(R.id.search_result_question)).setText(marked);
        TextView answer = view.findViewById(R.id.search_result_answer);
        answer.setVisibility(showAnswer ? View.VISIBLE : View.GONE);
        answer.setText("答案：" + question.getAnswer());
        return view;
    }
}
