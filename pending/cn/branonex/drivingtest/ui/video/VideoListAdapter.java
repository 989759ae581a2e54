/*
 * Binds each video item of a video list. Each row registers its child-click views, loads the skill
 * image from cached exam stats, hands the transformed play URL to the row's player, and shows the
 * item's position and reply count. Tapping the comment counter opens a comment dialog through the
 * listener for logged-in users and sends other users to login. setTotalCount supplies the
 * denominator of the position text and should be called before rows bind.
 */
package cn.branonex.drivingtest.ui.video;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import base.adapter.BaseQuickAdapter;
import base.adapter.BaseViewHolder;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.anim.lottie.LottieHelper;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.model.ExamStats;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.VideoListModel;
import cn.branonex.drivingtest.player.util.KVHelper;
import cn.branonex.drivingtest.utils.CidUtils;
import cn.branonex.drivingtest.utils.GlideHelper.GlideImageLoader;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.NumberFormatUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.widget.video.videolibrary.VideoListLiveControl;
import cn.branonex.drivingtest.widget.video.videolibrary.VideoPlayer;

import com.airbnb.lottie.LottieAnimationView;
import com.dratetia.libraries.clinfo.utils.GsonUtils;

import java.util.List;

public class VideoListAdapter extends BaseQuickAdapter<VideoListModel.VideoItem, BaseViewHolder> {

    private VideoContract.VideoActionListener listener;
    /**
     * Defaults to 0, which shows as "n/0" until setTotalCount is called.
     */
    private int totalCount;

    /**
     * Filled by loadSkillImage from the cached stats; keeps its last value when the stats carry no
     * jump URL.
     */
    public String skillJumpUrl = "";


    @Override
    protected void convert(final BaseViewHolder helper, final VideoListModel.VideoItem item) {

        // These three views report taps through the base adapter's child-click handling rather
        // than through listeners set here.
        helper.addOnClickListener(R.id.adapter_vip_show)
                .addOnClickListener(R.id.animation_view)
                .addOnClickListener(R.id.adapter_back);

        //加载技巧图标及跳转连接
        final LottieAnimationView skillImage = helper.getView(R.id.adapter_vip_show);
        loadSkillImage(skillImage);
        // The cast requires the layout's video_player view to be a VideoListLiveControl.
        VideoPlayer videoPlayer = (VideoListLiveControl) helper.getView(R.id.video_player);
        videoPlayer.setWifiDialogType(VideoPlayer.WIFI_DIALOG_TYPE + "vip");

        // Any failure while transforming or setting the play URL is printed and swallowed, so the
        // row still gets its index and comment count.
        try {
            String playUrl = CidUtils.transformPlayUrl(item.play_url);
            com.dratetia.support.clutils.utils.LogUtils.d("VideoListAdapter  playUrlOrigin : %s  ; playurl : %s ", playUrl, item.play_url);
            videoPlayer.setPlayUrl(playUrl, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String replyFormat = NumberFormatUtils.formatCount(item.reply_num, 10000);
        // For example, index_num 3 with totalCount 20 gives "3/20 视频开讲".
        String indexText = String.format("%s/%s 视频开讲", item.index_num, totalCount);

        helper.setText(R.id.adapter_video_record, indexText);
        final TextView commentText = helper.getView(R.id.adapter_video_comment);
        commentText.setText(replyFormat);
        commentText.setOnClickListener(v -> onCommentClick(item, commentText, v));

    }

    private boolean loginChecked;

    private boolean isFromWeb;

    /**
     * The item is captured at bind time, so the dialog opens for the question_id of the row that
     * was tapped.
     */
    private void onCommentClick(VideoListModel.VideoItem item, TextView replyTv, View view) {
        if (LoginUtils.isLoggedIn()) {
            listener.showCommonDialog(item.question_id);
        } else {
            LoginUtils.goToLogin(replyTv.getContext());
        }
    }

    public VideoListAdapter(VideoContract.VideoActionListener listener, @Nullable List<VideoListModel.VideoItem> data, boolean fromWeb) {
        super(R.layout.adapter_video_list, data);
        this.listener = listener;
        this.isFromWeb = fromWeb;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Reads the subject-one exam stats JSON from the key-value store on every bind; an empty or
     * unparsable value leaves the view untouched. A non-empty animation URL starts a Lottie
     * animation that repeats without end, and a non-empty pic_url is then loaded into the same
     * view.
     */
    private void loadSkillImage(final LottieAnimationView skillImage) {
        String json = KVHelper.getInstance().getStringValue(StringUtils.buildKey(PrefKeys.KEY_EXAM_STATS, SubjectType.Subject_1.value()), "");
        ExamStats examStats = GsonUtils.fromJson(json, ExamStats.class);
        if (examStats != null && examStats.video_skill_image_info != null) {
            ExamStats.SkillImageInfo skillImageInfo = examStats.video_skill_image_info;
            if (!TextUtils.isEmpty(skillImageInfo.jump_url)) {
                skillJumpUrl = examStats.video_skill_image_info.jump_url;
            }
            if (!TextUtils.isEmpty(examStats.video_skill_image_info.animation_json_url)) {
                skillImage.setAnimationFromUrl(examStats.video_skill_image_info.animation_json_url);
                LottieHelper.setupAnimation(skillImage);
                skillImage.playAnimation();
                skillImage.setRepeatCount(ValueAnimator.INFINITE);
            }

            if (!TextUtils.isEmpty(examStats.video_skill_image_info.pic_url)) {
                GlideImageLoader.getInstance().load(mContext, examStats.video_skill_image_info.pic_url, skillImage);
            }

        }
    }
}
