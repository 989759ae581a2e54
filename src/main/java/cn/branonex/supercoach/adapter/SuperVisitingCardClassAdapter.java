/*
 * Lists a card's class entries, showing at most `maxVisibleItem` rows plus a footer row that
 * expands or collapses the list. `getCount` decides how many rows exist and, as a side effect,
 * sets `showFooter`. `getItemViewType` and the divider logic in `bindNormalLayoutDatas` both read
 * that flag and the count. A normal row shows the name, price, an optional remark, an optional
 * colored tag and an optional enter button whose clicks go to the registered `OnClickEvent`. A
 * footer click flips `LoadAll` and refreshes the list, which changes the count.
 */
package cn.branonex.supercoach.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.widget.SuperTextView;
import cn.branonex.supercoach.jsonbean.CoachCardInfo;

import com.lanlevio.delegate.holder.ViewHolder;

import java.util.List;

/**
 * 名片的班型列表
 */
public class SuperVisitingCardClassAdapter extends BaseAdapter {

    private static final int LAYOUT_NORMAL = 0;
    private static final int LAYOUT_FOOTER = 1;

    private Context mContext;

    /**
     * Collapse threshold, 3 by default. A list of exactly this size gets no footer.
     */
    private int maxVisibleItem = 3;

    private List<CoachCardInfo.ClassEntity> mData;
    /**
     * Expanded state: false shows only the first `maxVisibleItem` rows, true shows all of them.
     * Only the footer click toggles it.
     */
    private boolean LoadAll = false;
    /**
     * Written only inside `getCount`, so it stays current only after the list has been counted.
     */
    private boolean showFooter = false;

    private boolean isVisible;

    private OnClickEvent onClickEvent;
    private boolean mCarTypeVisible;

    public SuperVisitingCardClassAdapter(Context mContext, boolean mCarTypeVisible) {
        this.mContext = mContext;
        this.mCarTypeVisible = mCarTypeVisible;
    }

    @Override
    public int getCount() {
        // 是否需要更多
        showFooter = mData != null && mData.size() > maxVisibleItem;

        // With 5 items and max 3, the count is 4 collapsed (3 rows plus the footer) and 6 expanded
        // (5 rows plus the footer). With 2 items it is 2, with no footer.
        int count = 0;
        if (mData != null) {
            if (mData.size() <= maxVisibleItem) {
                count = mData.size();
            } else {
                if (LoadAll) {
                    count = mData.size() + 1;
                } else {
                    count = maxVisibleItem + 1;
                }

            }
        }
        return count;
    }

