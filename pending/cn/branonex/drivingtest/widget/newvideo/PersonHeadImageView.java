/*
 * A circular or rounded avatar view built on BaseHeadImageView, using the inherited headImage and
 * vFrameView. headImage can be filled three ways: from a URL built for a user ID through
 * ImageLoader, from a URL handed to ForumAvatarLoader, or from a drawable resource. Each way then
 * shows or removes the vFrameView badge overlay. Shape setters change only headImage's rounding.
 * setMarginLeftOrRight needs headImage to sit in a RelativeLayout.
 */
package cn.branonex.drivingtest.widget.newvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.bbs.forum.helper.ForumAvatarLoader;
import cn.branonex.drivingtest.utils.AvatarUrlUtils;

import com.dratetia.libraries.clui.image.head.BaseHeadImageView;
import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.support.climageloader.ImageConfig;
import com.dratetia.support.climageloader.ImageLoader;

public class PersonHeadImageView extends BaseHeadImageView {
    public PersonHeadImageView(Context context) {
        super(context);
    }

    public PersonHeadImageView(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so inflation from XML falls back to the theme's default style.
        this(context, attrs, 0);
    }

    public PersonHeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 获取头像视图
     */
    public RoundedImageView getHead() {
        return headImage;
    }

    /**
     * 是否圆形
     */
    @Override
    public void setOval(boolean isOval) {
        headImage.setOval(isOval);
    }

    /**
     * 是否显示边框
     */
    @Override
    public void setShowFrame(boolean isShowFrame) {
        // Only stores the flag in the inherited field; nothing here redraws or toggles a view, so
        // the flag matters only to code that reads showFrame later.
        showFrame = isShowFrame;
    }

    /**
     * 加载V头像
     *
     * @param userId        用户ID
     * @param vIconRid      V ICON资源
     * @param isShowVFrame  是否显示vICON
     */
    public void loadAvatar(String userId, int vIconRid, boolean isShowVFrame) {
        // The URL comes from the context, the user ID and the badge resource together; the
        // placeholder stays visible while loading or if the load yields nothing, and dontAnimate
        // skips the fade-in.
        String personImgUrl = AvatarUrlUtils.getAvatarUrl(getContext(), userId, vIconRid);
        ImageLoader.displayImage(headImage.getContext(),
                new ImageConfig.Builder().url(personImgUrl).into(headImage).placeholder(R.drawable.bj_icon_defalut_avatar).dontAnimate().build());
        // GONE rather than INVISIBLE, so the hidden badge also takes no layout space.
        if (isShowVFrame) { vFrameView.setVisibility(VISIBLE);
        } else { vFrameView.setVisibility(GONE); }
    }

    /**
     * 加载论坛V头像
     */
    public void loadForumAvatar(String bitmapUrl, boolean isShowVFrame) {
        // Unlike loadAvatar, no placeholder or URL building happens here; bitmapUrl is used as
        // given.
        ForumAvatarLoader.load(headImage, bitmapUrl);
        if (isShowVFrame) {
            vFrameView.setVisibility(VISIBLE);
        } else {
            vFrameView.setVisibility(GONE);
        }
    }

    /**
     * 加载本地头像
     */
    @Override
    public void loadLocalAvatar(int imgRedId, boolean isShowVFrame) {
        headImage.setImageResource(imgRedId);
        if (isShowVFrame) {
            vFrameView.setVisibility(VISIBLE);
        } else {
            vFrameView.setVisibility(GONE);
        }
    }

    /**
     * 设置圆角半径，并取消圆形
     */
    @Override
    public void setCorner(float radius) {
        // Rounded corners must be enabled before the radius has any effect.
        headImage.setCornerRadiusEnabled(true);
        headImage.setCornerRadius(radius);
        // Turning oval off comes last, so an earlier setOval(true) is overridden and the corner
        // radius is what shows.
        headImage.setOval(false);
    }

    /**
     * 设置头像相对于容器的偏移量
     *
     * @param margin 偏移量
     */
    public void setMarginLeftOrRight(int margin) {
        // The cast throws ClassCastException unless headImage's layout params are
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headImage.getLayoutParams();
        // Despite the method name, the right and bottom margins are set to the same value; the
        // left margin is untouched.
        params.rightMargin = margin;
        params.bottomMargin = margin;
        headImage.setLayoutParams(params);
    }
}
