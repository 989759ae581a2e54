/*
 * Binds one loan platform to a row. It shows amount and rate, a corner label when a mark is
 * present, tag chips, the name with an optional tip badge, the logo through ImageLoader2, and
 * footer entries. A tap opens the platform's link through LinkRouter. Rows are recycled, so every
 * optional part is either hidden or cleared before it is filled again.
 */
package cn.branonex.baojia.ui.fragment.ask_result.provider;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.LoanResult;
import cn.branonex.baojia.ui.widget.TipTextView;
import cn.branonex.baojia.ui.widget.TriangleLabelView;
import cn.branonex.baojia.utils.LinkRouter;

import com.dratetia.libraries.clui.flow.FlowLayout;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.ObjectUtils;
import com.dratetia.support.image.ImageLoader2;
import com.dratetia.support.image.ImageRequest;

public class BorrowItemNormalViewProvider extends ItemViewProvider<LoanResult.LoanPlatform, BorrowItemNormalViewProvider.ViewHolder> {


    /**
     * Clears first, so a recycled row never keeps chips from an earlier platform, even when this
     * one has no tags.
     */
    private void addTags(String[] tags, FlowLayout tagLayout) {
        tagLayout.removeAllViews();
        if (tags == null || tags.length == 0) {
            return;
        }
        for (String tag : tags) {
            LinearLayout linearLayout = new LinearLayout(tagLayout.getContext());
            // The wrapper's right and bottom padding (6dp and 5dp) spaces the chips horizontally
            // and between wrapped lines of the flow layout.
            linearLayout.setPadding(0, 0, DensityUtils.dp(6.0F), DensityUtils.dp(5.0F));
            //设置Text
            TextView tagView = new TextView(tagLayout.getContext());
            tagView.setTextSize(10);
            tagView.setTextColor((Color.parseColor("#EB9E0B")));
            tagView.setBackgroundColor(Color.parseColor("#f9fef9"));
            tagView.setText(tag);
            tagView.setPadding(DensityUtils.dp(2.0F), 0, DensityUtils.dp(2.0F), 0);
            linearLayout.addView(tagView);
            //添加到流布局
            tagLayout.addView(linearLayout);
        }
    }

    /**
     * An empty name skips the whole method, tip included; otherwise the name is followed by an
     * optional tip badge, both centred vertically in the flow.
     */
    private void addTitle(String tipValue, FlowLayout titleLayout, String title) {
        if (ObjectUtils.isEmpty(title)) {
            return;
        }
        titleLayout.removeAllViews();
        TextView titleView = new TextView(titleLayout.getContext());
        titleView.setText(title);
        titleView.setTextSize(14);
        titleView.setTextColor(titleLayout.getContext().getResources().getColor(R.color.bj_text_black));
        titleView.setPadding(0, 0, DensityUtils.dp(5.0F), 0);
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setLayoutParams(layoutParams);
        titleLayout.addView(titleView);
        // The red outlined badge is added only when tip text is present.
        if (ObjectUtils.isNotEmpty(tipValue)) {
            TextView tipView = new TextView(titleLayout.getContext());
            tipView.setTextSize(12);
            tipView.setTextColor(Color.parseColor("#FF3939"));
            tipView.setBackground(titleLayout.getContext().getResources().getDrawable(R.drawable.bj_shape_corner_stroke_red));
            tipView.setPadding(DensityUtils.dp(10.0F), 0, DensityUtils.dp(10.0F), DensityUtils.dp(1.0F));
            tipView.setText(tipValue);
            FlowLayout.LayoutParams tipLayoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipLayoutParams.setGravity(Gravity.CENTER_VERTICAL);
            tipView.setLayoutParams(tipLayoutParams);
            titleLayout.addView(tipView);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LoanResult.LoanPlatform item) {
        // Each optional part below sets visibility in both branches, because a recycled row may
        // have shown it for an earlier item.
        if (item != null) {
            holder.countView.setText(item.loanamount);
            holder.rateView.setText(item.loanrate);
            if (!TextUtils.isEmpty(item.mark)) {
                holder.label.setVisibility(View.VISIBLE);
                holder.label.setPrimaryText(item.mark);
            } else {
                holder.label.setVisibility(View.GONE);
            }
            addTags(item.tags, holder.tagLayout);
            addTitle(item.tip, holder.titleLayout, item.name);
            ImageRequest imageRequest = new ImageRequest.ImageRequestBuilder()
                    .url(item.logo)
                    .into(holder.logo)
                    .build();
            ImageLoader2.load(holder.logo.getContext(), imageRequest);
            // The listener is set again on each bind, so it always opens the link of the item
            // bound most recently.
            holder.itemView.setOnClickListener(v -> {
                LinkRouter.open(holder.itemView.getContext(), item.link, null);
            });
            // The divider and footer are shown or hidden together; removeAllViews drops entries
            // left from an earlier bind before each footer entry is added as a TipTextView.
            if (ObjectUtils.isNotEmpty(item.footer_app)) {
                holder.lineView.setVisibility(View.VISIBLE);
                holder.footLayout.setVisibility(View.VISIBLE);
                holder.footLayout.removeAllViews();
                for (LoanResult.FooterApp footerApp:item.footer_app){
                    TipTextView textView=new TipTextView(holder.itemView.getContext());
                    textView.setTip(footerApp.title,footerApp.content,footerApp.title_color,footerApp.content_color);
                    holder.footLayout.addView(textView);
                }
            } else {
                holder.footLayout.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.bj_row_loan_normal_view, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Looks up every child view once per inflated row so binds avoid repeated findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        FlowLayout tagLayout;
        TextView countView;
        TextView rateView;
        LinearLayout tipLayout;
        TextView applyView;
        LinearLayout rootLayout;
        FlowLayout titleLayout;
        TriangleLabelView label;
        LinearLayout footLayout;
        /**
         * This field hides the inherited itemView, so holder.itemView in the provider is the inner
         * item_view RelativeLayout, not the row root; the click listener goes on that layout.
         */
        RelativeLayout itemView;
        View lineView;

        ViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.iv_logo);
            tagLayout = itemView.findViewById(R.id.fl_tag);
            countView = itemView.findViewById(R.id.ll_count);
            rateView = itemView.findViewById(R.id.ll_rate);
            tipLayout = itemView.findViewById(R.id.ll_tip);
            rootLayout = itemView.findViewById(R.id.ll_root);
            titleLayout = itemView.findViewById(R.id.flTitle);
            label = itemView.findViewById(R.id.lable);
            footLayout = itemView.findViewById(R.id.llFoot);
            applyView = itemView.findViewById(R.id.tvApply);
            // "this.itemView" is the field declared here, while the bare itemView is the
            // constructor's row root.
            this.itemView = itemView.findViewById(R.id.item_view);
            lineView=itemView.findViewById(R.id.viewLine);
        }
    }
}
