package cn.branonex.drivingtest.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

/**
 * Tells the user that the code is on its way as a phone call, after a voice code was requested.
 */
public class VoiceCodeDialog extends Dialog {

    public VoiceCodeDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ui2_common);
        ((TextView) findViewById(R.id.ui2_dialog_title)).setText(R.string.ui2_voice_code_title);
        ((TextView) findViewById(R.id.ui2_dialog_message)).setText(R.string.ui2_voice_code_message);
        TextView ok = findViewById(R.id.ui2_dialog_positive);
        ok.setVisibility(View.VISIBLE);
        ok.setText(R.string.ui2_known);
        ok.setOnClickListener(v -> dismiss());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
