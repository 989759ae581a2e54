/*
 * Renders a ranked list of coaches. Each row shows the avatar, the name with a VIP badge for
 * authenticated coaches, the school, and the student, comment and star counts with a styled number
 * part. The first three positions show a rank icon, and later positions show the rank number
 * counted from one. Two span helpers build the styled text, and rows are recycled through an
 * ItemViewHolder stored in the view's tag.
 */
package cn.branonex.drivingtest.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.CoachInfo;
import cn.branonex.drivingtest.utils.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 排名教练列表
 */
public class RankCoachListAdapter extends BaseListAdapter2<CoachInfo> {
    /**
     * Icons for ranks one to three, indexed by list position 0 to 2; getView indexes it only for
     * those positions.
     */
    public static final Integer[] rankIcons = new Integer[]{R.drawable.rank_icon1, R.drawable.rank_icon2, R.drawable.rank_icon3};

    public RankCoachListAdapter(Context context) {
        super(context);
    }

    /**
     * Styles the characters from start to end, and -1 for textSize or color skips that span. When
     * bold is set, it adds a bold span and an 18sp size span over the same range. For example,
     * "95分" with start 0 and end 2 bolds and enlarges only "95".
     */
    public SpannableString applySpans(String text, int color, int start ,int end, int textSize, boolean bold){
        SpannableString spannableString = new SpannableString(text);
        if(textSize != -1){
            AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(textSize,true);
            spannableString.setSpan(textSizeSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if(color != -1) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(foregroundColorSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if(bold){
           StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
           spannableString.setSpan(boldSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(18,true);
            spannableString.setSpan(textSizeSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return  spannableString;
    }

    /**
     * Leaves the prefix unstyled and shows the value at 12sp in grey. For example, prefix "学员 " (3
     * chars) and value "12" give spans over characters 3 to 5.
     */
    public SpannableString buildPrefixedText(String prefix, String value){
        String content =  prefix + value;
        SpannableString spannableString = new SpannableString(content);
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(12,true);
        spannableString.setSpan(textSizeSpan, prefix.length(), content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.color_666666));
        spannableString.setSpan(foregroundColorSpan, prefix.length(), content.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view;
        ItemViewHolder holder = null;

        // A fresh row gets a new holder stored as its tag; a recycled row reuses the stored one.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.layout_coach_list_item, null);
            holder = new ItemViewHolder(view);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemViewHolder) view.getTag();
        }

        CoachInfo info = getItem(position);
        if (info != null) {
            ImageLoader2.displayImage(info.getFaceurl(), holder.face, true, true, R.drawable.exam_avatar_default, null);
            //得分
            String holderText = String.valueOf(info.getPoint());
            // Only the digits, not the trailing 分, are coloured blue and bolded at 18sp. The text
            // size argument is -1, so the only size span comes from the bold branch.
            SpannableString spannableString = applySpans(String.format("%s分",holderText), ContextCompat.getColor(mContext,R.color.font_blue), 0,
                    holderText.length(), -1, true);
            holder.scoreView.setText(spannableString);
            // The score view is hidden on every bind, so the formatted score set just above is not
            // displayed.
            holder.scoreView.setVisibility(View.GONE);

            //vip
            if(info.getAuth()==1) {
                Drawable director = ContextCompat.getDrawable(mContext,R.drawable.apply_coach_icon_vip);
                director.setBounds(0, 0, director.getMinimumWidth(), director.getMinimumHeight());

                holder.nameView.setCompoundDrawables(null, null, director, null);
            }else{
                holder.nameView.setCompoundDrawables( null, null, null, null);
            }
            holder.nameView.setText(info.getName());
            holder.schoolView.setText(info.getSchoolName());
            holder.studentView.setText(buildPrefixedText("学员 ", info.getStuNum()+""));
            holder.appraiseView.setText(buildPrefixedText("评价 ", info.getCommentNum()+""));
            holder.starView.setText(buildPrefixedText("星级 ", info.getStar()+""));
            // Positions 0, 1 and 2 swap the number for a rankIcons entry. Other positions show
            // position plus one, so position 3 shows 4. Both views' visibility is set in each
            // branch because rows are recycled.
            if(position == 0 || position == 1 || position ==2){
                holder.positionView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(rankIcons[position]);
            }else{
                holder.positionView.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);
                holder.positionView.setText((position+1)+"");
            }
        }
        return view;
    }

    public static class ItemViewHolder {

        @Bind(R.id.image_view)
        ImageView imageView;
        @Bind(R.id.face)
        CircleImageView face;
        @Bind(R.id.name_view)
        TextView nameView;
        @Bind(R.id.school_view)
        TextView schoolView;
        @Bind(R.id.score_view)
        TextView scoreView;
        @Bind(R.id.position_view)
        TextView positionView;
        @Bind(R.id.student_view)
        TextView studentView;
        @Bind(R.id.appraise_view)
        TextView appraiseView;
        @Bind(R.id.star_view)
        TextView starView;

        public ItemViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
