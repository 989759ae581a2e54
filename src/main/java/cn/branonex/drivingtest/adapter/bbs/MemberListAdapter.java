package cn.branonex.drivingtest.adapter.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.dratetia.UserInfo;

/** Rows of a forum's users: avatar, nickname and level. */
public class MemberListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UserInfo> items = new ArrayList<>();

    public MemberListAdapter(Context context) {
        this.context = context;
    }

    public void addItems(List<UserInfo> users) {
        items.addAll(users);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_forum_member, parent, false);
        UserInfo user = getItem(position);
        ImageLoader.getInstance().displayImage(user.getAvatar(), (ImageView) view.findViewById(R.id.member_avatar));
        ((TextView) view.findViewById(R.id.member_name)).setText(user.getNick());
        ((TextView) view.findViewById(R.id.member_level)).setText("Lv" + user.getLevel());
        return view;
    }
}
