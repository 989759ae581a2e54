package cn.branonex.drivingtest.ui;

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
 * Rows of the wrong-question chapters: the chapter's title and its count. A tapped row opens the
 * chapter's wrong questions (request 101, so the counts reload on return).
 */
public class WrongChapterAdapter extends BaseAdapter {
    private final WrongListActivity activity;
    private final LayoutInflater inflater;
    private final List<BisChapter> chapters;

    public WrongChapterAdapter(WrongListActivity activity, Context context, List<BisChapter> chapters) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.chapters = chapters;
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.row_wrong_chapter, parent, false);
        final BisChapter chapter = chapters.get(position);
        ((TextView) view.findViewById(R.id.wrong_chapter_title)).setText(activity.getChapterTitle(chapter.getChapter()));
        ((TextView) view.findViewById(R.id.wrong_chapter_count)).setText(String.valueOf(chapter.getCount()));
        view.setOnClickListener(v -> {
            Intent intent = new Intent(activity, WrongViewPagerActivity.class);
            intent.putExtra("km", activity.mode == 258 ? 3 : 1);
            intent.putExtra("chapter", chapter.getChapter());
            activity.startActivityForResult(intent, 101);
        });
        return view;
    }
}
