package cn.branonex.drivingtest.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.branonex.common.adapter.BaseListAdapter;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.DriveOrganizationModel;

/** Rows of the driving service list: an organisation's name over its description. */
public class DriveOrganizationAdapter extends BaseListAdapter<DriveOrganizationModel, TextView[]> {

    public DriveOrganizationAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_drive_organization;
    }

    @Override
    protected TextView[] createHolder(View row) {
        return new TextView[]{row.findViewById(R.id.drive_org_name), row.findViewById(R.id.drive_org_desc)};
    }

    @Override
    protected void bind(TextView[] holder, DriveOrganizationModel item) {
        holder[0].setText(item.name);
        holder[1].setText(item.description);
    }
}
