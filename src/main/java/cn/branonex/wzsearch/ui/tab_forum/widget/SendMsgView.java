package cn.branonex.wzsearch.ui.tab_forum.widget;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.forum.Media;
import cn.branonex.wzsearch.ui.tab_forum.video.widget.SendException;
import cn.branonex.wzsearch.widget.sendMsg.EmotionView;
import cn.branonex.wzsearch.widget.sendMsg.TakePhotoView;

import java.io.File;
import java.io.IOException;

/**
 * Tool bar under the post editor: circle selection, and buttons that open one panel at a time
 * below it — emoji, pictures, voice, video and topic tag. The screen reaches the panels through
 * the public fields and hears about button taps through {@link ItemClickListener}.
 */
public class SendMsgView extends LinearLayout {

    public interface ItemClickListener {
        void videoClick();

        void emojiClick();

        void pictureClick();

        void voiceClick();

        void tagClick();
    }

    public static final int PANEL_EMOTION = 0;
    public static final int PANEL_PICTURE = 1;
    public static final int PANEL_VOICE = 2;
    public static final int PANEL_VIDEO = 3;
    public static final int PANEL_TAG = 4;

    public Activity mActivity;
    public TextView selectBarView;
    public View emotion_layout;
    public View picture_layout;
    public View record_layout;
    public View video_layout;
    public View tag_layout;
    public View tag_show_icon;
    public View locationLayout;
    public View rankVoteView;
    public TextView pictureNum;
    public TextView recordNum;
    public ViewFlipper flipper;
    public EmotionView emotionView;
    public TakePhotoView photoView;
    public VoicePanel voiceView;
    public VideoPanel video_view;
    public TagPanel tagGridView;

    private ItemClickListener itemClickListener;

    public SendMsgView(Context context) {
        this(context, null);
    }

