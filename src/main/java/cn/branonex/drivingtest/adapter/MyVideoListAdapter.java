/*
 * Binds each video order to a row of the order layout: a cover image with rounded corners, the
 * title, sub-title, remark, order time and formatted price, plus a coloured tag badge. Whether the
 * badge and sub-title show depends on the order type. The badge's text colour and its two-colour
 * vertical gradient come from the order's tag info, with fixed defaults when those fields are
 * empty.
 */
package cn.branonex.drivingtest.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.TagInfo;
import cn.branonex.drivingtest.model.VideoOrderItem;
import cn.branonex.drivingtest.utils.GlideHelper.GlideImageLoader;

import q.rorbin.badgeview.DisplayUtil;

import java.util.List;

public class MyVideoListAdapter extends BaseQuickAdapter<VideoOrderItem, BaseViewHolder> {

    public MyVideoListAdapter(@Nullable List<VideoOrderItem> data) {
        super(R.layout.item_my_order_list, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, VideoOrderItem item) {
        ImageView ivImage = (AppCompatImageView) helper.getView(R.id.image_view);
        // The value 6 is passed to the image loader as the corner radius for the cover.
        GlideImageLoader.getInstance().loadRoundImage(ivImage.getContext(), item.getCover_img(), ivImage, 6);
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.coach_name, item.getSub_title());
        helper.setText(R.id.time, item.getOrder_remark());
        helper.setText(R.id.order_time, "下单时间：" + item.getOrder_ctimes());
        // The order amount arrives as a string and is parsed to a double before the money2_format
        // resource formats it, so "12.5" is shown in that format as 12.5.
        helper.setText(R.id.pay_money, mContext.getString(R.string.money2_format,
                Double.parseDouble(item.getOrder_money())));
        TextView tvTips = helper.getView(R.id.tips);
        // The tag and the sub-title are shown only for order types 2, 3 and 4. The tag is also
        // hidden below when the order has no tag info.
        tvTips.setVisibility((item.getOrder_type() == 2 || item.getOrder_type() == 3 || item.getOrder_type() == 4)
                ? View.VISIBLE : View.GONE);
        helper.getView(R.id.coach_name).setVisibility((item.getOrder_type() == 2 || item.getOrder_type() == 3 || item.getOrder_type() == 4)
                ? View.VISIBLE : View.GONE);
        TagInfo tagInfo = item.getTag_info();
        // Rows are recycled, so both branches set the badge's visibility. Otherwise an order
        // without tag info could show a badge left over from the previous order bound to this row.
        if (tagInfo != null) {
            tvTips.setText(tagInfo.getText());
            tvTips.setTextColor(Color.parseColor(TextUtils.isEmpty(tagInfo.getColor()) ? "#ffffff" : tagInfo.getColor()));
            int startColor = Color.parseColor("#2e8efb");
            int endColor = Color.parseColor("#459cff");
            // bg_color is read as a comma-separated pair: the first colour is the top of the
            // gradient and the second is the bottom, as in "#ff0000,#00ff00". When it is empty,
            // the default blue pair is kept.
            if (!TextUtils.isEmpty(tagInfo.getBg_color())) {
                String[] colors = tagInfo.getBg_color().split(",");
                startColor = Color.parseColor(colors[0]);
                endColor = Color.parseColor(colors[1]);
            }
            int[] colors = {startColor, endColor};
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            float cornerRadius = DisplayUtil.dp2px(mContext, 6);
            // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners. Only the top-left and bottom-right corners are rounded, by 6dp
            // each.
            gd.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, cornerRadius, cornerRadius, 0, 0});
            tvTips.setBackground(gd);
        } else {
            tvTips.setVisibility(View.GONE);
        }
    }

}
