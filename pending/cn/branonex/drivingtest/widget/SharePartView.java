/*
 * Builds a panel that shows the user's VIP privileges, two WeChat share buttons and, when the
 * current subject is VIP-owned and is subject one or four, a real-exam entry. Construction
 * inflates the layout, binds the child views, wires both share buttons and starts a QR-code
 * request whose URL lands in qrCodeUrl. setSubject then stores the subject, which the click
 * handlers and the real-exam section read. It also refreshes the title and the quankeVip flag,
 * which both share methods pass into the VIP share content. Every share path casts the view's
 * context to Activity, so the panel must be hosted by an activity.
 */
package cn.branonex.drivingtest.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.app.UrlBuilder;
import cn.branonex.drivingtest.manager.VipStatusChecker;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.QRCodeModel;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.vip.VipInfo;
import cn.branonex.drivingtest.pref.AppPrefs;
import cn.branonex.drivingtest.share.ShareChannel;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.utils.BitmapUtils;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.GlideHelper;
import cn.branonex.drivingtest.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.dratetia.clshare.callback.ShareCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Locale;

/**
 * VIP privileges panel with WeChat share buttons and, for subjects one and four, a real-exam
 * entry.
 */
public class SharePartView extends LinearLayout {
    TextView shareToWechatButton;
    TextView shareToWechatCircleButton;
    MyCardTheory cardTheory;
    TextView titleView;
    View vipShareLayout;
    View realMockLayout;
    ImageView realMockImage;
    TextView realMockText;
    TextView realMockButton;
    TextView realMockCourse;
    /**
     * Written only by updateVipTitle, as true when the VIP type is 2. Both share methods pass it
     * as the second argument of createVipShareContent, so a share made before setSubject sends
     * false.
     */
    boolean quankeVip = false;
    /**
     * Defaults to subject one until setSubject runs. The click handlers read it at click time, so
     * a later setSubject changes what they log and open.
     */
    private SubjectType subject = SubjectType.Subject_1;
    /**
     * Filled only by a successful getQRCode response. shareQrCodeToCircle checks it for emptiness
     * before loading anything.
     */
    private String qrCodeUrl = "";

    /**
     * Each constructor calls initView after super, so every way of creating the view gets the same
     * children and starts the QR request.
     */
    public SharePartView(Context context) {
        super(context);
        initView(context);
    }

