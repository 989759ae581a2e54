package cn.branonex.drivingtest.widget.dialog;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/** Base of the app's small list dialogs: a dialog fragment without a title bar. */
public abstract class BaseDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }
}
