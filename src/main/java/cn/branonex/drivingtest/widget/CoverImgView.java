package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.branonex.drivingtest.model.wrap.MainTabConfig;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;

/**
 * Configured art of a bottom tab, drawn over the tab bar: the tab's animation when one is
 * configured, else its icon. While selected it shows the selected animation or icon, when given.
 */
public class CoverImgView extends FrameLayout {

    private final ImageView imageView;
    private final LottieAnimationView animationView;
    private MainTabConfig.TabBean tab;

    public CoverImgView(Context context) {
        this(context, null);
    }

    public CoverImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        animationView = new LottieAnimationView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(animationView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        animationView.setVisibility(View.GONE);
    }

    public void setTabBean(MainTabConfig.TabBean tab) {
        this.tab = tab;
        show();
    }

    @Override
    public void setSelected(boolean selected) {
        boolean changed = selected != isSelected();
        super.setSelected(selected);
        if (changed) {
            show();
        }
    }

    private void show() {
        if (tab == null) {
            return;
        }
        boolean selected = isSelected();
        String animation = selected && !TextUtils.isEmpty(tab.selected_animation_json_url)
                ? tab.selected_animation_json_url : tab.animation_json_url;
        String icon = selected && !TextUtils.isEmpty(tab.icon_selected) ? tab.icon_selected : tab.icon;
        if (!TextUtils.isEmpty(animation)) {
            imageView.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);
            animationView.setAnimationFromUrl(animation);
            animationView.playAnimation();
        } else if (!TextUtils.isEmpty(icon)) {
            animationView.cancelAnimation();
            animationView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(icon).into(imageView);
        }
    }
}
