/*
 * Feeds a list of driving schools to a ListView, drawing each row as either a school card or a
 * "one-tap consult" entry. getItemViewType picks the row kind from the item's ad flag,
 * getViewTypeCount declares both kinds, and getView uses that choice to inflate or reuse the
 * matching layout and holder. For a school card, getView fills name, type label, cover image,
 * rating, counts, an address and distance line, price, tags and activity badges from the School.
 * The consult row opens a school-finding screen through the stored Context. getSchoolIds collects
 * the ids of the current contents.
 */
package cn.branonex.drivingtest.adapter.apply;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.BaseListAdapter;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.apply.School;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.EventStatistics;
import cn.branonex.drivingtest.utils.ImageLoaderUtils;
import cn.branonex.drivingtest.utils.ImageUrlUtils;
import cn.branonex.drivingtest.utils.LocationManager;
import cn.branonex.drivingtest.utils.SpannableTextUtils;
import cn.branonex.drivingtest.widget.schooldetail.AutoBreakLinearLayout;
import cn.branonex.supercoach.ui.FindMySchoolActivity;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class ApplyChooseSchoolAdapter extends BaseListAdapter<School> {

    /**
     * Row kind for a normal school card. It must stay in the range 0 to getViewTypeCount() - 1.
     */
    private static final int TYPE_ITEM = 0;

    /**
     * Row kind for the consult entry, used when an item reports getHasAd().
     */
    private static final int TYPE_AD = 1;

	/**
	 * Set only by the one-argument constructor. With the two-argument constructor it stays null,
	 * and a consult click then only logs its event.
	 */
	private Context context;
	/**
	 * 3dp and 5dp converted to pixels once at construction, using the given context's display
	 * density.
	 */
	private int smallGap;
	private int largeGap;

	/**
	 * Stored and handed back as-is through the getter and setter.
	 */
	private PoiItem poiItem;
	
	public ApplyChooseSchoolAdapter(Context context) {
		super(context);
		this.context=context;
		smallGap = DensityUtils.dip2px(context, 3.0);
		largeGap = DensityUtils.dip2px(context, 5.0);
	}

	public ApplyChooseSchoolAdapter(Context context, List<School> contents) {
		super(context, contents);
		smallGap = DensityUtils.dip2px(context, 3.0);
		largeGap = DensityUtils.dip2px(context, 5.0);
	}

	public PoiItem getPoiItem() {
		return poiItem;
	}

	public void setPoiItem(PoiItem poiItem) {
		this.poiItem = poiItem;
	}

	/**
	 * A null item is treated as an ordinary school card rather than an ad row.
	 */
	@Override
    public int getItemViewType(int position) {
        School item = getItem(position);
        if (item != null && item.getHasAd()){
            return TYPE_AD;
        }
        return TYPE_ITEM;
    }

    /**
     * Must equal the number of distinct values getItemViewType returns, so the ListView keeps
     * separate recycle pools and never hands an ad row to a school card.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

	/**
	 * Reuses convertView when given and casts its tag to the holder for the row kind. This is safe
	 * only because the ListView recycles views per type.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.layout_item_apply_school, null);
                    holder.applySchoolItemImg = (ImageView) convertView.findViewById(R.id.apply_school_item_img);
                    holder.applySchoolItemLiveTag = (TextView) convertView.findViewById(R.id.apply_school_item_live_tag);
                    holder.applySchoolItemTag = (TextView) convertView.findViewById(R.id.apply_school_item_tag);
                    holder.applySchoolItemName = (TextView) convertView.findViewById(R.id.apply_school_item_name);
                    holder.applySchoolItemPrice = (TextView) convertView.findViewById(R.id.apply_school_item_price);
                    holder.applySchoolItemRating = (RatingBar) convertView.findViewById(R.id.apply_school_item_rating);
                    holder.applySchoolItemRatingNum = (TextView) convertView.findViewById(R.id.apply_school_rating_num);
                    holder.applySchoolItemNum = (TextView) convertView.findViewById(R.id.apply_school_item_num);
                    holder.applySchoolItemAddress = (TextView) convertView.findViewById(R.id.apply_school_item_address);
                    holder.autoBreak = (AutoBreakLinearLayout) convertView.findViewById(R.id.autoBreak);
                    holder.ivCarFestival = (ImageView) convertView.findViewById(R.id.iv_car_festival);
                    holder.applySchoolItemHot = (ImageView) convertView.findViewById(R.id.apply_school_item_hot);
                    holder.applySchoolItemNotice = (TextView) convertView.findViewById(R.id.apply_school_item_notice);
                    holder.ivVerified = (ImageView) convertView.findViewById(R.id.iv_verified);
                    // The holder is stored as the tag so later binds skip the findViewById calls.
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                School item = getItem(position);
                holder.applySchoolItemName.setText(item.getName());
                holder.applySchoolItemTag.setText(item.getTypeName());
                // Type 0 gets a green label, 1 blue and 2 red; any other value sets no background
                // here.
                switch (item.getType()) {
                    case 0:
                        holder.applySchoolItemTag.setBackgroundResource(R.drawable.bg_label_green);
                        break;
                    case 1:
                        holder.applySchoolItemTag.setBackgroundResource(R.drawable.bg_label_blue);
                        break;
                    case 2:
                        holder.applySchoolItemTag.setBackgroundResource(R.drawable.bg_label_red);
                        break;

                }
                // The type label is hidden when the type name is null or empty, whatever its
                // background.
                holder.applySchoolItemTag.setVisibility(!TextUtils.isEmpty(item.getTypeName()) ? View.VISIBLE : View.GONE);
                ImageLoaderUtils.displayImage(ImageUrlUtils.getImageUrl(item.getIcon()), holder.applySchoolItemImg, true, true, R.drawable.default_school_cover, null);
                holder.applySchoolItemRating.setRating(item.getStars());
                // The star value is concatenated with a 分 suffix, so its default string form is
                // what appears.
                holder.applySchoolItemRatingNum.setText(item.getStars() + "分");
                // Each part is filled only for a count above zero, with comments before students.
                // For example, 12 comments and 30 enrolls give "12评价 30学员", and both zero give an
                // empty string, which hides the view.
                String scodeRemark = "";
                if (item.getEnrolls() > 0) {
                    scodeRemark = item.getEnrolls() + "学员";
                }
                String xuefeiRemark = "";
                if (item.getComments() > 0) {
                    xuefeiRemark = item.getComments() + "评价 ";
                }
                if (!TextUtils.isEmpty(xuefeiRemark + scodeRemark)) {
                    holder.applySchoolItemNum.setText(xuefeiRemark + scodeRemark);
                    holder.applySchoolItemNum.setVisibility(View.VISIBLE);
                } else {
                    holder.applySchoolItemNum.setVisibility(View.GONE);
                }
                // The address line always starts with this label, then the district if present,
                // then the distance if it could be formatted.
                StringBuilder remark = new StringBuilder("最近训练场 ");

                if (!TextUtils.isEmpty(item.getDistrict())) {
                    remark.append(item.getDistrict());
                }
                String distance = null;
                try {
                    // The distance is multiplied by 1000 and truncated before formatting, so 1.25
                    // becomes 1250. Any exception leaves distance null, and the distance part is
                    // then left out.
                    distance = LocationManager.formatDistance((int) (item.getDistance()*1000.0));
                } catch (Exception e) {
                    e.printStackTrace();
                    distance = null;
                }
                if (distance != null) {
                    remark.append(" 距离我");
                    remark.append(distance);
                    remark.append(" ");
                }
                holder.applySchoolItemAddress.setText(remark);

                // The price is truncated, not rounded, so 2999.9 is shown as "￥2999".
                String price = "￥" + (int) item.getPrice();
                holder.applySchoolItemPrice.setText(SpannableTextUtils.buildSpannable(price, 0xFFFFFFFF, 0, 1, 13));
                // The bold flag is set on the TextView's own Paint and stays on when the view is
                // recycled.
                holder.applySchoolItemPrice.getPaint().setFakeBoldText(true);

                if (item != null && item.getSchoolTags() != null
                        && item.getSchoolTags().size() > 0) {
                    // Tags are shown only for a non-null, non-empty list; otherwise the whole tag
                    // layout is hidden.
                    holder.autoBreak.setTags(item.getSchoolTags(), 1, 3);
                    holder.autoBreak.setVisibility(View.VISIBLE);
                } else {
                    holder.autoBreak.setVisibility(View.GONE);
                }

                // Only a value of exactly 1 shows the festival badge, with label_xueche as the
                // fallback image.
                if (item.getXuecheFestival() == 1) {
                    holder.ivCarFestival.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.displayImage(item.getFestival_icon(), holder.ivCarFestival, true, true, R.drawable.label_xueche, null);
                } else {
                    holder.ivCarFestival.setVisibility(View.GONE);
                }

                // Any non-null icon value shows the hot badge, even an empty one.
                if (item.getActivityIcon() != null) {
                    holder.applySchoolItemHot.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.displayImage(item.getActivityIcon(),
                            holder.applySchoolItemHot, true, true,
                            R.drawable.label_hot, null);
                } else {
                    holder.applySchoolItemHot.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.getActivityTitle())) {
                    holder.applySchoolItemNotice.setText(item.getActivityTitle());
                    holder.applySchoolItemNotice.setVisibility(View.VISIBLE);
                } else {
                    holder.applySchoolItemNotice.setVisibility(View.GONE);
                }

                // Only an auth value of 1 shows the verified mark.
                if (item.getAuth() == 1) {
                    holder.ivVerified.setVisibility(View.VISIBLE);
                }else {
                    holder.ivVerified.setVisibility(View.GONE);
                }

                break;
            // The consult row shows the same fixed text and click action whatever the item holds.
            case TYPE_AD:
                ConsultHolder consultHolder;
                if (convertView == null) {
                    consultHolder = new ConsultHolder();
                    convertView = mInflater.inflate(R.layout.layout_choose_school_list_xunjia, null);
                    consultHolder.consultView = (TextView) convertView.findViewById(R.id.choose_school_list_zixun);
                    consultHolder.container = (LinearLayout) convertView.findViewById(R.id.choose_school_list_container);
                    convertView.setTag(consultHolder);
                } else {
                    consultHolder = (ConsultHolder) convertView.getTag();
                }
                consultHolder.container.setVisibility(View.VISIBLE);
                consultHolder.consultView.setText("一键咨询");
                // A new listener is set on every bind and replaces the earlier one on a recycled
                // view.
                consultHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventStatistics.onEvent(JKApplication.getInstance(), "600_bm_index_clicks", "一键咨询点击");
                        if (context != null) {
                            // The stored Context is cast to Activity, so an adapter built with a
                            // non-Activity context fails here on click.
                            FindMySchoolActivity.enter((Activity)context,1,"","","驾校列表");
                        }
                    }
                });
                break;
        }
		return convertView;
	}

	/**
	 * Returns null, not an empty list, when contents are null or empty. Otherwise it returns ids
	 * in list order, including duplicates and ad rows.
	 */
	public ArrayList<String> getSchoolIds(){
		if(getContents()==null||getContents().size()==0){
			return null;
		}
		ArrayList<String> list=new ArrayList<String>();
		for (int i = 0; i < getContents().size(); i++) {
			list.add(getContents().get(i).getId());
		}
		return list;
	}

	class ViewHolder {
		@Bind(R.id.apply_school_item_img) ImageView applySchoolItemImg;
		@Bind(R.id.apply_school_item_live_tag) TextView applySchoolItemLiveTag;
		@Bind(R.id.apply_school_item_tag) TextView applySchoolItemTag;
		@Bind(R.id.apply_school_item_name) TextView applySchoolItemName;
		@Bind(R.id.apply_school_item_price) TextView applySchoolItemPrice;
		@Bind(R.id.apply_school_item_rating) RatingBar applySchoolItemRating;
		@Bind(R.id.apply_school_rating_num) TextView applySchoolItemRatingNum;
		@Bind(R.id.apply_school_item_num) TextView applySchoolItemNum;
		@Bind(R.id.apply_school_item_address) TextView applySchoolItemAddress;
		@Bind(R.id.autoBreak) AutoBreakLinearLayout autoBreak;
		@Bind(R.id.iv_car_festival) ImageView ivCarFestival;
		@Bind(R.id.apply_school_item_hot) ImageView applySchoolItemHot;
		@Bind(R.id.apply_school_item_notice) TextView applySchoolItemNotice;
		@Bind(R.id.iv_verified) ImageView ivVerified;
	}

    /**
     * Holder for the consult row. Its two views are looked up once, when the row layout is
     * inflated.
     */
    class ConsultHolder {
        TextView consultView;
        LinearLayout container;
    }

}
