package cn.branonex.wzsearch.widget.sendMsg;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.branonex.drivingtest.R;
import cn.branonex.wzsearch.ui.tab_forum.widget.SendMsgView;

/**
 * Tool bar of the reply editor: emoji, pictures and voice panels (one open at a time) and the
 * location button. Live rooms hide voice and location.
 */
public class ReplyMsgView extends LinearLayout {

    public Activity mActivity;
    public View emotion_layout;
    public View picture_layout;
    public View record_layout;
    public View location_layout;
    public TextView pictureNum;
    public ViewFlipper flipper;
    public EmotionView emotionView;
    public TakePhotoView photoView;
    public SendMsgView.VoicePanel voiceView;

    public ReplyMsgView(Context context) {
        this(context, null);
    }

    public ReplyMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_reply_msg, this, true);
        emotion_layout = findViewById(R.id.reply_msg_emotion);
        picture_layout = findViewById(R.id.reply_msg_picture);
        record_layout = findViewById(R.id.reply_msg_voice);
        location_layout = findViewById(R.id.reply_msg_location);
        pictureNum = findViewById(R.id.reply_msg_picture_num);
        flipper = findViewById(R.id.reply_msg_flipper);
        emotionView = new EmotionView(context);
        photoView = new TakePhotoView(context);
        voiceView = new SendMsgView.VoicePanel(context);
        flipper.addView(emotionView);
        flipper.addView(photoView);
        flipper.addView(voiceView);
        emotion_layout.setOnClickListener(v -> switchView(v, 0));
        picture_layout.setOnClickListener(v -> switchView(v, 1));
        record_layout.setOnClickListener(v -> switchView(v, 2));
    }

    private void switchView(View v, int index) {
        boolean open = !v.isSelected();
        clearSelection();
        if (open) {
            v.setSelected(true);
            flipper.setDisplayedChild(index);
            flipper.setVisibility(VISIBLE);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } else {
            flipper.setVisibility(GONE);
        }
    }

    public void hidFlipper(View v) {
        clearSelection();
        flipper.setVisibility(GONE);
    }

    public void setEditTextForEmotion(EditText editText) {
        emotionView.setEmotionEditText(editText);
    }

    public void setVoiceVisible(boolean visible) {
        record_layout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLocationVisible(boolean visible) {
        location_layout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void onDestory() {
        voiceView.release();
    }

    private void clearSelection() {
        emotion_layout.setSelected(false);
        picture_layout.setSelected(false);
        record_layout.setSelected(false);
    }
}
