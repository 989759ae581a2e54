package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.branonex.drivingtest.model.DriveOrganizationModel;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/** A row of the driving service list: opens the organisation's page, titled with its name. */
class DriveItemClickListener implements AdapterView.OnItemClickListener {

    private final DriveServiceActivity activity;

    DriveItemClickListener(DriveServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DriveOrganizationModel item = activity.adapter.getItem(position);
        if (TextUtils.isEmpty(item.url)) {
            ToastUtils2.show("该机构暂无详情");
            return;
        }
        Intent intent = new Intent(activity, DriveServiceDetailActivity.class);
        intent.putExtra("driveServiceId", item.name);
        intent.putExtra("driveServiceUrl", item.url);
        activity.startActivity(intent);
    }
}
