/*
 * Lists message entries, showing each entry of type 8 as an ad row and every other entry as a
 * content row. There are two ListView view types, so recycled rows return only to rows of the same
 * kind. Content rows show a title, a badge count, an icon and an optional time and detail. Ad rows
 * start an ad load for a fixed banner id and first show placeholder content; when the ad loads,
 * its text replaces the detail. The activity is kept because the ad load and the default title
 * string need it.
 */
package cn.branonex.drivingtest.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.MessageItem;
import cn.branonex.drivingtest.utils.AdTextHelper;
import cn.branonex.drivingtest.utils.ContentUtils;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.DateUtils3;
import cn.branonex.drivingtest.widget.BadgeView;
import cn.branonex.drivingtest.widget.SuperTextView;

import com.dratetia.support.ad.view.CustomTextAdLayout;
import com.dratetia.support.config.OnlineConfig;

import com.dratetia.support.clad.model.ClMsg;

import java.util.List;

public class MessageAdapter extends BaseListAdapter2<MessageItem> {
    AppCompatActivity activity;

    /**
     * getItemViewType must return values in 0..viewTypeCount-1, which 0 and 1 satisfy.
     */
    final int viewTypeCount = 2;
    final int viewTypeAd = 1;
    final int viewTypeContent = 0;

    public MessageAdapter(AppCompatActivity context, List<MessageItem> content) {
        super(context, content);
        this.activity = context;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        MessageItem item = getItem(position);
        // 8 is the only type value treated as an ad; any other value gives a content row.
        return item.getType() == 8 ? viewTypeAd : viewTypeContent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MessageItem defaultData = getItem(position);

        // A row view is inflated only when none is offered for reuse. Its holder is stored as the
        // view's tag so a reused view can be bound without new lookups.
        if (convertView == null) {
            if (getItemViewType(position) == viewTypeAd) {
                // With a null parent, the layout params of the layout's root are not applied.
                convertView = mInflater.inflate(R.layout.layout_message_ad_item, null);
                AdViewHolder holder = new AdViewHolder(convertView);
                convertView.setTag(holder);
                // An ad row is loaded only once, when it is created; a reused ad row is not
                // rebound and keeps what it already shows.
                bindAdView(holder, defaultData, position);
            } else {
                convertView = mInflater.inflate(R.layout.layout_message_item, null);
                ContentViewHolder holder = new ContentViewHolder(convertView);
                convertView.setTag(holder);
                bindContentView(holder, defaultData);
            }
        } else {
            if (getItemViewType(position) == viewTypeAd) {
                AdViewHolder holder = (AdViewHolder) convertView.getTag();
            } else {
                // Content rows are rebound on every reuse, since the view may still show another
                // entry.
                bindContentView((ContentViewHolder) convertView.getTag(), defaultData);
            }
        }
        return convertView;
    }

    /**
     * Starts an asynchronous ad load, then fills the row with placeholders through bindAdContent,
     * passing no ad message. The success callback later overwrites detailView with the ad's text.
     * It returns null because the callback must return a value.
     */
    private void bindAdView(final AdViewHolder adViewHolder, final MessageItem defaultData, final int position) {
        adViewHolder.adView.setBannerId("311");
        adViewHolder.adView.setSuccess(adData -> {
            adViewHolder.detailView.setText(adData.getText());
            return null;
        });
        adViewHolder.adView.loadAd(activity);
        bindAdContent(adViewHolder, defaultData, null);
    }

    private void bindContentView(ContentViewHolder viewHolder, MessageItem item) {
        viewHolder.titleView.setText(item.getTitle());
        viewHolder.numberView.setBadgeCount(item.getCount());
        viewHolder.iconView.setImageResource(item.getIcon());

        // The time is hidden when it is empty or when ContentUtils.toLong gives 0 for it, as with
        // "0". Otherwise it is formatted by DateUtils3.
        if (TextUtils.isEmpty(item.getTime()) || ContentUtils.toLong(item.getTime()) == 0) {
            viewHolder.timeView.setVisibility(View.GONE);
            // The text is cleared as well as hidden so a recycled row keeps no old value.
            viewHolder.timeView.setText("");
        } else {
            viewHolder.timeView.setText(DateUtils3.formatTime(item.getTime()));
            viewHolder.timeView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(item.getDetail())) {
            viewHolder.detailView.setText("");
            viewHolder.detailView.setVisibility(View.GONE);
        } else {
            viewHolder.detailView.setText(item.getDetail());
            viewHolder.detailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the ad row from an optional ClMsg. When clMsg is null, as bindAdView passes it, every
     * value falls back. The title comes from the online config key, then the
     * ad_helper_default_name string. The icon is the entry's own icon, the tag is "广告" and the
     * detail is empty.
     */
    private void bindAdContent(AdViewHolder adViewHolder, MessageItem defaultData, ClMsg clMsg) {

        String titleName = null;
        // The supplier's extra title is used only when clMsg, its supplier advert and the title
        // are all present and non-empty.
        if (clMsg != null && clMsg.getSupplierAdvert() != null && !TextUtils.isEmpty(clMsg.getSupplierAdvert().getExtraTitle())) {
            titleName = clMsg.getSupplierAdvert().getExtraTitle();
        } else {
            titleName = OnlineConfig.getInstance().getString("online_ad_helper_name");
        }

        adViewHolder.titleView.setText(ContentUtils.defaultIfEmpty(titleName, activity.getString(R.string.ad_helper_default_name)));
        String logo = "";

        if (clMsg != null && clMsg.getSupplierAdvert()!= null && !TextUtils.isEmpty(clMsg.getSupplierAdvert().getExtraLogo())) {
            logo = clMsg.getSupplierAdvert().getExtraLogo();
        }

        // logo is non-empty only when clMsg and its supplier advert are non-null, so the
        // dereference below runs only in that case.
        if (!TextUtils.isEmpty(logo)) {
            ImageLoader2.displayImage(clMsg.getSupplierAdvert().getExtraLogo(), adViewHolder.iconView);
        } else {
            adViewHolder.iconView.setImageResource(defaultData.getIcon());
        }

        if (clMsg == null) {
            adViewHolder.tagView.setText("广告");
            adViewHolder.detailView.setText("");
        } else {

            // A non-null message still falls back to "广告" when AdTextHelper gives no tag text.
            adViewHolder.tagView.setText(ContentUtils.defaultIfEmpty(AdTextHelper.getTagText(clMsg), "广告"));

            String detailName = clMsg.getName();
            adViewHolder.detailView.setText(ContentUtils.nullToEmpty(detailName));
        }
    }

    public static class AdViewHolder {
        CustomTextAdLayout adView;
        TextView detailView;
        SuperTextView tagView;
        TextView titleView;
        ImageView iconView;

        public AdViewHolder(View view) {
            adView = view.findViewById(R.id.ad_custom_view_frame);
            detailView = view.findViewById(R.id.detail_view);
            tagView = view.findViewById(R.id.tv_ad);
            titleView = view.findViewById(R.id.title_view);
            iconView = view.findViewById(R.id.icon_type);
        }
    }

    public class ContentViewHolder {
        @Bind(R.id.number_view)
        BadgeView numberView;

        @Bind(R.id.image_layout)
        FrameLayout imageLayout;

        @Bind(R.id.title_view)
        TextView titleView;

        @Bind(R.id.detail_view)
        TextView detailView;

        @Bind(R.id.time_view)
        TextView timeView;

        @Bind(R.id.icon_type)
        ImageView iconView;

        @Bind(R.id.tv_tag)
        TextView tag;

        public ContentViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
