package cn.branonex.drivingtest.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

/** A tapped remark is added to the end of the description, on a line of its own. */
class RemarkItemClickListener implements AdapterView.OnItemClickListener {
    private final RequirementAdditionActivity activity;

    RemarkItemClickListener(RequirementAdditionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String remark = activity.remarkAdapter.getItem(position);
        String desc = activity.descEdit.getText().toString().trim();
        activity.descEdit.setText(TextUtils.isEmpty(desc) ? remark : desc + "\n" + remark);
        activity.descEdit.setSelection(activity.descEdit.getText().length());
    }
}
