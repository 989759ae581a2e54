/*
 * Binds one entry of the new-car ranking list into a row. The row shows the user's avatar, a brand
 * logo scaled to a fixed height, the nickname, the adoption count and the reply count.
 * onCreateViewHolder inflates row_new_car_rank and ViewHolder caches its views. onBindViewHolder
 * fills them from a JsonNewCarRank ListBean and opens the user's profile when the avatar is
 * tapped.
 */
package cn.branonex.wzsearch.ui.tab_forum.question.multiType;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.bbs.user.PersonCenterActivity;
import cn.branonex.drivingtest.widget.PersonHeadImageView;
import cn.branonex.wzsearch.ui.tab_forum.question.model.JsonNewCarRank;

import com.dratetia.libraries.clui.multitype.ItemViewBinder;
import com.dratetia.support.image.ImageLoader2;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clutils.utils.DensityUtils;

public class NewCarRankViewProvider extends ItemViewBinder<JsonNewCarRank.DataBean.ListBean, NewCarRankViewProvider.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final JsonNewCarRank.DataBean.ListBean bean) {

        // The second argument is true only when auth is exactly 1.
        holder.ivHead.loadAvatar(bean.getAvatar(),bean.getAuth() == 1);
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the item view's context, because the binder keeps no context of its own.
                PersonCenterActivity.enterPersonCenter(holder.itemView.getContext(), bean.getUid());
            }
        });
        ImageLoader2.displayImage(holder.itemView.getContext(),new ImageRequest.ImageRequestBuilder().url(bean.getSmall_logo()).into(holder.ivLogo).build());


        // The logo height is fixed at 12dp and the width keeps the image's ratio. At density 3 the
        // height is 36px, so an 80×20 logo gets 36 × 80 / 20 = 144px. The float math expects a
        // positive small_logo_h.
        int logo_height = DensityUtils.dip2px(12);
        int logo_width = (int) ((float)logo_height * (float)bean.getSmall_logo_w()/(float)bean.getSmall_logo_h());

        // New params replace the layout's own params on each bind, so the RIGHT_OF rule and the
        // 5dp/21dp margins have to be set again here.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(logo_width,logo_height);
        params.addRule(RelativeLayout.RIGHT_OF,R.id.tvName);
        params.setMargins(DensityUtils.dip2px(5),DensityUtils.dip2px(21),0,0);
        holder.ivLogo.setLayoutParams(params);

        holder.tvAdoptNum.setText(bean.getAdopts());
        holder.tvName.setText(bean.getNick());
        // Builds text meaning "replied N times", using the posts string as it is.
        holder.tvReply.setText("回复了" + bean.getPosts() + "次");
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View view = inflater.inflate(R.layout.row_new_car_rank, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {


        private final ImageView ivLogo;
        private final PersonHeadImageView ivHead;
        private final TextView tvName;
        private final TextView tvReply;
        private final TextView tvAdoptNum;

        ViewHolder(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.ivLogo);
            ivHead = itemView.findViewById(R.id.ivHead);
            tvName = itemView.findViewById(R.id.tvName);
            tvReply = itemView.findViewById(R.id.tvReply);
            tvAdoptNum = itemView.findViewById(R.id.tvAdoptNum);

        }
    }
}
