/*
 * Builds the top header of a car-series intro page in the newer layout: a full-width cover area,
 * title, level, guide price, VR and picture entries, an optional new-energy block, a hot tag and a
 * row of equal-width entrance buttons. Each constructor calls initViews, which inflates the layout
 * into this view, caches the child views and sizes the cover area. bindData must run after that to
 * fill the children from a Series and attach the click handlers. Taps route links through
 * LinkRouter, post an EventMessage on the default EventBus, or both, and most also log an
 * Analytics event.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.Analytics;
import cn.branonex.baojia.event.EventMessage;
import cn.branonex.baojia.model.ShortTips;
import cn.branonex.baojia.model.Series;
import cn.branonex.baojia.utils.LinkRouter;
import cn.branonex.baojia.widget.HotTagView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.support.clutils.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class CarNewIntroHeaderView extends LinearLayout{


    public CarNewIntroHeaderView(Context context) {
        super(context);
        initViews();
    }

    public CarNewIntroHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CarNewIntroHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private LinearLayout entranceLayout;
    /**
     * Glide request manager for this view's context. It is created once in initViews and reused
     * for the cover load in bindData.
     */
    RequestManager glide;
    private ImageView coverImage;
    private TextView carTitle;
    private TextView carIntro;
    private TextView guidePrice;
    private TextView guidePriceContent;
    private TextView askPriceButton;
    private TextView vrText;
    private TextView picText;
    private TextView picCount;


    private RelativeLayout contentLayout;
    private HotTagView hotTagView;
    /**
     * Grey fill shown in coverImage until Glide delivers the cover photo.
     */
    private ColorDrawable placeholderDrawable = new ColorDrawable(0xffe9e9e9);
    private View rootView;


    /**
     * Screen width in pixels, read once in initViews. It sets both the width and the derived
     * height of contentLayout.
     */
    int screenWidth = 0;

    private void initViews() {
        glide = Glide.with(getContext());
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        // With attachToRoot true, inflate returns this view itself, so rootView.findViewById and
        // the plain findViewById calls below search the same tree.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.bj_carinfo_introduce_list_head_new, this, true);
        entranceLayout = rootView.findViewById(R.id.bj_carinfo_introduction_button_layout);

        hotTagView = rootView.findViewById(R.id.hot_View);
        coverImage = findViewById(R.id.car_img);
        carTitle = findViewById(R.id.car_title);
        carIntro = findViewById(R.id.car_intro);
        guidePrice = findViewById(R.id.guide_price);
        guidePriceContent =findViewById(R.id.guide_price_content);
        contentLayout = findViewById(R.id.rl_content);
        askPriceButton = findViewById(R.id.ask_price_button);
        vrText = findViewById(R.id.tv_vr);
        picText =findViewById(R.id.tv_pic);
        picCount = findViewById(R.id.pic_count);
        energyLayout = findViewById(R.id.ll_energy);
        mileLayout = findViewById(R.id.ll_mile);
        chargeLayout =findViewById(R.id.ll_charge);
        yearLayout =findViewById(R.id.ll_year);
        mileText =findViewById(R.id.tv_mile);
        chargeText =findViewById(R.id.tv_charge);
        yearText =findViewById(R.id.tv_year);
        subsidyText = findViewById(R.id.tv_subsidy);
        // The height is about 0.533 of the screen width. For example, a 1000 px screen gives (int)
        // 533.33 = 533.
        int contentW = (int) (screenWidth*0.5333333333333333);
        // These fixed pixel params replace whatever size the layout file gave contentLayout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth,contentW);
        contentLayout.setLayoutParams(lp);

    }

    /**
     * Views of the new-energy block. They are looked up in initViews and filled only when bindData
     * sees a new-energy series.
     */
    private LinearLayout energyLayout;
    private LinearLayout mileLayout;
    private LinearLayout chargeLayout;
    private LinearLayout yearLayout;
    private TextView mileText;
    private TextView chargeText;
    private TextView yearText;
    private TextView subsidyText;

    /**
     * Fills every child view from series and reattaches the click handlers. A null series returns
     * at once and leaves the previous content on screen. seriesId is not read here, and seriesName
     * is used only as the title for the VR page. Repeated calls rebuild the entrance row instead
     * of appending to it.
     */
    public void bindData(final Series series, String seriesId, final String seriesName){
        if (series == null) {
            return;
        }

        // The new-energy block shows only when is_new_energy is exactly "1" and the attribute
        // object is present. Otherwise the whole block is hidden, and its texts and subsidy
        // listener keep whatever an earlier bind set.
        if(TextUtils.equals(series.is_new_energy, "1") && series.new_energy_attribute!=null){//新能源
            energyLayout.setVisibility(VISIBLE);
            mileText.setText(series.new_energy_attribute.must_mileageconstant);
            // Shows the fast-charge range as "min~max". For example, 0.5 and 1 become "0.5~1".
            chargeText.setText(String.format("%s~%s",series.new_energy_attribute.min_fast_chargetime ,series.new_energy_attribute.max_fast_chargetime));
            yearText.setText(series.new_energy_attribute.battery_warranty);

            subsidyText.setText(series.subsidy_title);
            subsidyText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkRouter.open(v.getContext(),series.subsidy_url,"");

                }
            });
        }else{
            energyLayout.setVisibility(GONE);
        }


        carTitle.setText(series.getAliasName());
        // The picture counter always starts at the first picture. For example, a count of 12 shows
        // "1/12".
        picCount.setText(String.format("1/%s", series.getPic_group_count()));
        ShortTips shorttips;
        // Without market attributes, the level and guide-price texts are left untouched and keep
        // what they showed before.
        if (series.getMarket_attribute()!=null){
            carIntro.setText(series.getMarket_attribute().getCar_level_name());
            guidePriceContent.setText(series.getMarket_attribute().getOfficial_refer_price());
        }

        // The ask-price link is read from series.getTopPriceButton() when the button is tapped,
        // not at bind time.
        askPriceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(getContext(), "604_chexi","询价按钮点击");

                LinkRouter.open(v.getContext(),series.getTopPriceButton().link,null);

            }
        });

        // The VR entry is visible only when a VR URL exists. Its listener below is attached either
        // way but can only be tapped while the entry is visible.
        if (TextUtils.isEmpty(series.getVrurl())){
            vrText.setVisibility(GONE);
        } else {
            vrText.setVisibility(VISIBLE);
        }

        vrText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(getContext(), "604_chexi","VR icon点击");
                Bundle bundle = new Bundle();
                bundle.putString("extra_inject_js",series.jvrtexts);
                // The VR page opens with seriesName as its title and with the series' jvrtexts
                // under "extra_inject_js" in the extras Bundle.
                LinkRouter.openWithExtras(v.getContext(),series.getVrurl(),seriesName,bundle);

            }
        });

        // Tapping the cover area and tapping the picture icon post the same EventMessage (type
        // 14200, param "3"); only their analytics labels differ.
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventMessage().setType(14200).setParam("3"));
                Analytics.trackEvent(getContext(), "604_chexi","封面图片");

            }
        });



        picText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventMessage().setType(14200).setParam("3"));
                Analytics.trackEvent(getContext(), "604_chexi","图片icon点击");

            }
        });

        shorttips = series.getShorttips();
        // The hot tag's visibility depends only on shorttips being non-null. If its title is
        // empty, the tag still shows, but its first word, text and link are not updated.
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

        List<Series.EntranceItem> entranceList = series.getEntranceList();
        // A null or empty entrance list hides the row without clearing its old children.
        if(entranceList == null || entranceList.isEmpty()){
            entranceLayout.setVisibility(GONE);
        } else {

            // Clearing first keeps repeated binds from stacking duplicate buttons and dividers.
            entranceLayout.removeAllViews();
            entranceLayout.setVisibility(VISIBLE);
            for (int i = 0;i < entranceList.size();i++) {
                final Series.EntranceItem entrance = entranceList.get(i);
                // Null entries are skipped. Because the divider check below counts existing
                // children, a skipped first entry never leaves a leading divider.
                if(entrance==null) continue;
                // The button is inflated without a parent; its layout params are supplied when it
                // is added to the row.
                View layout = LayoutInflater.from(getContext()).inflate(R.layout.bj_carinfo_introduce_list_head_button, null);
                TextView name = layout.findViewById(R.id.bj_carinfo_introduction_head_button_name);
                TextView describe = layout.findViewById(R.id.bj_carinfo_introduction_head_button_describe);
                if(TextUtils.isEmpty(entrance.subTitle)){
                    describe.setVisibility(GONE);
                } else {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(entrance.subTitle);
                    List<String> hText = entrance.hText;
                    if(hText != null) {
                        // Each highlight string colours only its first occurrence in subTitle,
                        // using hColor. For example, subTitle "save 3000" with hText ["3000"]
                        // colours characters 5 to 9 (end exclusive).
                        for (String s : hText) {
                            if (entrance.subTitle.contains(s)) {
                                // Color.parseColor throws on a colour string it does not
                                // recognise. The catch then drops only that highlight, and the
                                // text keeps its default colour.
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
                // Width 0 with weight 1 splits the row equally. For example, three buttons each
                // get a third of the width left after the two 1-pixel dividers.
                LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                //如果不是第一个显示分割线
                if(entranceLayout.getChildCount() > 0){
                    View divider = new View(getContext());
                    LayoutParams dividerParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
                    divider.setBackground(getResources().getDrawable(R.color.bj_gray_es_divider));
                    divider.setLayoutParams(dividerParams);
                    entranceLayout.addView(divider);
                }
                entranceLayout.addView(layout, layoutParams);

            }

        }

        // The cover photo goes into coverImage, with the grey placeholder shown until Glide
        // finishes.
        glide.load(series.getCoverPhoto()).placeholder(placeholderDrawable).into(coverImage);

    }
}
