package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.widget.roundimg.RoundedImageView;

import com.bumptech.glide.Glide;

/**
 * Round user avatar with a small "V" badge at its bottom-right for verified users.
 */
public class PersonHeadImageView extends FrameLayout {

    private final RoundedImageView avatarView;
    private final TextView authBadge;

    public PersonHeadImageView(Context context) {
        this(context, null);
    }

    public PersonHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        avatarView = new RoundedImageView(context);
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setShape(GradientDrawable.OVAL);
        placeholder.setColor(0xFFDDDDDD);
        avatarView.setBackground(placeholder);
        avatarView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        authBadge = new TextView(context);
        authBadge.setText("V");
        authBadge.setTextColor(Color.WHITE);
        authBadge.setTextSize(9);
        authBadge.setGravity(Gravity.CENTER);
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        badge.setColor(0xFFFF8A00);
        badge.setStroke((int) density, Color.WHITE);
        authBadge.setBackground(badge);
        int size = (int) (14 * density);
        addView(authBadge, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
        authBadge.setVisibility(View.GONE);
    }

    /** Loads the avatar from url; isAuth shows the verified badge. */
    public void setAvatar(String url, boolean isAuth) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).into(avatarView);
        } else {
            Glide.clear(avatarView);
            avatarView.setImageDrawable(null);
        }
        authBadge.setVisibility(isAuth ? View.VISIBLE : View.GONE);
    }
}
