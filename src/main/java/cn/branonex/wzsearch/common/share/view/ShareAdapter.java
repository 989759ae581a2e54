/*
 * Binds ShareViewModel items to grid cells through BaseHolderAdapter, which receives the
 * ViewHolder class whose annotations name the row layout and its icon and label views.
 */
package cn.branonex.wzsearch.common.share.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.wzsearch.common.share.model.ShareViewModel;

import common.view.holder.adapter.BaseHolderAdapter;
import common.view.holder.annotation.BindLayout;
import common.view.holder.annotation.BindView;

public class ShareAdapter extends BaseHolderAdapter<ShareViewModel, ShareAdapter.ViewHolder> {

    public ShareAdapter(Context context) {
        super(context, ShareAdapter.ViewHolder.class);
    }

    @Override public void populateHolder(int position, View convertView,
                                         ViewGroup parent, final ShareViewModel item, ViewHolder holder) {

        // The icon is set as the view's background, not its image source; an imgRes of 0 removes
        // the background.
        holder.shareIcon.setBackgroundResource(item.getImgRes());
        holder.shareTv.setText(item.getName());

    }

    @BindLayout(R.layout.row_share_view) public static class ViewHolder {
        @BindView(R.id.share_icon) ImageView shareIcon;
        @BindView(R.id.share_tv) TextView shareTv;

    }
}
