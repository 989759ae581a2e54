/*
 * Shows a feedback form for a test site, with a toolbar that has an up button, a text box, a live
 * character counter and an image grid. onCreate sets the layout, binds the annotated fields and
 * then installs the toolbar. A text watcher rewrites the counter after every edit.
 */
package cn.branonex.drivingtest;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.ui.BaseActionBarActivity;

/**
 * 考场反馈系统
 */
public class TestSystemFeedBackAct extends BaseActionBarActivity {

    @Bind(R.id.abs_toolbar)
    Toolbar toolbar;

    /**
     * 考场地址
     */
    @Bind(R.id.tv_test_place)
    TextView testPlace;

    /**
     * 提交
     */
    @Bind(R.id.tv_system_feed_back)
    TextView submit;

    /**
     * 反馈内容
     */
    @Bind(R.id.edit_system_feed_back)
    AppCompatEditText feedContent;

    /**
     * 反馈字数
     */
    @Bind(R.id.edit_system_nums)
    TextView nums;

    @Bind(R.id.system_feed_grid)
    GridView imgGrid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_system_facdback);
        // Must run before any bound field is used: toolbar is null until this call, so
        // setSupportActionBar below depends on it.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar has just installed
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("考场系统反馈");

        feedContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole current text rather than the changed range, so typing, pasting
                // and deleting all give the right total. For example, 12 characters shows
                // "12/150".
                int  length = feedContent.getText().length();
                nums.setText(length + "/150");
            }
        });



    }
}
