/*
 * Shows a user avatar in the inherited headImage, with an optional bottomView and an optional
 * crown image pinned to the top-left corner. The crown is sized from the measured width, so a
 * crown request made before the first measure is stored in vipCrownPending and replayed in
 * onMeasure. Showing the crown puts half-crown margins above and below the head and grows this
 * view's height by crownSize. It also lifts bottomView by half a crown. setBottomVisible and
 * updateHeadLayout both read the crown's visibility to set the same bottom margin, whichever of
 * them runs last.
 */
package com.dratetia.libraries.clui.image.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clui.R;
import com.dratetia.libraries.clui.image.ClImageUtils;
import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.support.climageloader.ImageConfig;
import com.dratetia.support.climageloader.ImageLoader;
import com.dratetia.support.clutils.utils.DipUtils;

public class PersonHeadImageView extends BaseHeadImageView {
    /**
     * Starts at the 30dp cap, so setBottomVisible has a value before any crown exists; it is
     * recomputed only when the crown view is first created.
     */
    private int crownSize = DipUtils.dip2px(30);

    public PersonHeadImageView(Context context) {
        super(context);
    }

    public PersonHeadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonHeadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Width from the last width spec, whatever its mode; zero means not measured yet, which
     * setVipImgVisible treats as a reason to defer.
     */
    private int measuredSize;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredSize = MeasureSpec.getSize(widthMeasureSpec);
        // Only a deferred show is replayed; a hide made before measuring already cleared the flag,
        // so nothing runs for it.
        if (vipCrownPending) {
            setVipImgVisible(true);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public RoundedImageView getHead() {
        return headImage;
    }

    /**
     * 用来显示用户头像
     *
     * @param url            图片url
     * @param bottomVisible  是否显示底部的View
     */
    public void loadHeadImage(@NonNull String url, int position, boolean bottomVisible) {
        // The url is first rewritten by ClImageUtils.getFormattedUrl for the given position, and
        // the default avatar drawable shows until the load finishes.
        url = ClImageUtils.getFormattedUrl(getContext(), url, position);
        ImageLoader.displayImage(headImage.getContext(), new ImageConfig.Builder()
                .url(url)
                .into(this.headImage)
                .placeholder(R.drawable.clui_profile_icon_defalut_avatar)
                .dontAnimate()
                .build());

        setBottomVisible(bottomVisible);
    }

    public void setHeadUrl(String url, boolean bottomVisible) {
        ClImageUtils.loadHead(this.headImage, url);
        setBottomVisible(bottomVisible);
    }

    @Override
    public void setHeadImageResource(int resId, boolean bottomVisible) {
        headImage.setImageResource(resId);
        setBottomVisible(bottomVisible);
    }

    @Override
    public void setBottomVisible(boolean visible) {
        // Matches updateHeadLayout: with the crown shown, the head has a half-crown bottom margin,
        // so bottomView is raised by the same amount.
        if (vipCrownView != null && vipCrownView.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
            lp.setMargins(0, 0, 0, crownSize / 2);
            bottomView.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            bottomView.setLayoutParams(lp);
        }
        if (visible) {
            bottomView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCorner(float radius) {
        headImage.setRounded(true);
        headImage.setCornerRadius(radius);
        headImage.setOval(false);
    }

    /**
     * Sets only the right and bottom margins of headImage, to the same value.
     */
    public void setMarginLeftOrRight(int margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headImage.getLayoutParams();
        layoutParams.rightMargin = margin;
        layoutParams.bottomMargin = margin;
        headImage.setLayoutParams(layoutParams);
    }

    private ImageView vipCrownView;

    private boolean vipCrownPending = false;

    /**
     * Before the first measure this only records the request, so the last call made before
     * measuring wins.
     */
    public void setVipImgVisible(boolean visibility) {
        if (measuredSize == 0) {
            vipCrownPending = visibility;
            return;
        }
        vipCrownPending = false;
        if (visibility) {
            showVipCrown();
        } else {
            hideVipCrown();
        }
    }

    private void showVipCrown() {
        if (vipCrownView == null) {
            vipCrownView = new ImageView(getContext());
            // The crown is two fifths of the width, capped at 30dp; at density 2 the cap is 60px,
            // so width 100 gives 40 but width 200 gives 80, capped to 60. This runs only once,
            // with the width at that time.
            crownSize = 2 * measuredSize / 5;
            if (crownSize >= DipUtils.dip2px(30)) {
                crownSize = DipUtils.dip2px(30);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(crownSize, crownSize);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

            vipCrownView.setScaleType(ImageView.ScaleType.FIT_XY);
            vipCrownView.setLayoutParams(layoutParams);
            vipCrownView.setImageResource(R.drawable.clui_icon_vip_crown);
            // The crown is added once; later calls only toggle its visibility.
            addView(vipCrownView);
        }

        vipCrownView.setVisibility(View.VISIBLE);

        updateHeadLayout();
    }

    private void hideVipCrown() {
        if (vipCrownView != null) {
            vipCrownView.setVisibility(View.GONE);

            updateHeadLayout();
        }
    }

    /**
     * Keeps the head square at the measured width; with the crown, the view becomes measuredSize +
     * crownSize tall, e.g. 200 + 60 = 260 with 30px head margins.
     */
    private void updateHeadLayout() {
        if (vipCrownView == null) {
            return;
        }

        if (vipCrownView.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headImage.getLayoutParams();
            lp.height = lp.width = measuredSize;
            lp.setMargins(0, crownSize / 2, 0, crownSize / 2);
            headImage.setLayoutParams(lp);

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Layout params are null while the view has no parent, and then only the children are
            // updated.
            if (layoutParams != null) {
                layoutParams.width = measuredSize;
                layoutParams.height = measuredSize + crownSize;
                setLayoutParams(layoutParams);
            }

            RelativeLayout.LayoutParams l2 = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
            l2.setMargins(0, 0, 0, crownSize / 2);
            bottomView.setLayoutParams(l2);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headImage.getLayoutParams();
            lp.height = lp.width = measuredSize;
            lp.setMargins(0, 0, 0, 0);
            headImage.setLayoutParams(lp);

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = measuredSize;
                layoutParams.height = measuredSize;
                setLayoutParams(layoutParams);
            }

            RelativeLayout.LayoutParams l2 = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
            l2.setMargins(0, 0, 0, 0);
            bottomView.setLayoutParams(l2);
        }
    }
}
