package com.dratetia.support.clanswer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Shows the winners as floating lines ("name 赢得 money") on the result page's danmaku view, the
 * newest at the bottom, at most {@link #MAX_LINES} at a time.
 */
public class DanmuControl {
    static final int MAX_LINES = 5;

    private final Context context;
    private final DanmakuView view;

    public DanmuControl(Context context, DanmakuView view) {
        this.context = context;
        this.view = view;
    }

    public void addDanmu(String avatar, String name, String money) {
        if (view == null) {
            return;
        }
        TextView line = new TextView(context);
        line.setText(name + " 赢得 " + money);
        line.setTextColor(Color.WHITE);
        line.setTextSize(13);
        view.addLine(line, MAX_LINES);
    }
}
