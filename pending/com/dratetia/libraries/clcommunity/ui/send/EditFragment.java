/*
 * Reopens an existing forum topic for editing. The topic passed in the fragment arguments fills
 * the content, title, mentions, images, voice clip, tags and scoring visibility, while the
 * location and car model entries are hidden. Sending goes through EditTopicSender: checkBeforeSend
 * attaches the topic's fid and tid to a fresh draft, and putDeleteSoundParam adds a del_sound
 * flag. On response code 1 the result is broadcast locally and on EventBus and the activity
 * finishes; any other code shows the server message.
 */
package com.dratetia.libraries.clcommunity.ui.send;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratetia.libraries.clcommunity.event.ForumLikeEvent;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.chelunhui.TagWrapper;
import com.dratetia.libraries.clcommunity.model.forum.EditTopicResult;
import com.dratetia.libries.clvideolist.model.TopicVideo;
import com.dratetia.support.clchelunhelper.utils.TimeFormatter;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.dratetia.support.clutils.utils.FragmentUtils;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.Media;
import com.branonex.libries.send.model.TopicImageModel;
import com.branonex.libries.send.model.callback.FailModel;
import com.branonex.libries.send.service.TopicSender;
import com.branonex.libries.topic.fragment.SyncTopicFragment;
import com.branonex.libries.topic.model.TagModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 话题编辑
 */
public class EditFragment extends SyncTopicFragment<EditTopicResult> {
    /**
     * 数据models
     */
    public static final String ARG_TOPIC_MODEL = "tag_topic_model";
    /**
     * 被编辑的话题
     */
    private ForumTopicModel topicModel;

    @Override
    protected void setupViews() {
        // getArguments must be non-null here; a missing topic closes the activity and skips all
        // form setup, since everything below reads topicModel.
        topicModel = getArguments().getParcelable(ARG_TOPIC_MODEL);
        if (topicModel == null) {
            getActivity().finish();
            return;
        }
        // 地理位置文字
        requiredExpenseText.getLocationText().setVisibility(View.GONE);
        // A new empty draft is used because drafts are disabled; checkBeforeSend later fills in
        // its ids.
        draftModel = new ForumDraftModel();
        fillFormFields();
        carModelText.setVisibility(View.GONE);
        // Ask-type topics pass type 53 to the rank view, all others 117.
        int type = topicModel.isAskType() ? 53 : 117;
        requiredExpenseText.setType(type);
        wholePriceLayout.setMiddleTitle("编辑话题");
    }