    @Override
    public CoachCardInfo.ClassEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        List<CoachCardInfo.ClassEntity> mData = this.mData;
        int layout = LAYOUT_NORMAL;
        if (mData != null && mData.size() > maxVisibleItem) {
            // The footer is always the last position once the list exceeds the threshold, in both
            // the collapsed and the expanded state.
            if (position == getCount() - 1) {
                layout = LAYOUT_FOOTER;
            }
        }
        return layout;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View contentView;
        ViewHolder vh;
        // Two view types are declared, so a recycled view always has the layout that matches this
        // position's type.
        if (view == null) {
            if (getItemViewType(position) == LAYOUT_NORMAL) {
                contentView = LayoutInflater.from(this.mContext).inflate(R.layout.super_item_visiting_card_class, parent, false);
            } else {
                contentView = LayoutInflater.from(this.mContext).inflate(R.layout.cell_recycler_load_more_footer, parent, false);
            }
            vh = new ViewHolder(contentView);
            contentView.setTag(vh);
        } else {
            contentView = view;
            vh = (ViewHolder) contentView.getTag();
        }
        if (getItemViewType(position) == LAYOUT_NORMAL) {
            bindNormalLayoutDatas(position, vh);
        } else {
            setFooterTitle(vh);
        }
        return contentView;
    }

    private void bindNormalLayoutDatas(int position, final ViewHolder holder) {
        CoachCardInfo.ClassEntity classEntity = getItem(position);

        // The enter button's visibility comes from `setEnterVisible`. The click reports the row
        // position, not the item.
        holder.setVisibility(R.id.tv_class_enter, isVisible ? View.VISIBLE : View.GONE);
        ((SuperTextView) holder.getView(R.id.tv_class_enter)).setOnClickListener(v -> {
            if (onClickEvent != null) {
                onClickEvent.onEnterClick(position);
            }
        });

        // 班型名称
        if (!TextUtils.isEmpty(classEntity.classname)) {
            // The car type is appended in smaller gray text only when it is non-empty and the
            // constructor flag allows it. Otherwise only the bold name is shown.
            if (!TextUtils.isEmpty(classEntity.cartype) && mCarTypeVisible) {
                String classname = "<b>" + classEntity.classname + "</b>"
                        + "  <font color='#999999'><small>" + classEntity.cartype + "</small></font>";
                holder.setText(R.id.item_visiting_card_class_title, Html.fromHtml(classname));
            } else {
                String classname = "<b>" + classEntity.classname + "</b>";
                holder.setText(R.id.item_visiting_card_class_title, Html.fromHtml(classname));
            }
        } else {
            holder.setText(R.id.item_visiting_card_class_title, "");
        }

        // The price is prefixed with ¥ and passed to `setTwoSizeText` for the price view.
        String money = "¥" + classEntity.price;
        StringUtils.setTwoSizeText(mContext, holder.getTextView(R.id.item_visiting_card_class_price), money, 1, 13, 18);

        LinearLayout llTags = holder.getView(R.id.super_coach_tag_container);
        // Rows are recycled, so the dynamically added remark and tag views are cleared first.
        // Without this, views would pile up on reused rows.
        llTags.removeAllViews();
        if (!TextUtils.isEmpty(classEntity.remark)) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = DensityUtils.dip2px(mContext, 12.0);
            TextView tv = new TextView(mContext);
            tv.setTextSize(14);
            tv.setTextColor(mContext.getResources().getColor(R.color.font_gray_darker));
            tv.setText(classEntity.remark);
            tv.setSingleLine();
            llTags.addView(tv, params);
            llTags.setVisibility(View.VISIBLE);
        } else {
            llTags.setVisibility(View.GONE);
        }
        // 班型标签
        LinearLayout tagsLayout = holder.getView(R.id.classTagsLayout);
        tagsLayout.removeAllViews();
        if (!TextUtils.isEmpty(classEntity.tag)) {
            TextView tagTextView = new TextView(mContext);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtils.dip2px(mContext, 5f);
            int verticalOffset = DensityUtils.dip2px(mContext, 1f);
            int horizontalOffset = DensityUtils.dip2px(mContext, 8f);
            tagTextView.setPadding(horizontalOffset, verticalOffset, horizontalOffset, verticalOffset);
            tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // If `tag_color` fails to parse, the fixed orange color is used instead.
            try {
                tagTextView.setTextColor(Color.parseColor(classEntity.tag_color));
            } catch (Exception e) {
                tagTextView.setTextColor(Color.parseColor("#FF5D16"));
            }
            GradientDrawable drawable = new GradientDrawable();
            // Corner radii come in x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. Here the top-left corner stays square and the other three are rounded
            // by 27px.
            drawable.setCornerRadii(new float[]{0, 0, 27, 27, 27, 27, 27, 27});
            // The background color is checked with `isValidColor` up front instead of being
            // caught, and falls back to a light fixed color.
            if (StringUtils.isValidColor(classEntity.bg_color)) {
                drawable.setColor(Color.parseColor(classEntity.bg_color));
            } else {
                drawable.setColor(Color.parseColor("#ffece1"));
            }
            tagTextView.setBackground(drawable);
            tagTextView.setSingleLine(true);
            tagTextView.setEllipsize(TextUtils.TruncateAt.END);
            tagTextView.setGravity(Gravity.CENTER);
            tagTextView.setMaxWidth(DensityUtils.dip2px(mContext, 80f));
            tagTextView.setLayoutParams(params);
            tagTextView.setText(classEntity.tag);
            tagsLayout.addView(tagTextView);
        }

        // The last data row hides its divider. With a footer, that row is at count-2 (position 2
        // when the count is 4). Without a footer, it is at count-1.
        View view = holder.getView(R.id.divider_line_view);
        //判断是否是最后一个，最后一个隐藏分割线
        int visibility = showFooter ? position == getCount() - 2 ? View.GONE : View.VISIBLE
                : position == getCount() - 1 ? View.GONE : View.VISIBLE;
        view.setVisibility(visibility);
    }

    /**
     * Returns "VIP" if the name contains it in any case. Otherwise it returns the first two
     * characters, or one character for a one-character name, or an empty name unchanged. A null
     * name throws inside the try block, and the exception is caught so null is returned.
     */
    public static String getClassIconString(String className) {
        try {
            if (className.toUpperCase().contains("VIP")) return "VIP";
            if (className.length() > 1)
                return className.substring(0, 2);
            else if (className.length() > 0)
                return className.substring(0, 1);
            return className;
        } catch (Exception e) {
            e.printStackTrace();
            return className;
        }
    }

    private void setFooterTitle(ViewHolder footHolder) {
        if (LoadAll) {
            footHolder.setText(R.id.tv_footer_more, "收起")
                    .setImageResource(R.id.img_footer_arrow, R.drawable.arrow_gray_up);
        } else {
            // The collapsed footer shows the total number of items, for example 查看全部5个班型.
            footHolder.setText(R.id.tv_footer_more, "查看全部" + mData.size() + "个班型")
                    .setImageResource(R.id.img_footer_arrow, R.drawable.arrow_gray_down);
        }
        footHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag and notifying makes `getCount` return the other count, which
                // redraws the footer with the opposite text and arrow.
                LoadAll = !LoadAll;
                notifyDataSetChanged();
            }
        });
    }

    public void setData(List<CoachCardInfo.ClassEntity> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    // 布局最大显示条目
    public void setMaxVisibleItem(int maxVisibleItem) {
        // Does not refresh the list. The new limit applies on the next `getCount`, for example
        // after `setData`.
        this.maxVisibleItem = maxVisibleItem;
    }

    public void setEnterVisible(boolean visible) {
        // Like `setMaxVisibleItem`, this takes effect only when rows are next bound.
        this.isVisible = visible;
    }

    public void setOnEnterClick(OnClickEvent event) {
        this.onClickEvent = event;
    }

    public interface OnClickEvent {
        void onEnterClick(int position);
    }

}
