/*
 * Collects a complaint about one coach, made of up to five checked reasons and an optional
 * free-text reason. Each checkbox sets or clears its own bit in selectedReasons through
 * onCheckedChanged. submitInfo sends that bitmask, the text and the coach id through
 * RequestManager while a loading dialog is shown. The toolbar menu opens a customer-service dialog
 * that is created on first use and then reused. The coach id comes only from the extra that start
 * writes.
 */
package cn.branonex.drivingtest.ui.cs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.utils.ToastUtils;
import cn.branonex.drivingtest.widget.dialog.KefuDialog;

/**
 * 投诉教练界面
 */
public class ComplaintCoachActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Written by start and read in onCreate. An empty or missing value makes the screen close.
     */
    static final String EXTRA_COACH_ID = "extra_coach_id";

    CheckBox optionBox1;
    CheckBox optionBox2;
    CheckBox optionBox3;
    CheckBox optionBox4;
    CheckBox optionBox5;
    EditText reasonInput;
    /**
     * Bitmask of the checked reasons: box 1 is bit 0 and box 5 is bit 4, so the value always lies
     * in 0 to 31.
     */
    int selectedReasons;
    String coachId;

    KefuDialog kefuDialog;

    /**
     * The id goes into the Intent as a string extra, and onCreate closes the screen if it is
     * empty.
     */
    public static void start(Context context, String coachId) {
        Intent data = new Intent(context, ComplaintCoachActivity.class);
        data.putExtra(EXTRA_COACH_ID, coachId);
        context.startActivity(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_coach_view);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.complaint_label_name);

        coachId = getIntent().getStringExtra(EXTRA_COACH_ID);
        // finish() does not end onCreate, so the view lookups and listener setup below still run
        // before the activity closes.
        if (TextUtils.isEmpty(coachId)) {
            finish();
        }
        optionBox1 = findViewById(R.id.cb_1);
        optionBox2 = findViewById(R.id.cb_2);
        optionBox3 = findViewById(R.id.cb_3);
        optionBox4 = findViewById(R.id.cb_4);
        optionBox5 = findViewById(R.id.cb_5);
        reasonInput = findViewById(R.id.input_reason);

        optionBox1.setOnCheckedChangeListener(this);
        optionBox2.setOnCheckedChangeListener(this);
        optionBox3.setOnCheckedChangeListener(this);
        optionBox4.setOnCheckedChangeListener(this);
        optionBox5.setOnCheckedChangeListener(this);

        findViewById(R.id.complaint_submit).setOnClickListener(new ComplaintSubmitListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_complaint_coach, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_call_kefu) {
            // The dialog is built once and kept, so later taps show the same instance.
            if (kefuDialog == null) {
                kefuDialog = new KefuDialog(this);
            }
            kefuDialog.show();
        }
        // The map item returns early, but this path always falls through to super, even after the
        // dialog is shown.
        return super.onOptionsItemSelected(item);
    }

    public void submitInfo(View view) {
        String reason = reasonInput.getText().toString();
        // Submission is refused only when no box is checked and the text is empty. Either one is
        // enough, and text made of spaces passes, because isEmpty checks only the length.
        if (selectedReasons <= 0 && TextUtils.isEmpty(reason)) {
            ToastUtils.show(this, "请选择或者填写投诉理由");
        } else {
            tipDialog.showLoading("正在提交...");
            // The bitmask goes to the request as a single int, for example 5 when boxes 1 and 3
            // are checked.
            RequestManager.addToQueue(RequestManager.complainCoach(selectedReasons, reason, coachId, new ComplaintSubmitCallback(this)), " complaint coach");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == optionBox1) {
            if (isChecked) {
                // Checking box 1 and then box 3 gives 1 | 4 = 5, and unchecking box 1 afterwards
                // clears bit 0 and leaves 4.
                selectedReasons |= 1;
            } else {
                selectedReasons &= ~1;
            }
        } else if (buttonView == optionBox2) {
            if (isChecked) {
                selectedReasons |= 1 << 1;
            } else {
                selectedReasons &= ~(1 << 1);
            }
        } else if (buttonView == optionBox3) {
            if (isChecked) {
                selectedReasons |= 1 << 2;
            } else {
                selectedReasons &= ~(1 << 2);
            }
        } else if (buttonView == optionBox4) {
            if (isChecked) {
                selectedReasons |= 1 << 3;
            } else {
                selectedReasons &= ~(1 << 3);
            }
        } else if (buttonView == optionBox5) {
            if (isChecked) {
                selectedReasons |= 1 << 4;
            } else {
                selectedReasons &= ~(1 << 4);
            }
        }
    }
}
