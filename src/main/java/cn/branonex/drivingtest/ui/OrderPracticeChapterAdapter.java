package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.BisChapter;

/**
 * The chapters of the order practice, each with its title and question count. A chapter opens the
 * order practice of its subject (the chapter code's first digit: 1 or 3) at the chapter's first
 * question, which follows the questions of the chapters listed before it.
 */
class OrderPracticeChapterAdapter extends BaseAdapter {
    private final Activity activity;
    private final LayoutInflater inflater;
    private final List<BisChapter> chapters;

    OrderPracticeChapterAdapter(Activity activity, Context context, List<BisChapter> chapters) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.chapters = chapters;
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public BisChapter getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_chapter, parent, false);
        final BisChapter chapter = getItem(position);
        ((TextView) view.findViewById(R.id.chapter_title)).setText(
                OrderPracticeChapterActivity.getChapterTitle(chapter.getChapter()));
        ((TextView) view.findViewById(R.id.chapter_count)).setText(chapter.getCount() + "题");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int start = 0;
                for (int i = 0; i < position; i++) {
                    start += chapters.get(i).getCount();
                }
                Intent intent = new Intent(activity, OrderPracticeActivity.class);
                intent.putExtra("km", chapter.getChapter().charAt(0) - '0');
                intent.putExtra("position", start);
                activity.startActivity(intent);
            }
        });
        return view;
    }
}
