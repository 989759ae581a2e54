package cn.branonex.drivingtest.ui.cs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** A licence class was picked: it goes back to the caller under {@link CertTypeListActivity#certTypeExtra}. */
class CertTypeClickListener implements AdapterView.OnItemClickListener {

    private final CertTypeListActivity activity;

    CertTypeClickListener(CertTypeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - activity.listView.getHeaderViewsCount();
        if (index < 0 || index >= activity.adapter.getCount()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(CertTypeListActivity.certTypeExtra, activity.adapter.getItem(index));
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
