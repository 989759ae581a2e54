package cn.branonex.drivingtest.widget.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.WebActivity;

/**
 * Operations pop-up of the main screen: a picture, or an animation when only an animation file
 * is given (title as its description), that opens the pop's deep link, or its page in the web
 * screen. The pop type is not used for display. closeMode 1 also lets a tap outside close it;
 * otherwise only the close button does.
 */
public class PopUpDialog extends DialogFragment {

    private String animationJsonUrl;
    private String title;
    private String pic;
    private String url;
    private String deepLink;
    private int closeMode;
    private Activity activity;

    public static PopUpDialog newInstance() {
        return new PopUpDialog();
    }

    public void setData(String animationJsonUrl, String title, String pic, String url, String deepLink,
                        int closeMode, String popType, Activity activity) {
        this.animationJsonUrl = animationJsonUrl;
        this.title = title;
        this.pic = pic;
        this.url = url;
        this.deepLink = deepLink;
        this.closeMode = closeMode;
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (savedInstanceState != null) {
            animationJsonUrl = savedInstanceState.getString("animationJsonUrl");
            title = savedInstanceState.getString("title");
            pic = savedInstanceState.getString("pic");
            url = savedInstanceState.getString("url");
            deepLink = savedInstanceState.getString("deepLink");
            closeMode = savedInstanceState.getInt("closeMode");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("animationJsonUrl", animationJsonUrl);
        outState.putString("title", title);
        outState.putString("pic", pic);
        outState.putString("url", url);
        outState.putString("deepLink", deepLink);
        outState.putInt("closeMode", closeMode);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_common, container, false);
        view.findViewById(R.id.ui2_dialog_title).setVisibility(View.GONE);
        view.findViewById(R.id.ui2_dialog_message).setVisibility(View.GONE);
        View content;
        if (TextUtils.isEmpty(pic) && !TextUtils.isEmpty(animationJsonUrl)) {
            LottieAnimationView animation = new LottieAnimationView(requireContext());
            animation.setAnimationFromUrl(animationJsonUrl);
            animation.setRepeatCount(LottieDrawable.INFINITE);
            animation.playAnimation();
            LinearLayout extra = view.findViewById(R.id.ui2_dialog_extra);
            extra.setVisibility(View.VISIBLE);
            extra.addView(animation, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (360 * getResources().getDisplayMetrics().density)));
            content = animation;
        } else {
            ImageView image = view.findViewById(R.id.ui2_dialog_image);
            image.setVisibility(View.VISIBLE);
            Glide.with(this).load(pic).into(image);
            content = image;
        }
        content.setContentDescription(title);
        content.setOnClickListener(v -> {
            open();
            dismissAllowingStateLoss();
        });
        TextView close = view.findViewById(R.id.ui2_dialog_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    private void open() {
        Activity host = activity != null ? activity : getActivity();
        if (host == null) {
            return;
        }
        if (!TextUtils.isEmpty(deepLink)) {
            try {
                host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)));
                return;
            } catch (ActivityNotFoundException ignored) {
                // Nothing handles the link; fall back to the page.
            }
        }
        if (!TextUtils.isEmpty(url)) {
            WebActivity.enter(host, url);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(closeMode == 1);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }
}
