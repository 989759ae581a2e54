package com.dratetia.support.clchelunhelper.voice;

import android.content.Context;

import cn.branonex.drivingtest.ui.bbs.forum.voice.VoicePlayHelper;

/**
 * The community screens' side of the one player of the forum's voice clips (the app's
 * {@link VoicePlayHelper}): a clip stops when its screen leaves the front or closes.
 */
public final class VoicePlayer {
    private static VoicePlayer instance;

    private final Context context;

    private VoicePlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized VoicePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new VoicePlayer(context);
        }
        return instance;
    }

    public void onActivityPause() {
        VoicePlayHelper.getInstance(context).stop();
    }

    public void onActivityFinish() {
        VoicePlayHelper.getInstance(context).stop();
    }

    /** Shows the clip in its row's voice view (none hides the view); width is the row's content width. */
    public void bindVoice(int width, cn.branonex.drivingtest.model.forum.Media media,
                          cn.branonex.wzsearch.ui.tab_forum.voice.ForumVoiceView view) {
        view.setMaxWidth(width);
        view.setMedia(media);
    }
}
