package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.model.BisExamRecord;

/** The rows of the record list's random-practice tab; a row opens the practice records' pages at it. */
class RandomRecordAdapter extends ExamRecordAdapter {
    private final List<BisExamRecord> records;

    RandomRecordAdapter(Activity activity, Context context, List<BisExamRecord> records) {
        super(activity, context, records);
        this.records = records;
    }

    @Override
    void open(int position) {
        Intent intent = new Intent(activity, RandomRecordPageActivity.class);
        intent.putParcelableArrayListExtra("arrays", new ArrayList<>(records));
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, 101);
    }
}
