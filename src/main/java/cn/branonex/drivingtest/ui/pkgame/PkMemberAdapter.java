package cn.branonex.drivingtest.ui.pkgame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.pkgame.PkMemberModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the players who joined a PK room, one name per row, numbered in joining order.
 */
public class PkMemberAdapter extends BaseAdapter {

    private final Context context;
    private final List<PkMemberModel> members = new ArrayList<>();

    public PkMemberAdapter(Context context) {
        this.context = context;
    }

    /** Copies the list, so the caller may keep mutating its own instance and set it again. */
    public void setMembers(List<PkMemberModel> list) {
        members.clear();
        if (list != null) {
            members.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public PkMemberModel getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pk_member, parent, false);
        }
        PkMemberModel member = getItem(position);
        TextView indexView = convertView.findViewById(R.id.pk_member_index);
        TextView nameView = convertView.findViewById(R.id.pk_member_name);
        indexView.setText(String.valueOf(position + 1));
        nameView.setText(member.name);
        return convertView;
    }
}
