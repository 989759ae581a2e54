package cn.branonex.drivingtest.adapter.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.BaseListAdapter;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.forum.ForumModel;

/**
 * Rows of the fuel charts, in their order: forums (picture, name, fuel level) or members (avatar,
 * nickname, level).
 */
public class RankListAdapter extends BaseListAdapter<Object> {
    private boolean noMoreData;

    public RankListAdapter(Context context) {
        super(context);
    }

    public void addItems(List<Object> rows) {
        data.addAll(rows);
    }

    public void clearItems() {
        data.clear();
    }

    /** Whether the rows held are all there are. */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_forum_member, parent, false);
        Object item = getItem(position);
        ImageView picture = view.findViewById(R.id.member_avatar);
        TextView name = view.findViewById(R.id.member_name);
        TextView level = view.findViewById(R.id.member_level);
        if (item instanceof ForumModel) {
            ForumModel forum = (ForumModel) item;
            ImageLoader.getInstance().displayImage(forum.getPicture(), picture);
            name.setText((position + 1) + ". " + forum.getName());
            level.setText("油量" + forum.getLv() + "%");
        } else {
            UserInfo user = (UserInfo) item;
            ImageLoader.getInstance().displayImage(user.getAvatar(), picture);
            name.setText((position + 1) + ". " + user.getNick());
            level.setText("Lv" + user.getLevel());
        }
        return view;
    }
}
