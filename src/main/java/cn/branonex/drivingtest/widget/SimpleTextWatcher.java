package cn.branonex.drivingtest.widget;

import android.text.Editable;
import android.text.TextWatcher;

/** A text watcher that only hears the changed text. */
public abstract class SimpleTextWatcher implements TextWatcher {

    public abstract void onInputChanged(CharSequence s, int start, int before, int count);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onInputChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
