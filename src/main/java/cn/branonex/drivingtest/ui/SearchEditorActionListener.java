package cn.branonex.drivingtest.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/** The keyboard's search key: a blank input asks for a word, any other is searched with the keyboard closed. */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final ShakeSearchQuestionActivity activity;

    public SearchEditorActionListener(ShakeSearchQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String keyword = v.getText().toString().trim();
        if (keyword.isEmpty()) {
            ToastUtils2.show("请输入题目关键字");
            return true;
        }
        activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        activity.search(keyword);
        return true;
    }
}