    public SendMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_send_msg, this, true);
        selectBarView = findViewById(R.id.send_msg_select_bar);
        emotion_layout = findViewById(R.id.send_msg_emotion);
        picture_layout = findViewById(R.id.send_msg_picture);
        record_layout = findViewById(R.id.send_msg_voice);
        video_layout = findViewById(R.id.send_msg_video);
        tag_layout = findViewById(R.id.send_msg_tag_layout);
        tag_show_icon = findViewById(R.id.send_msg_tag);
        locationLayout = findViewById(R.id.send_msg_location);
        rankVoteView = findViewById(R.id.send_msg_rank_vote);
        pictureNum = findViewById(R.id.send_msg_picture_num);
        recordNum = findViewById(R.id.send_msg_record_num);
        flipper = findViewById(R.id.send_msg_flipper);

        emotionView = new EmotionView(context);
        photoView = new TakePhotoView(context);
        voiceView = new VoicePanel(context);
        video_view = new VideoPanel(context);
        tagGridView = new TagPanel(context);
        flipper.addView(emotionView);
        flipper.addView(photoView);
        flipper.addView(voiceView);
        flipper.addView(video_view);
        flipper.addView(tagGridView);
        voiceView.setOnVoiceChangedListener(seconds -> {
            recordNum.setText(String.valueOf(seconds));
            recordNum.setVisibility(seconds > 0 ? VISIBLE : INVISIBLE);
        });

        emotion_layout.setOnClickListener(v -> {
            switchView(v, PANEL_EMOTION);
            if (itemClickListener != null) {
                itemClickListener.emojiClick();
            }
        });
        picture_layout.setOnClickListener(v -> {
            switchView(v, PANEL_PICTURE);
            pictureNum.setVisibility(INVISIBLE);
            if (itemClickListener != null) {
                itemClickListener.pictureClick();
            }
        });
        record_layout.setOnClickListener(v -> {
            switchView(v, PANEL_VOICE);
            if (itemClickListener != null) {
                itemClickListener.voiceClick();
            }
        });
        video_layout.setOnClickListener(v -> {
            switchView(v, PANEL_VIDEO);
            if (itemClickListener != null) {
                itemClickListener.videoClick();
            }
        });
        tag_layout.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.tagClick();
            }
        });
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Opens the panel at index under the tapped button, or closes it if it was already open. */
    public void switchView(View v, int index) {
        boolean open = !v.isSelected();
        clearSelection();
        if (open) {
            v.setSelected(true);
            flipper.setDisplayedChild(index);
            flipper.setVisibility(VISIBLE);
            hideKeyboard(v);
        } else {
            flipper.setVisibility(GONE);
        }
    }

    /** Closes the open panel (the keyboard is about to take its place). */
    public void hidFlipper(View v) {
        clearSelection();
        flipper.setVisibility(GONE);
    }

    public void setEditTextForEmotion(EditText editText) {
        emotionView.setEmotionEditText(editText);
    }

    public void setRankVoteButtonVisiable(boolean visible) {
        rankVoteView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Highlights the tag button while the tag panel is open. */
    public void setShowImageIconBackground(boolean selected) {
        tag_show_icon.setBackgroundResource(selected ? R.drawable.ui2_selected_bg : 0);
    }

    public void onDestory() {
        voiceView.release();
    }

    private void clearSelection() {
        emotion_layout.setSelected(false);
        picture_layout.setSelected(false);
        record_layout.setSelected(false);
        video_layout.setSelected(false);
        tag_show_icon.setSelected(false);
    }

    private void hideKeyboard(View v) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Voice panel: hold the button to record a clip (into the app's cache), tap the clip to play
     * it, "删除" removes it. A clip restored from a draft is set with {@link #initData}.
     */
    public static class VoicePanel extends LinearLayout {

        public interface OnVoiceChangedListener {
            void onVoiceChanged(int seconds);
        }

        private final TextView recordButton;
        private final TextView clipView;
        private final TextView deleteView;
        private OnVoiceChangedListener onVoiceChangedListener;
        private MediaRecorder recorder;
        private MediaPlayer player;
        private File recording;
        private long recordStart;
        private String path;
        private int seconds;

        public VoicePanel(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            clipView = new TextView(context);
            clipView.setOnClickListener(v -> play());
            deleteView = new TextView(context);
            deleteView.setText("删除");
            deleteView.setPadding(padding, padding / 2, padding, padding / 2);
            deleteView.setOnClickListener(v -> initData(0, null));
            recordButton = new TextView(context);
            recordButton.setText("按住 说话");
            recordButton.setGravity(Gravity.CENTER);
            recordButton.setBackgroundResource(R.drawable.ui2_button_bg);
            recordButton.setTextColor(0xFFFFFFFF);
            recordButton.setPadding(padding * 2, padding, padding * 2, padding);
            recordButton.setOnTouchListener(this::onRecordTouch);
            addView(clipView);
            addView(deleteView);
            addView(recordButton);
            bind();
        }

        void setOnVoiceChangedListener(OnVoiceChangedListener listener) {
            this.onVoiceChangedListener = listener;
        }

        /** Shows a clip of the given length; no path (or 0 seconds) clears the panel. */
        public void initData(int seconds, String path) {
            this.path = TextUtils.isEmpty(path) ? null : path;
            this.seconds = this.path == null ? 0 : seconds;
            bind();
            if (onVoiceChangedListener != null) {
                onVoiceChangedListener.onVoiceChanged(this.seconds);
            }
        }

        /** The recorded clip, or null when there is none. */
        public Media getMediaData() {
            return path == null ? null : new Media(path, seconds);
        }

        private void bind() {
            boolean has = path != null;
            clipView.setText(has ? "▶ " + seconds + "\"" : "");
            clipView.setVisibility(has ? VISIBLE : GONE);
            deleteView.setVisibility(has ? VISIBLE : GONE);
            recordButton.setVisibility(has ? GONE : VISIBLE);
        }

        private boolean onRecordTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startRecording();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopRecording();
                    return true;
                default:
                    return true;
            }
        }

        private void startRecording() {
            try {
                recording = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a");
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOutputFile(recording.getAbsolutePath());
                recorder.prepare();
                recorder.start();
                recordStart = SystemClock.elapsedRealtime();
                recordButton.setText("松开 结束");
            } catch (IOException | RuntimeException e) {
                releaseRecorder();
                recordButton.setText("按住 说话");
            }
        }

        private void stopRecording() {
            if (recorder == null) {
                return;
            }
            int length = (int) ((SystemClock.elapsedRealtime() - recordStart) / 1000);
            boolean ok;
            try {
                recorder.stop();
                ok = length >= 1;
            } catch (RuntimeException e) {
                ok = false;
            }
            releaseRecorder();
            recordButton.setText("按住 说话");
            if (ok) {
                initData(length, recording.getAbsolutePath());
            } else if (recording != null) {
                recording.delete();
            }
        }

        private void play() {
            if (path == null) {
                return;
            }
            stopPlayer();
            try {
                player = new MediaPlayer();
                player.setDataSource(path);
                player.setOnCompletionListener(mp -> stopPlayer());
                player.prepare();
                player.start();
            } catch (IOException | RuntimeException e) {
                stopPlayer();
            }
        }

        private void stopPlayer() {
            if (player != null) {
                player.release();
                player = null;
            }
        }

        private void releaseRecorder() {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }

        public void release() {
            releaseRecorder();
            stopPlayer();
        }
    }

    /**
     * Video panel: the post's video. A short clip (already in sendable form) is set with init, a
     * long video picked from the gallery with initLong; {@link #getTransPath()} gives the long
     * video's file to upload.
     */
    public static class VideoPanel extends LinearLayout {

        private final TextView infoView;
        private String path;
        private String longPath;

        public VideoPanel(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            infoView = new TextView(context);
            addView(infoView);
            bind();
        }

        public void init(String path) {
            this.path = path;
            bind();
        }

        public void initLong(String longPath) {
            this.longPath = longPath;
            bind();
        }

        public String getPath() {
            return path;
        }

        /** The long video's file, "" without one; fails if the file is gone. */
        public String getTransPath() throws SendException {
            if (TextUtils.isEmpty(longPath)) {
                return "";
            }
            if (!longPath.startsWith("content:") && !new File(longPath).isFile()) {
                throw new SendException("视频文件不存在，请重新选择", SendException.ERROR_FILE_MISSING);
            }
            return longPath;
        }

        /** Drops the long video (after it could not be sent). */
        public void closeTrans() {
            longPath = null;
            bind();
        }

        private void bind() {
            String shown = !TextUtils.isEmpty(path) ? path : longPath;
            infoView.setText(TextUtils.isEmpty(shown) ? "从相册选择视频后显示在这里" : new File(shown).getName());
        }
    }

    /**
     * Topic-tag panel: the tag chosen for the post in the selected circle.
     */
    public static class TagPanel extends LinearLayout {

        private final TextView tagView;
        private String fid;
        private String tagId;

        public TagPanel(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            tagView = new TextView(context);
            addView(tagView);
            bind();
        }

        /** Sets the circle and the preselected tag; onLoaded runs once they are in place. */
        public void loadTags(String fid, String tagId, Runnable onLoaded) {
            this.fid = fid;
            this.tagId = tagId;
            bind();
            if (onLoaded != null) {
                onLoaded.run();
            }
        }

        public String getTagId() {
            return tagId;
        }

        private void bind() {
            tagView.setText(TextUtils.isEmpty(fid) ? "请先选择圈子" : TextUtils.isEmpty(tagId) ? "未选择话题" : "已选择话题");
        }
    }
}
