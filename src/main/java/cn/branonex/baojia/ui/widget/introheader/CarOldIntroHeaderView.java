/*
 * Builds the header of a car-series intro page in the older layout: a fixed-width cover image with
 * a picture count, dealer and guide prices, an optional parameters entry, a hot tag and a row of
 * equal-width entrance buttons. Construction inflates the layout into this view, caches the child
 * views and wires the cover tap once. bindData then fills the views from a Series and rebuilds the
 * listeners that depend on the series. Taps route through LinkRouter, post an EventMessage on the
 * default EventBus, or open the series config screen, and each also logs an Analytics event.
 */
package cn.branonex.baojia.ui.widget.introheader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.Analytics;
import cn.branonex.baojia.event.EventMessage;
import cn.branonex.baojia.model.AspectRatio;
import cn.branonex.baojia.model.MarketAttribute;
import cn.branonex.baojia.model.Series;
import cn.branonex.baojia.model.ShortTips;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.utils.ImageUtils;
import cn.branonex.baojia.utils.LinkRouter;
import cn.branonex.baojia.widget.HotTagView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.support.clutils.utils.DensityUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class CarOldIntroHeaderView extends LinearLayout {


    public CarOldIntroHeaderView(Context context) {
        super(context);
        initViews();
    }

    public CarOldIntroHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CarOldIntroHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }



    /**
     * Glide request manager for this view's context. It is created in initViews and reused for
     * every cover load.
     */
    RequestManager glide;
    private ImageView coverImage;
    private TextView referencePrice;
    private TextView picCount;
    private TextView guidePrice;
    private HotTagView hotTagView;
    /**
     * Grey fill shown in coverImage until Glide delivers the cover photo.
     */
    private ColorDrawable placeholderDrawable = new ColorDrawable(0xffe9e9e9);
    private View rootView;
    private LinearLayout buttonLayout;
    /**
     * Container around the cover image. Its tap listener is set once in initViews because it does
     * not depend on the bound series.
     */
    private View imgLayout;
    private LinearLayout configLayout;
    private TextView configText;

    private void initViews() {
        glide = Glide.with(getContext());
        // With attachToRoot true, inflate returns this view, so rootView lookups search this
        // view's own children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.bj_carinfo_introduce_list_head_old, this, true);
        imgLayout = rootView.findViewById(R.id.bj_carinfo_introduction_img_layout);
        configLayout = rootView.findViewById(R.id.ll_car_config);
        configText = rootView.findViewById(R.id.tv_config);
        hotTagView = rootView.findViewById(R.id.hot_View);
        coverImage = rootView.findViewById(R.id.bj_carinfo_introduction_img);
        picCount = rootView.findViewById(R.id.bj_carinfo_introduction_img_count);
        referencePrice = rootView.findViewById(R.id.bj_carinfo_introduction_reference_price);
        guidePrice = rootView.findViewById(R.id.bj_carinfo_introduction_guide_price);
        buttonLayout = rootView.findViewById(R.id.bj_carinfo_introduction_button_layout);

        imgLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same EventMessage (type 14200, param "3") that the cover and picture
                // taps post in the newer header.
                EventBus.getDefault().post(new EventMessage().setType(14200).setParam("3"));
                Analytics.trackEvent(getContext(), "604_chexi","封面图片");

            }
        });

    }

    /**
     * series must be non-null, since getShorttips() is called on it first. seriesId and seriesName
     * are read only by the parameters entry's click handler.
     */
    public void bindData(Series series, final String seriesId, final String seriesName){
        ShortTips shorttips;
        shorttips = series.getShorttips();
        // The tag shows whenever shorttips is non-null. An empty title leaves its first word, text
        // and link as they were.
        if (shorttips!=null){
            hotTagView.setVisibility(VISIBLE);
            String tipTitle = shorttips.title;
            if (TextUtils.isEmpty(tipTitle) == false) {
                hotTagView.setFirstWord(shorttips.firstword, "#ffffff", "#ff6868");
                hotTagView.setHotContentText(tipTitle);
                hotTagView.setJumpUrl(shorttips.url);
            }
        }else{
            hotTagView.setVisibility(GONE);
        }

        // The parameters entry is active only when see_button_status is exactly "1". Any other
        // value, including null, makes it unclickable and hides its label.
        if(TextUtils.equals(series.getSee_button_status(), "1")){
            configLayout.setClickable(true);


            configLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.trackEvent(getContext(), "604_chexi", "查看参数");
                    BaojiaContainerActivity.enterToSeriesConfig(v.getContext(), seriesId, seriesName);


                }
            });
            configText.setVisibility(VISIBLE);

        }else{
            // A listener attached by an earlier bind stays set, but with clickable false the
            // layout does not react to taps.
            configLayout.setClickable(false);

            configText.setVisibility(GONE);
        }

        final MarketAttribute market_attribute = series.getMarket_attribute();
        // Without market attributes, both price lines show zero placeholders instead of keeping
        // earlier text.
        if(market_attribute != null){
            referencePrice.setText(market_attribute.getDealer_price());
            // Prefixes the official price. For example, "23.98万" becomes "指导价 23.98万".
            guidePrice.setText(String.format("指导价 %s", market_attribute.getOfficial_refer_price()));
        }else{
            referencePrice.setText("0");
            guidePrice.setText("指导价 0万");
        }

        //按钮列表
        List<Series.EntranceItem> entranceList = series.getEntranceList();
        // A null or empty list hides the row. Otherwise the row is cleared before rebuilding, so
        // repeated binds do not duplicate buttons.
        if(entranceList == null || entranceList.isEmpty()){
            buttonLayout.setVisibility(GONE);
        } else {
            buttonLayout.removeAllViews();
            buttonLayout.setVisibility(VISIBLE);
            for (int i = 0;i < entranceList.size();i++) {
                final Series.EntranceItem entrance = entranceList.get(i);
                // Null entries are skipped. Because the divider check counts existing children, a
                // skipped first entry leaves no leading divider.
                if(entrance==null) continue;
                View layout = LayoutInflater.from(getContext()).inflate(R.layout.bj_carinfo_introduce_list_head_button, null);
                TextView name = layout.findViewById(R.id.bj_carinfo_introduction_head_button_name);
                TextView describe = layout.findViewById(R.id.bj_carinfo_introduction_head_button_describe);
                if(TextUtils.isEmpty(entrance.subTitle)){
                    describe.setVisibility(GONE);
                } else {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(entrance.subTitle);
                    List<String> hText = entrance.hText;
                    if(hText != null) {
                        for (String s : hText) {
                            // Only the first occurrence of each highlight string is coloured with
                            // hColor.
                            if (entrance.subTitle.contains(s)) {
                                // If parseColor rejects hColor, the catch skips that highlight and
                                // the text keeps its default colour.
                                try {
                                    int pos = entrance.subTitle.indexOf(s);
                                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(entrance.hColor)), pos, pos + s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } catch (Throwable ignore) {
                                }
                            }
                        }
                    }
                    describe.setText(spannableStringBuilder);
                    describe.setVisibility(VISIBLE);
                }
                name.setText(entrance.title);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_inject_js",entrance.jtexts);
                        LinkRouter.openWithExtras(v.getContext(),entrance.link,"",bundle);

                        // The analytics label is link_from when present, otherwise the button
                        // title.
                        if(TextUtils.isEmpty(entrance.link_from)){
                            Analytics.trackEvent(getContext(), "625_chexirk", entrance.title);
                        } else {
                            Analytics.trackEvent(getContext(), "625_chexirk", entrance.link_from);
                        }
                    }
                });

                // Width 0 with weight 1 gives every button an equal share of the row; the 1-pixel
                // dividers sit between them.
                LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                //如果不是第一个显示分割线
                if(buttonLayout.getChildCount() > 0){
                    View divider = new View(getContext());
                    LayoutParams dividerParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
                    divider.setBackground(getResources().getDrawable(R.color.bj_gray_es_divider));
                    divider.setLayoutParams(dividerParams);
                    buttonLayout.addView(divider);
                }
                buttonLayout.addView(layout, layoutParams);
            }
        }

        // The cover keeps a fixed width of 150 dp, and its height follows the AspectRatio that
        // ImageUtils returns for the cover URL.
        AspectRatio size = ImageUtils.getImageSize(series.getCoverPhoto());
        int imgWidth = DensityUtils.dp2px(150.0F);
        // height = width / ratio width × ratio height. For example, a 300 px width with a 4:3
        // ratio gives 300 / 4 × 3 = 225.
        int imgHeight = (int)( 1.0f * imgWidth / size.width * size.height);
        ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
        lp.width = imgWidth;
        // A computed height of 0 falls back to two thirds of the width. For example, 300 px wide
        // gives 200.
        lp.height = imgHeight == 0 ? imgWidth * 2 /3 : imgHeight;
        coverImage.setLayoutParams(lp);
        glide.load(series.getCoverPhoto()).placeholder(placeholderDrawable).into(coverImage);
        // Shows the picture count followed by 张. For example, 12 becomes "12张".
        picCount.setText(String.format("%s张",series.getPic_group_count()));
    }
}
