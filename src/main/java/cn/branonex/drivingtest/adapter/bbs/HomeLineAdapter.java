package cn.branonex.drivingtest.adapter.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.BaseListAdapter;
import cn.branonex.drivingtest.model.dratetia.HistoryItem;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.utils.DateUtils3;

/**
 * The rows of a user's timeline: a topic posted or a reply written (with the post it quotes), and
 * when. After the last page the last row ends the line.
 */
public class HomeLineAdapter extends BaseListAdapter<HistoryItem> {
    private final Map<String, ReplyToMeModel> quotes = new HashMap<>();
    private boolean lastPage;

    public HomeLineAdapter(Context context) {
        super(context);
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public void clearItems() {
        data.clear();
    }

    public void addItems(List<HistoryItem> history) {
        data.addAll(history);
    }

    public void setQuote(Map<String, ReplyToMeModel> quote) {
        quotes.putAll(quote);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_home_line, parent, false);
        HistoryItem item = getItem(position);
        ((TextView) view.findViewById(R.id.home_line_action)).setText(
                item.getType() == 1 ? "发表了话题《" + item.getTitle() + "》" : "回复了《" + item.getTitle() + "》");
        ((TextView) view.findViewById(R.id.home_line_content)).setText(item.getContent());
        ReplyToMeModel quote = item.getQuote_pid() == null ? null : quotes.get(item.getQuote_pid());
        TextView quoteView = view.findViewById(R.id.home_line_quote);
        quoteView.setVisibility(quote == null ? View.GONE : View.VISIBLE);
        quoteView.setText(quote == null ? "" : "引用：" + quote.getContent());
        String time = item.getCtime();
        ((TextView) view.findViewById(R.id.home_line_time)).setText(time == null || !time.matches("[0-9]+") ? ""
                : DateUtils3.format(Long.parseLong(time), "yyyy-MM-dd HH:mm"));
        view.findViewById(R.id.home_line_end).setVisibility(
                lastPage && position == data.size() - 1 ? View.VISIBLE : View.GONE);
        return view;
    }
}
