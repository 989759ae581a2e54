/*
 * Lists saved records in two tabs: mode 257 shows mock-exam records (record kind 1) and mode 258
 * shows random-practice records (record kind 2). Both adapters wrap one shared records list.
 * loadRecords clears that list, refills it from the data source, and attaches the adapter for the
 * chosen tab, or shows an empty message when nothing comes back. The record type from the
 * launching intent narrows every query, and a successful result for request 101 reloads whichever
 * tab is current.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.ExamDataSource;
import cn.branonex.drivingtest.model.BisExamRecord;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** 考试记录列表 */
public class ExamRecordListActivity extends Activity {

	/**
	 * Taken from the "from" intent extra (0 if absent) and passed as the first argument of every
	 * getRecords call.
	 */
	int recordType;
	int currentMode;
	/**
	 * Built in onCreate with pattern yyyy-MM-dd in the device locale; it is not used inside this
	 * class.
	 */
	SimpleDateFormat dateFormat;
	Context context;

	private Button examTab;
	private Button randomTab;
	private ImageButton backButton;
	private ListView recordList;
	private View emptyView;
	private TextView emptyText;

	private ArrayAdapter<BisExamRecord> examAdapter;
	private ArrayAdapter<BisExamRecord> randomAdapter;
	/**
	 * The single backing list that both examAdapter and randomAdapter were built from, so
	 * refilling it changes the data behind whichever adapter is attached.
	 */
	ArrayList<BisExamRecord> records = new ArrayList<BisExamRecord>();
	private ExamDataSource examData;

	/**
	 * Unknown modes fall to default and change nothing, not even currentMode.
	 */
	final void loadRecords(int mode) {
		switch (mode) {
		case 257:
			currentMode = 257;
			examTab.setSelected(true);
			randomTab.setSelected(false);
			// The list is cleared before the new records are added, so switching tabs replaces the
			// content rather than appending to it.
			records.clear();
			List<BisExamRecord> examData = this.examData.getRecords(recordType, 1);
			records.addAll(examData);
			// With no records the list view is hidden and the empty layout shows a tab-specific
			// message. The adapter is not attached in that case.
			if (examData.size() == 0) {
				recordList.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyText.setText("暂无模拟考试记录");
			} else {
				recordList.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				// The adapter is reattached each time because the two tabs share one ListView.
				recordList.setAdapter(examAdapter);
				examAdapter.notifyDataSetChanged();
			}
			break;
		case 258:
			currentMode = 258;
			randomTab.setSelected(true);
			examTab.setSelected(false);
			records.clear();
			List<BisExamRecord> randomData = this.examData.getRecords(recordType, 2);
			records.addAll(randomData);
			if (randomData.size() == 0) {
				recordList.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyText.setText("暂无随机练习记录");
			} else {
				recordList.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				recordList.setAdapter(randomAdapter);
				randomAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 101 reloads the list, keeping the tab the user was on.
		// ExamRecordPageActivity sets RESULT_OK after removing a record.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 101:
				loadRecords(currentMode);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_list);

		context = this;

		JKApplication application = (JKApplication) getApplication();
		examData = application.getDataSource();

		// 初始化视图控件
		backButton = findViewById(R.id.btn_back);
		examTab = findViewById(R.id.btn_exam);
		randomTab = findViewById(R.id.btn_random);
		recordList = findViewById(R.id.exam_record_list);
		emptyView = findViewById(R.id.exam_empty_layout);
		emptyText = findViewById(R.id.exam_empty_text);

		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		recordType = getIntent().getIntExtra("from", 0);

		examAdapter = new ExamRecordAdapter(this, context, records);
		randomAdapter = new RandomRecordAdapter(this, context, records);
		// Opens on the mock-exam tab. Both adapters must exist before this call, because
		// loadRecords attaches one of them.
		loadRecords(257);

		examTab.setOnClickListener(new ExamRecordTabListener(this));
		randomTab.setOnClickListener(new RandomRecordTabListener(this));
		backButton.setOnClickListener(new ExamRecordBackListener(this));

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