    public SharePartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SharePartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SharePartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * Inflating with this as the root attaches the layout's children directly to the panel. Every
     * findViewById below depends on that inflate having run first.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_vip_share_part, this);
        cardTheory = findViewById(R.id.my_card_theory);
        vipShareLayout = findViewById(R.id.vip_share_layout);
        shareToWechatButton = (TextView) findViewById(R.id.share_to_wechat);
        titleView = findViewById(R.id.tvCenterTitle);
        shareToWechatCircleButton = findViewById(R.id.share_to_wechatcircle);

        realMockCourse = findViewById(R.id.real_mock_course);
        realMockImage = findViewById(R.id.real_mock_img);
        realMockText = findViewById(R.id.real_mock_text);
        realMockButton = findViewById(R.id.realmock_btn);
        realMockLayout = findViewById(R.id.real_mock_layout);


        //分享微信
        shareToWechatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subjects two and three are logged under the video event id and all others under
                // the course id. For example, a tap on subject three logs "788_vip_course_video"
                // with the WeChat label.
                if (subject == SubjectType.Subject_2 || subject == SubjectType.Subject_3) {
                    EventTracker.onEvent(JKApplication.instance(), "788_vip_course_video", "微信分享");
                } else {
                    EventTracker.onEvent(JKApplication.instance(), "670_vip_course", "微信分享");
                }
                shareToWechat();
            }
        });

        // Uses the same subject split as the WeChat button, with the moments label instead.
        shareToWechatCircleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subject == SubjectType.Subject_2 || subject == SubjectType.Subject_3) {
                    EventTracker.onEvent(JKApplication.instance(), "788_vip_course_video", "朋友圈分享");
                } else {
                    EventTracker.onEvent(JKApplication.instance(), "670_vip_course", "朋友圈分享");
                }
                shareToWechatCircle();
            }
        });

        // Starts the QR request on creation. qrCodeUrl stays empty until a response with data
        // arrives.
        getQRCode();
    }

    /**
     * Records quankeVip for the share content. The share block shows when the coupon flag is 1 or
     * the type is not 2. Null info hides it and leaves quankeVip unchanged.
     */
    private void updateVipTitle() {
        // The agent is a shared singleton, so the panel reflects whatever VIP info it holds when
        // setSubject is called.
        VipInfo vipInfo = VipSubjectStageAgent.getInstance().getVipInfo();
        if (vipInfo != null) {
            // Example: type 2 with coupon flag 0 hides the share block, type 2 with coupon flag 1
            // shows it, and type 1 shows it whatever the coupon flag is.
            if (vipInfo.open_quanke_vip_coupon == 1 || vipInfo.getASVipType() != 2) {
                vipShareLayout.setVisibility(VISIBLE);
            } else {
                vipShareLayout.setVisibility(GONE);
            }

            // Only type 2 picks the all-subject title. The spaces between characters are part of
            // the displayed text.
            if (vipInfo.getASVipType() == 2) {
                quankeVip = true;
                titleView.setText("我 的 全 科 V I P 特权");
            } else {
                quankeVip = false;
                titleView.setText("我 的 V I P 特权");
            }
        } else {
            vipShareLayout.setVisibility(GONE);
        }
    }

    private void updateRealMockSection() {
        String imageName;
        // Only subjects 1 and 4 reach this method, so any value other than 1 is shown as subject
        // four.
        realMockCourse.setText(subject.value() == 1 ? "科一真实考场" : "科四真实考场");

        // VIP users get no notice and a start-exam label. Non-VIP users see the red purchase
        // notice followed by the one-month validity text for the subject.
        if (VipStatusChecker.isVip()) {     //vip版本
            realMockText.setVisibility(View.GONE);
            realMockButton.setText("开始考试");
        } else {    //非vip版本
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
            SpannableString spannable = new SpannableString("非VIP服务项目，需独立购买");
            // The red colour covers only the notice. The validity suffix appended next keeps the
            // default colour.
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FA4B4A")), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableBuilder.append(spannable);
            spannableBuilder.append(subject.value() == 1 ? "，科一有效期一个月" : "，科四有效期一个月");
            realMockText.setText(spannableBuilder);
            realMockButton.setText(subject.value() == 1 ? "点击体验，科一真实考场" : "点击体验，科四真实考场");
        }

        imageName = subject.value() == 1 ? "vip_realexam_course_1.gif" : "vip_realexam_course_4.gif";
        String url = String.format("file:///android_asset/realmock/%s", imageName);
        GlideHelper.GlideImageLoader.getInstance().loadImage(getContext(), url, realMockImage, false);

        //科目
        realMockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: subject 4 gives "vip_home_subject_4".
                String page = String.format(Locale.getDefault(), "vip_home_subject_%d", subject.value());

                // The event label is the subject's tracking name followed by the real-exam suffix.
                EventTracker.onEvent(getContext(), "670_vip_course", subject.getUmengName() + "真实考场入口点击");

                // Passes the subject number as a string together with the page name to the URL
                // builder, then opens the resulting URL in WebActivity.
                WebActivity.enter(getContext(), UrlBuilder.buildRealMockUrl(String.valueOf(subject.value()), page));
            }
        });
    }

    /**
     * Must be called to make the panel visible and refresh title, share block and quankeVip before
     * any share.
     */
    public void setSubject(SubjectType mSubject) {
        // The subject is stored first because updateVipTitle and updateRealMockSection, called
        // below, read the field rather than the parameter.
        this.subject = mSubject;
        cardTheory.setSubject(mSubject);
        this.setVisibility(View.VISIBLE);
        updateVipTitle();
        //真实考场模块只有科一 科四展示
        if (VipSubjectStageAgent.getInstance().isSubjectVip(mSubject.value()) && (mSubject.value() == 1 || mSubject.value() == 4)) {
            realMockLayout.setVisibility(View.VISIBLE);
            updateRealMockSection();
        } else {
            realMockLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Passes a null callback, so the outcome of the share is not reported back to the panel.
     */
    public void shareToWechat() {
        ShareChannel wechat = ShareChannel.Wechat;
        // The cast below requires an Activity context, or it throws ClassCastException.
        ShareContent shareContent = ShareUtils.createVipShareContent(AppPrefs.getInstance().getUserInfo().getNick(), quankeVip);
        if (wechat != null) {
            ShareHelper2.share((Activity) getContext(), wechat, shareContent, null);
        }
    }

    public void getQRCode() {
        // Only the URL is kept. Failures leave qrCodeUrl as it was.
        ApiClient.getInstance().requestQrCode("jktapp_vipkc", "jkt_yd", "fromKjzFive:" + AppPrefs.getInstance().getUserId()).enqueue(new Callback<ApiResponse<QRCodeModel>>() {
            @Override
            public void onResponse(Call<ApiResponse<QRCodeModel>> call, Response<ApiResponse<QRCodeModel>> response) {
                // An HTTP error response gives a null body, so it also leaves qrCodeUrl unchanged,
                // as does a body without data.
                if (response.body() != null && response.body().getData() != null) {
                    qrCodeUrl = response.body().getData().qrcode_url;
                }
            }

            // Network errors are ignored and nothing retries the request, so the URL stays empty
            // for the life of this view.
            @Override
            public void onFailure(Call<ApiResponse<QRCodeModel>> call, Throwable throwable) {

            }
        });
    }

    /**
     * Shares the VIP content to moments. The callbacks do nothing.
     */
    public void shareToWechatCircle() {
        // Builds the same content as shareToWechat, sent to the moments channel with a callback
        // whose three methods are empty.
        ShareChannel wechatcircle = ShareChannel.WechatCircle;
        ShareContent shareContent = ShareUtils.createVipShareContent(AppPrefs.getInstance().getUserInfo().getNick(), quankeVip);

            if (wechatcircle != null) {
                ShareHelper2.share((Activity) getContext(), wechatcircle, shareContent, new ShareCallback() {
                    @Override
                    public void onComplete(@Nullable Bundle extras) {

                    }

                    @Override
                    public void onError(int errCode, String errMsg) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

    }

    /**
     * Loads the QR image as a Bitmap without using the memory cache, wraps it into a share bitmap
     * and shares that image to moments.
     */
    private void shareQrCodeToCircle() {
        final ShareChannel wechatcircle = ShareChannel.WechatCircle;
        // Does nothing until the QR URL has arrived.
        if (StringUtils.isNotEmpty(qrCodeUrl) && getContext() != null) {

            Glide.with(getContext())
                    .load(qrCodeUrl)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The loaded QR bitmap is replaced by the result of createShareBitmap,
                            // and that result is what gets shared.
                            resource = BitmapUtils.createShareBitmap(getContext(), resource);

                            final ShareContent shareContent = ShareUtils.createImageShareContent(resource);


                            // Posting defers the share to a later pass of the main loop.
                            shareToWechatCircleButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShareHelper2.share((Activity) getContext(), wechatcircle, shareContent, null);
                                }
                            });
                        }
                    });
        }
    }
}
