/*
 * Shows a share bar with five channel buttons and a carousel image, and shares to the tapped
 * channel. On a click, onClick parses the stored "share_info_tag" JSON into a ShareAllModel and
 * picks a ShareChannel. It also picks the ShareInfo for that channel, falling back to the scene's
 * generic share_info, and logs tracking events. Depending on the info's type and image_type, it
 * either calls share at once or first builds an image from a capture of screenView, stores the
 * result in the shareContent field, and then calls share. share picks the ShareContent again from
 * the model, passes the field in, and hands off to ShareHelper2. Each share callback clears the
 * field afterwards.
 */
package cn.branonex.drivingtest.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.ShareAllModel;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.player.util.KVHelper;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareChannel;
import cn.branonex.drivingtest.utils.LogUtils2;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.BitmapUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import com.android.volley.extend.GsonHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.clshare.api.DratetiaShareCallback;

/**
 * 首页四个图片底部分享布局
 *
 */

public class DropSoapLayout extends LinearLayout implements View.OnClickListener {

    //首页底部轮播图片的数组
    private static Integer[] carouselImages =new Integer[]{R.drawable.top_image_carousel_1, R.drawable.top_image_carousel_2,
            R.drawable.top_image_carousel_3,R.drawable.top_image_carousel_4};

    /**
     * Only used to label the "670_share" tracking event; it takes precedence over isClUser.
     */
    private SubjectType subject;
    /**
     * When subject is null and this is true, the "670_share" event is labelled "我的".
     */
    private boolean isClUser = false;
    /**
     * Captured by BitmapUtils.captureView when an image is built, so it must be set before a type
     * "2" share is clicked.
     */
    private View screenView;
    /**
     * 需要分享的内容
     */
    private String shareContent;



    /**
     * Both shorter constructors chain to the three-argument one, so the layout is inflated exactly
     * once whichever is used.
     */
    public DropSoapLayout(Context context) {
        this(context, null);
    }