    private void fillFormFields() {
        //内容
        contentView.setTextHint("内容");
        contentView.setText(TimeFormatter.formatText(topicModel.getContent()));

        // 主题title
        totalExpenseText.setText(TimeFormatter.formatText(topicModel.getTitle()));

        // 添加朋友列表
        if (!TextUtils.isEmpty(contentView.getContentText().toString()) && !TextUtils.isEmpty(topicModel.at_friend)) {
            // Mentions are restored only when the content and the stored at_friend text are both
            // non-empty; at_friend is parsed as a JSON object of string to string, and a null
            // result is skipped.
            Map<String, String> map = com.dratetia.support.gson.GsonHelper.getGson().fromJson(topicModel.at_friend, new TypeToken<Map<String, String>>() {
            }.getType());
            if (map != null) {
                contentView.setAtFriends(map);
            }
        }

        // 图片列表
        List<TopicImageModel> images = new ArrayList<>();
        List<ForumDraftModel.Image> imageList = new ArrayList<>();
        // Null entries are skipped; each image is mirrored into a draft image with type 1,
        // carrying its URL and description.
        if (topicModel.img != null && topicModel.img.size() != 0) {
            for (ImageModel image : topicModel.img) {
                if (image == null) {
                    continue;
                }
                images.add(new TopicImageModel(image.url, image.description));
                ForumDraftModel.Image tmp = new ForumDraftModel.Image();
                tmp.setDescription(image.description);
                tmp.setUrl(image.url);
                tmp.setType(1);
                imageList.add(tmp);
            }
        }
        // Images are set only when at least one non-null entry was found, so a topic with only
        // null images leaves the image area untouched.
        if (images.size() != 0) {
            contentView.setImages(imageList);

        }

        // 声音相关
        Media soundModel = topicModel.media;
        // The voice clip is restored only when media exists and has a non-empty URL; its duration
        // is formatted for display.
        if (soundModel != null) {
            String path = soundModel.getUrl();
            if (!TextUtils.isEmpty(path)) {
                requiredExpenseText.getVoiceView().setVoice(TimeFormatter.formatSoundTime(topicModel.media.getSound_time()), path);
            }
        }

        // 评分作业，若含投票项，则不能评分
        if (topicModel.getVote_options() != null && !topicModel.getVote_options().isEmpty()) {
            requiredExpenseText.getRank_layout().setVisibility(View.GONE);
        } else {
            requiredExpenseText.getRank_layout().setVisibility(View.VISIBLE);
        }

        // 视频相关
        List<TopicVideo> long_Video = topicModel.long_video;
        // The video picker is shown only when the topic has neither long nor short videos.
        if (long_Video != null && !long_Video.isEmpty()) {
            contentView.getVideoView().setVisibility(View.GONE);
        } else {
            List<TopicVideo> short_Video = topicModel.short_video;
            if (short_Video != null && !short_Video.isEmpty()) {
                contentView.getVideoView().setVisibility(View.GONE);
            } else {
                contentView.getVideoView().setVisibility(View.VISIBLE);
            }
        }
        // 填充tag
        ArrayList<TagModel> tags = new ArrayList<>();
        // Tags are converted to id and name pairs and applied only when the send tag view exists;
        // with no tags, setTags is never called.
        if (topicModel.tags != null && !topicModel.tags.isEmpty()) {
            for (TagWrapper t : topicModel.tags) {
                tags.add(new TagModel(t.getId(), t.getName()));
            }
            if (requiredExpenseText.getSendTagView() != null) {
                requiredExpenseText.getSendTagView().setTags(tags);
            }
        }
    }

    @Override
    protected boolean isDraftEnabled() {
        return false;
    }


    @Override
    protected void configureSender(TopicSender<EditTopicResult> manager) {
        manager.setParamsCallback(this::putDeleteSoundParam);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected TopicSender<EditTopicResult> createSender() {
        // Supplies the sender used for edits in place of the base one.
        return new EditTopicSender(getContext());
    }

    /**
     * 提交参数
     */
    private void putDeleteSoundParam(ForumDraftModel model, Map map) {
        // del_sound is 1 only when the topic originally had media and the record counter text
        // reads exactly 0; e.g. media present with text 0 gives 1, text 12 gives 0, and no media
        // always gives 0.
        String soundTime = requiredExpenseText.getRecordNum().getText().toString();
        boolean isSoundNull = topicModel.media != null && TextUtils.equals(soundTime, "0");
        String delSound = isSoundNull ? "1" : "0";
        map.put("del_sound", delSound);
    }

    @Override
    protected boolean checkBeforeSend() {
        // No validation is done; the edited topic's ids are copied onto the draft and sending
        // always proceeds.
        draftModel.setFid(topicModel.getFid());
        draftModel.setTid(topicModel.getTid());
        return true;
    }

    @Override
    protected void onSendSuccess(EditTopicResult data) {
        super.onSendSuccess(data);
        // Base handling runs first; if the fragment is no longer valid after that, no UI is
        // touched.
        if (FragmentUtils.isInvalid(this)) {
            return;
        }
        // The success message appears for any response, before the code is checked.
        plateFeeText.showSuccess("提交成功");
        if (data.getCode() == 1) {
            // Receivers of action_update_topic get the updated topic as an extra when the response
            // carries data; the broadcast is sent even without it, but the EventBus post is not.
            final Intent intent = new Intent("action_update_topic");
            if (data.getData() != null) {
                intent.putExtra("action_update_topic_extral", data.getData().getTopic());
            }
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            if (data.getData() != null) {
                EventBus.getDefault().post(new ForumLikeEvent(data.getData().getTopic()));
            }
            getActivity().finish();
        } else {
            plateFeeText.showFailure(data.getMsg(), false);
        }
    }

    @Override
    protected void onSendFail(FailModel data) {
        super.onSendFail(data);
    }
}
