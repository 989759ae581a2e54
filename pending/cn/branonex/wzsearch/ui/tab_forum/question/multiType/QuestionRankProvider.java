/*
 * Binds one user to a leaderboard row showing an avatar with an auth flag, nickname, signature,
 * adopt count, rank and a small logo. The rank comes from the row's adapter position at bind time,
 * so the list's order is the ranking. The first three positions get medal images from imgRanks and
 * later ones a number. The logo is loaded from a URL and resized to a 12dp height, with its width
 * scaled from the width and height strings on the user.
 */
package cn.branonex.wzsearch.ui.tab_forum.question.multiType;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.ui.bbs.user.PersonCenterActivity;
import cn.branonex.drivingtest.widget.PersonHeadImageView;

import com.dratetia.libraries.clui.multitype.ItemViewBinder;
import com.dratetia.support.imageloader.ImageRequest;
import com.dratetia.support.imageloader.ImageLoader2;
import com.dratetia.support.clutils.utils.DensityUtils;

public class QuestionRankProvider extends ItemViewBinder<UserInfo, QuestionRankProvider.ViewHolder> {

    /**
     * Medal drawables for positions 0, 1 and 2, in that order.
     */
    private int[] imgRanks;


    public QuestionRankProvider() {
        super();
        imgRanks = new int[]{R.drawable.question_rank_0, R.drawable.question_rank_1, R.drawable.question_rank_2};
    }


    /**
     * Builds a background with 2dp rounded corners, filled with md parsed as a color. When md is
     * empty or cannot be parsed (e.g. "abc" makes parseColor throw), defaultColor is used instead.
     */
    private void initAuth(@NonNull TextView tvLabelRed, String md, int defaultColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtils.dp2px(2.0F));
        int parseColor = defaultColor;
        if (!TextUtils.isEmpty(md)) {
            try {
                parseColor = Color.parseColor(md);
            } catch (Throwable ignored) {
            }
            drawable.setColor(parseColor);

        } else {
            drawable.setColor(parseColor);
        }

        tvLabelRed.setBackgroundDrawable(drawable);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final UserInfo bean) {
        // auth equal to 1 is passed as the avatar's verified flag.
        holder.ivHead.displayAvatar(bean.getAvatar(), bean.getAuth() == 1);
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar opens the personal center for this user's uid.
                if (bean != null)
                    PersonCenterActivity.enterPersonCenter(holder.itemView.getContext(), bean.getUid());
            }
        });

        holder.tvSignature.setText(bean.getSign());
        holder.tvName.setText(bean.getNick());
        // Appending "" turns the count into a String, so the CharSequence overload of setText is
        // used.
        holder.tvAdoptNum.setText(bean.getAdopts() + "");

        // Zero-based position, so position 0 is first place.
        int position = holder.getAdapterPosition();

        // From the fourth row on the rank is shown as text: position 3 shows "4", position 9 shows
        // "10".
        if (position > 2) {
            holder.tvRank.setText("" + (position + 1));
            holder.tvRank.setVisibility(View.VISIBLE);
            holder.ivRank.setVisibility(View.GONE);
        } else {
            holder.ivRank.setImageResource(imgRanks[position]);
            holder.tvRank.setVisibility(View.GONE);
            holder.ivRank.setVisibility(View.VISIBLE);

        }

        // The logo loads from small_logo; the sizing below runs independently of that load.
        ImageLoader2.displayImage(holder.itemView.getContext(), new ImageRequest.ImageRequestBuilder().url(bean.getSmall_logo()).into(holder.ivLogo).build());
        try {
            // Width keeps the logo's aspect ratio at the fixed height: width 40 and height 20 with
            // newHeight 36px gives 40*36/20 = 72px.
            int newHeight = DensityUtils.dp2px(12.0F);
            int newWidth = (int) (((float) (Integer.parseInt(bean.getSmall_logo_w()) * newHeight)) / ((float) Integer.parseInt(bean.getSmall_logo_h())));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(newWidth, newHeight);
            // New params replace those from the layout, so the position right of tvName and the
            // 5dp/18dp margins must be restated here.
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.tvName);
            layoutParams.setMargins(DensityUtils.dp2px(5.0F), DensityUtils.dp2px(18.0F), 0, 0);
            holder.ivLogo.setLayoutParams(layoutParams);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // Inflates with an inflater built from the parent's context; attachToRoot is false because
        // RecyclerView attaches the row itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_question_rank, viewGroup, false);
        return new ViewHolder(inflate);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvLabelRed;
        private final TextView tvLabelBlue;
        private final ImageView ivRank;
        private final TextView tvRank;
        private final PersonHeadImageView ivHead;
        private final TextView tvName;
        private final ImageView ivLogo;
        private final TextView tvSignature;
        private final TextView tvAdoptNum;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLabelRed = (TextView) itemView.findViewById(R.id.tvLabelRed);
            tvLabelBlue = (TextView) itemView.findViewById(R.id.tvLabelBlue);
            ivRank = (ImageView) itemView.findViewById(R.id.ivRank);
            tvRank = (TextView) itemView.findViewById(R.id.tvRank);
            ivHead = (PersonHeadImageView) itemView.findViewById(R.id.ivHead);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            // The logo field is bound to the ivCarLogo view.
            ivLogo = (ImageView) itemView.findViewById(R.id.ivCarLogo);
            tvSignature = (TextView) itemView.findViewById(R.id.tvSignature);
            tvAdoptNum = (TextView) itemView.findViewById(R.id.tvAdoptNum);
        }
    }
}
