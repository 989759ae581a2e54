/*
 * Lets the user edit one text value and returns it to the calling activity. Title, starting text,
 * hint, line count and length limits arrive as intent extras, are read once in init(), and then
 * drive the view setup in initEvent() and the checks in check(). There are two exits. The toolbar
 * confirm item runs check() and returns the text under EXTRS_RET. The back key skips every check
 * and returns the text under EXTRS_RET_NO_CONFIRM, but only sets RESULT_OK when the text differs
 * from the starting content.
 */
package cn.branonex.wzsearch.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import com.dratetia.support.clutils.view.ViewFinder;

public class CommonEditActivity extends BaseActionBarActivity implements TextWatcher, View.OnClickListener {

    /**
     * Result key used only by the confirm path, after check() passes; EXTRS_RET_NO_CONFIRM below
     * is used only by the back-key path.
     */
    public static final String EXTRS_RET = "extrs_ret";
    public static final String EXTRS_RET_NO_CONFIRM = "extrs_ret_no_confirm";

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_CONTENT = "extra_content";
    public static final String EXTRA_HINT = "extra_hint";
    public static final String EXTRA_MAX_LINE = "extra_max_line";
    public static final String EXTRA_MIN_SIZE = "extra_min_size";
    public static final String EXTRA_MAX_SIZE = "extra_max_size";

    private String title;
    private String content;
    private String hint;
    /**
     * These limits are copied from the intent in init(); when an extra is absent, maxLine is 1,
     * minSize is 1 and maxSize is 10.
     */
    private int maxLine;
    private int maxSize;
    private int minSize;


    private TextView mHintTv;
    private EditText mInput;
    private View mClearBtn;
    private TextView mLimitTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_edit);
        Toolbar toolbarWithTitle = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbarWithTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init() runs only after setContentView, because initView looks up the views of that
        // layout.
        this.init();

    }

    public void init() {
        title = getIntent().getStringExtra(EXTRA_TITLE);
        content = getIntent().getStringExtra(EXTRA_CONTENT);
        hint = getIntent().getStringExtra(EXTRA_HINT);
        maxLine = getIntent().getIntExtra(EXTRA_MAX_LINE, 1);
        minSize = getIntent().getIntExtra(EXTRA_MIN_SIZE, 1);
        maxSize = getIntent().getIntExtra(EXTRA_MAX_SIZE, 10);

        // The order matters: initView must fill the view fields before initEvent uses them, and
        // the extras must be read first, since both steps depend on them.
        initNavigationBar();
        initView(new ViewFinder(this));
        initEvent();
        showKeyBoard();
    }

    private void initNavigationBar(){
        if(!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    private void initView(ViewFinder viewFinder) {
        mHintTv = (TextView) viewFinder.find(R.id.common_edit_hint);
        mInput = (EditText) viewFinder.find(R.id.common_edit_input);
        mClearBtn = viewFinder.find(R.id.common_edit_clear_btn);
        mLimitTv = (TextView) viewFinder.find(R.id.common_edit_limit_text);
    }

    private void initEvent(){

        mInput.setMaxLines(maxLine);
        // The listener is added before the starting content is set below, so onTextChanged also
        // runs for the prefilled text and shows the clear button.
        mInput.addTextChangedListener(this);
        mClearBtn.setOnClickListener(this);

        if(!TextUtils.isEmpty(hint)) {
            mHintTv.setText(hint);
            mHintTv.setVisibility(View.VISIBLE);
        }
        else {
            mHintTv.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(content)) {
            mInput.setText(content);
            // Puts the cursor after the last character of the prefilled text.
            mInput.setSelection(content.length());
        }

        // Shows the maximum length once; nothing else in this class updates this label while the
        // user types.
        mLimitTv.setText(String.valueOf(maxSize));
    }

    /**
     * Validates the trimmed input. It returns false, after showing a toast, on the first rule that
     * fails, and it also returns false if the views were never bound. With the defaults (min 1,
     * max 10), "   " trims to empty and is rejected as empty.
     */
    private boolean check() {
        if (mInput == null) {
            return false;
        }

        String content = mInput.getText().toString().trim();
        // When minSize is 0 an empty input passes this step, and it also passes the next one,
        // because 0 < 0 is false.
        if (minSize != 0 && TextUtils.isEmpty(content)) {
            showToast("输入内容不能为空");
            return false;
        }

        if (content.length() < minSize) {
            // The message uses the title as the field name when there is one, otherwise a generic
            // word. For minSize 3, "ab" (length 2) fails here.
            showToast(String.format("%s长度不能小于%d个字", !TextUtils.isEmpty(title)?title:"内容", minSize));
            return false;
        }

        // The upper bound is measured with StringUtils.getWordCount, not with String.length() as
        // the lower bound is.
        if (StringUtils.getWordCount(content) > maxSize) {
            showToast(String.format("%s长度不能大于%d个字", !TextUtils.isEmpty(title)?title:"内容", maxSize));
            return false;
        }

        return true;
    }


    //------------------TextWatcher--------------------//
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Hides the clear button whenever the field becomes empty, including after the clear
        // button itself empties it.
        if (TextUtils.isEmpty(charSequence)) {
            mClearBtn.setVisibility(View.GONE);
        } else {
            mClearBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
    //----------------------------------------------//

    //------------------Button OnClickListener-----------//
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_edit_clear_btn:
                // Setting empty text triggers onTextChanged, which hides this button.
                mInput.setText("");
                break;
        }
    }
    //----------------------------------------------//


    private void saveEditContent() {
        hideKeyBoard();
        Intent intent = new Intent();
        intent.putExtra(EXTRS_RET_NO_CONFIRM, mInput.getText().toString());
        // If the text is unchanged, no result is set here before finish().
        if (!TextUtils.equals(content, mInput.getText().toString())) {
            setResult(Activity.RESULT_OK,intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        saveEditContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sure, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_sure:
                // If check() fails, the activity stays open with a toast already shown.
                if (check()) {

                    hideKeyBoard();
                    Intent intent = new Intent();
                    intent.putExtra(EXTRS_RET, mInput.getText().toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils2.show(msg);
        }
    }
}
