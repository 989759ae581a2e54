package cn.branonex.drivingtest.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.CommentModel;

/** Rows of the question comment list: the commenter's name over the comment. */
public class CommentAdapter extends BaseListAdapter2<CommentModel> {

    private final List<CommentModel> items = new ArrayList<>();

    public CommentAdapter(Context context) {
        super(context);
        setContents(items);
    }

    /** The shown comments; change it, then call notifyDataSetChanged(). */
    public List<CommentModel> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_question_comment, parent, false);
        }
        CommentModel comment = getItem(position);
        ((TextView) convertView.findViewById(R.id.comment_nickname)).setText(comment.nickname);
        ((TextView) convertView.findViewById(R.id.comment_content)).setText(comment.content);
        return convertView;
    }
}
