package cn.branonex.drivingtest.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;

/**
 * The result of a mini game played in a web page: the reward won, its name and how to use it.
 * Nothing is shown over a screen that is going away.
 */
public class GamePlayResultDialog extends Dialog {
    private BaseActionBarActivity host;
    private String content;
    private String title;
    private String description;

    public GamePlayResultDialog(Context context) {
        super(context);
    }

    /**
     * @param id          the reward's id (the page keeps it)
     * @param content     the reward won
     * @param title       the dialog's title
     * @param description how to use the reward
     */
    public void setData(BaseActionBarActivity activity, String id, String content, String title, String description) {
        this.host = activity;
        this.content = content;
        this.title = title;
        this.description = description;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_game_play_result);
        ((TextView) findViewById(R.id.game_result_title)).setText(TextUtils.isEmpty(title) ? "恭喜获得奖励" : title);
        TextView contentView = findViewById(R.id.game_result_content);
        contentView.setText(content);
        contentView.setVisibility(TextUtils.isEmpty(content) || TextUtils.equals(content, title) ? View.GONE : View.VISIBLE);
        TextView descView = findViewById(R.id.game_result_desc);
        descView.setText(description);
        descView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        findViewById(R.id.game_result_ok).setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        if (host != null && host.isActivityDead()) {
            return;
        }
        super.show();
    }
}
