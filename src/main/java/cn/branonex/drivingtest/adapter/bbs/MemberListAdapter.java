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

/** Rows of a forum's users: avatar, nickname and level. */
public class MemberListAdapter extends BaseListAdapter<UserInfo> {

    public MemberListAdapter(Context context) {
        super(context);
    }

    public void addItems(List<UserInfo> users) {
        data.addAll(users);
        notifyDataSetChanged();
    }

    public void clearItems() {
        data.clear();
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