    public DropSoapLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public DropSoapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * Inflating with this as the root attaches the layout's children directly to this
     * LinearLayout, so findViewById in onFinishInflate can find them.
     */
    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_drop_soap_view, this);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Runs after inflation from XML, which is where the buttons get their listener and the
     * carousel image is chosen.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        TextView carType = findViewById(R.id.car_type_desc);
        carType.setText(
                StringUtils.createSpannable(this.getContext().getString(R.string.success_study, "1亿"), getResources().getColor(R.color.blue_normal), 12, 1));
        OnClickListener listener = this;

        findViewById(R.id.wechat).setOnClickListener(listener);
        findViewById(R.id.wechat_friend).setOnClickListener(listener);

        findViewById(R.id.qq).setOnClickListener(listener);
        findViewById(R.id.qzone).setOnClickListener(listener);
        findViewById(R.id.weibo).setOnClickListener(listener);

        ImageView imageView = findViewById(R.id.image_view);
        // The stored index defaults to -1 when absent; any value outside 0..3 falls back to 0,
        // e.g. a stored 4 shows the first image instead of overflowing the four-entry array.
        int last = AppPrefs.getInstance().getInt("prefs_last_bottom_share_index", -1);
        if (last < 0 || last >= carouselImages.length) {
            last = 0;
        }
        imageView.setImageResource(carouselImages[last]);
    }




    /**
     * Affects only the tracking label used in onClick.
     */
    public void setIsCLUser(boolean isCLUser) {
        this.isClUser = isCLUser;
    }

    public void setScreenView(View screenView) {
        this.screenView = screenView;
    }

    public void setSubject(SubjectType subject) {
        this.subject = subject;
    }


    /**
     * Picks the share content from the model again, independently of the ShareInfo chosen in
     * onClick. The channel-specific info comes first, then the generic share_info, then the
     * default content; a null model or driving_bottom_scene gives the default straight away. The
     * current value of the shareContent field, possibly set by an image callback, is passed as the
     * second argument.
     */
    private void share(View view, final ShareChannel channel, ShareAllModel model) {
        ShareContent shareContent;
        if (model != null && model.driving_bottom_scene != null) {
            switch (view.getId()) {
                case R.id.wechat:
                    if (model.driving_bottom_scene.wechat_share_info != null) {
                        shareContent = ShareUtils.fromShareInfo(model.driving_bottom_scene.wechat_share_info, this.shareContent, null, false);
                    } else {
                        if (model.driving_bottom_scene.share_info != null) {
                            shareContent = ShareUtils.fromShareInfo(model.driving_bottom_scene.share_info, this.shareContent, null, false);
                        } else {
                            shareContent = ShareUtils.createDefaultContent();
                        }
                    }
                    break;
                case R.id.wechat_friend:
                    if (model.driving_bottom_scene.timeline_share_info != null) {
                        shareContent = ShareUtils.fromShareInfo(model.driving_bottom_scene.timeline_share_info, this.shareContent, null, false);
                    } else {
                        if (model.driving_bottom_scene.share_info != null) {
                            shareContent = ShareUtils.fromShareInfo(model.driving_bottom_scene.share_info, this.shareContent, null, false);
                        } else {
                            shareContent = ShareUtils.createDefaultContent();
                        }
                    }
                    break;
                case R.id.qq:
                    if (model.driving_bottom_scene.qq_share_info != null) {
                        shareContent = ShareUtils.fromShareInfo(model.driving_bottom_scene.qq_share_info, this.shareContent, null, false);
                    } else {
                        if (model.driving_bottom_scene.share_info != null) {
                            shareContent = ShareUtils.fromShareInfo(model.driving_bottom_scene.share_info, this.shareContent, null, false);
                        } else {
                            shareContent = ShareUtils.createDefaultContent();
                        }
                    }
                    break;
                case R.id.qzone:
                    if (model.driving_bottom_scene.qzone_share_info != null) {
                        shareContent = ShareUtils.fromShareInfo(model.driving_bottom_scene.qzone_share_info, this.shareContent, null, false);
                    } else {
                        if (model.driving_bottom_scene.share_info != null) {
                            shareContent = ShareUtils.fromShareInfo(model.driving_bottom_scene.share_info, this.shareContent, null, false);
                        } else {
                            shareContent = ShareUtils.createDefaultContent();
                        }
                    }
                    break;
                case R.id.weibo:
                    // Weibo is the only case that passes true as the last argument of
                    // fromShareInfo; every other channel passes false.
                    if (model.driving_bottom_scene.sina_share_info !=  null) {
                        shareContent = ShareUtils.fromShareInfo(model.driving_bottom_scene.sina_share_info, this.shareContent, null, true);
                    } else {
                        if (model.driving_bottom_scene.share_info != null) {
                            shareContent = ShareUtils.fromShareInfo(model.driving_bottom_scene.share_info, this.shareContent, null, true);
                        } else {
                            shareContent = ShareUtils.createDefaultContent();
                        }
                    }
                    break;
                // Reached only for an id other than the five buttons. It then uses the WeChat
                // info, but such an id leaves channel null in onClick, so nothing is shared.
                default:
                    if (model.driving_bottom_scene.wechat_share_info != null) {
                        shareContent = ShareUtils.fromShareInfo(model.driving_bottom_scene.wechat_share_info, this.shareContent, null, false);
                    } else {
                        if (model.driving_bottom_scene.share_info != null) {
                            shareContent = ShareUtils.fromShareInfo(model.driving_bottom_scene.share_info, this.shareContent, null, false);
                        } else {
                            shareContent = ShareUtils.createDefaultContent();
                        }
                    }
                    break;
            }
        } else {
            shareContent = ShareUtils.createDefaultContent();
        }

        // The cast requires the view's context to be an Activity; any other context throws
        // ClassCastException here.
        if (channel != null) {
            ShareHelper2.share((Activity) getContext(), channel, shareContent, new DratetiaShareCallback() {
                @Override
                public void onCancel() {
                    // Every outcome clears the field, so the next click does not reuse content
                    // built for this share.
                    DropSoapLayout.this.shareContent = "";
                }

                @Override
                public void onComplete(Bundle bundle) {
                    ToastUtils2.show("分享成功");
                    DropSoapLayout.this.shareContent = "";
                    // Success is tracked twice: once generically and once with the channel's
                    // label.
                    EventTracker.onEvent(JKApplication.instance(), "704_share_scene", "首页底部 分享成功");
                    EventTracker.onEvent(JKApplication.instance(), "704_share_scene_success", "首页底部 " + channel.label);
                }

                @Override
                public void onError(int code, String errorMsg) {
                    DropSoapLayout.this.shareContent = "";
                    LogUtils2.log("onError " + errorMsg);
                }
            });
        }
    }


    @Override
    public void onClick(final View view) {
        // An absent or unparsable value can leave model null; every use of model below checks for
        // that.
        String shareInfoTag = KVHelper.getInstance().getStringValue("share_info_tag", "");
        final ShareAllModel model = GsonHelper.getGsonInstance().fromJson(shareInfoTag, ShareAllModel.class);
        ShareChannel channel = null;
        ShareAllModel.ShareInfo shareInfo = null;
        LogUtils2.log("");
        EventTracker.onEvent(JKApplication.instance(), "704_share_scene", "首页底部 点击");
        switch (view.getId()) {
            case R.id.wechat:
                LogUtils2.log("wechat");
                channel = ShareChannel.Wechat;
                if (model != null && model.driving_bottom_scene != null) {
                    if (model.driving_bottom_scene.wechat_share_info != null) {
                        shareInfo = model.driving_bottom_scene.wechat_share_info;
                        // For WeChat, a channel-specific info of type "3" with an empty
                        // mini_pro_path is dropped. A generic share_info of type "3" is always
                        // dropped. Dropping it only sends control to the direct share at the end;
                        // share still reads the model itself.
                        if (shareInfo != null && "3".equals(shareInfo.type) && TextUtils.isEmpty(shareInfo.mini_pro_path)) {
                            shareInfo = null;
                        }
                    } else {
                        shareInfo = model.driving_bottom_scene.share_info;
                        if (shareInfo != null && "3".equals(shareInfo.type)) {
                            shareInfo = null;
                        }
                    }
                }
                break;
            case R.id.wechat_friend:
                LogUtils2.log("wechat_friend");
                channel = ShareChannel.WechatCircle;
                if (model != null && model.driving_bottom_scene != null) {
                    if (model.driving_bottom_scene.timeline_share_info != null) {
                        shareInfo = model.driving_bottom_scene.timeline_share_info;
                    } else {
                        shareInfo = model.driving_bottom_scene.share_info;
                    }
                }
                break;
            case R.id.qq:
                LogUtils2.log("qq");
                channel = ShareChannel.QQ;
                if (model != null && model.driving_bottom_scene != null) {
                    if (model.driving_bottom_scene.qq_share_info != null) {
                        shareInfo = model.driving_bottom_scene.qq_share_info;
                    } else {
                        shareInfo = model.driving_bottom_scene.share_info;
                    }
                }
                break;
            case R.id.qzone:
                LogUtils2.log("qzone");
                channel = ShareChannel.QZone;
                if (model != null && model.driving_bottom_scene != null) {
                    if (model.driving_bottom_scene.qzone_share_info != null) {
                        shareInfo = model.driving_bottom_scene.qzone_share_info;
                    } else {
                        shareInfo = model.driving_bottom_scene.share_info;
                    }
                }
                break;
            case R.id.weibo:
                LogUtils2.log("weibo");
                channel = ShareChannel.Weibo;
                if (model != null && model.driving_bottom_scene != null) {
                    if (model.driving_bottom_scene.sina_share_info != null) {
                        shareInfo = model.driving_bottom_scene.sina_share_info;
                    } else {
                        shareInfo = model.driving_bottom_scene.share_info;
                    }
                }
                break;
        }

        // channel stays null for an id outside the five buttons, so the channel events are
        // skipped.
        if (channel != null) {
            EventTracker.onEvent(JKApplication.instance(), "670_share_click", channel.label);
            EventTracker.onEvent(JKApplication.instance(), "704_share_scene_channel", "首页底部 " + channel.label);
        }
        // If neither subject nor isClUser applies, no "670_share" event is sent.
        if (this.subject != null) {
            EventTracker.onEvent(JKApplication.instance(), "670_share", this.subject.getName());
        } else if (isClUser) {
            EventTracker.onEvent(JKApplication.instance(), "670_share", "我的");
        }
        //分享数据统计
        EventTracker.onEvent(JKApplication.getAppContext(), "400_share_to_friends", "侧边栏");
        if (shareInfo != null) {
            LogUtils2.log("model.image_type" + shareInfo.image_type);
            LogUtils2.log("model.type == " + shareInfo.type);
            // A switch on a null String throws NullPointerException, so a null type or image_type
            // is switched as an empty string and takes the default branch. Type "2" with
            // image_type "0", any other type, and a null shareInfo all share without building an image.
            switch (shareInfo.type == null ? "" : shareInfo.type) {
                // Only type "2" builds an image before sharing, and image_type selects how it is
                // made.
                case "2" :
                    switch (shareInfo.image_type == null ? "" : shareInfo.image_type) {
                        case "0":
                            share(view, channel, model);
                            break;
                        case "1":
                            // channel is assigned in several branches above, so it is not
                            // effectively final; the anonymous target needs this final copy.
                            final ShareChannel finalChannel = channel;
                            // The image is loaded asynchronously as a Bitmap without the memory
                            // cache. The share happens only once the callback fires, so the click
                            // handler returns before anything is shared.
                            Glide.with(getContext()).load(shareInfo.image).asBitmap().skipMemoryCache(true)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            if(resource != null) {
                                                LogUtils2.log("resource != " + null);
                                                // The screen capture is composed with the downloaded
                                                // image, and the result is stored in the field that
                                                // share reads. The bitmap is recycled only after
                                                // share has used it.
                                                DropSoapLayout.this.shareContent = BitmapUtils.composeBitmap(BitmapUtils.captureView(screenView), resource);
                                                share(view, finalChannel, model);
                                                if (!resource.isRecycled()) {
                                                    resource.recycle();
                                                }
                                            } else {
                                                LogUtils2.log("resource == null");
                                                // Without a downloaded image, a blurred screen
                                                // capture is shared instead.
                                                DropSoapLayout.this.shareContent = BitmapUtils.applyBlur(getContext(), BitmapUtils.captureView(screenView));
                                                share(view, finalChannel, model);
                                            }
                                        }
                                    });
                            break;
                        // Image type "2", an unknown value and null (switched as "") all build the
                        // image through loadShareImage. That method calls back with the bitmap to
                        // compose.
                        case "2":
                        default:
                            ShareChannel finalChannel1 = channel;
                            BitmapUtils.loadShareImage(getContext(), shareInfo, new BitmapUtils.BitmapCallback() {
                                @Override
                                public void onBitmap(Bitmap bitmap) {
                                    LogUtils2.log("create704BottomView == ");
                                    DropSoapLayout.this.shareContent = BitmapUtils.composeBitmap(BitmapUtils.captureView(screenView), bitmap);
                                    share(view, finalChannel1, model);
                                    if (!bitmap.isRecycled()) {
                                        bitmap.recycle();
                                    }
                                }
                            });
                            break;
                    }
                    break;
                case "0":
                default:
                    // A type "0" info shares right away with whatever content share picks from the
                    // model.
                    share(view, channel, model);
                    break;
            }
        } else {
            // With no usable ShareInfo, share still uses the model's content or the default
            // content.
            share(view, channel, model);
        }
    }
}
