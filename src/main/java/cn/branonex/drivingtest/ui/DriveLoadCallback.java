package cn.branonex.drivingtest.ui;

import android.view.View;

import cn.branonex.drivingtest.model.DriveOrganizationModel;
import cn.branonex.drivingtest.model.h5.ListResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Answer to the organisation list: fills the list, or shows the empty view when there is none. */
class DriveLoadCallback implements Callback<ListResponse<DriveOrganizationModel>> {

    private final DriveServiceActivity activity;

    DriveLoadCallback(DriveServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ListResponse<DriveOrganizationModel>> call,
                           Response<ListResponse<DriveOrganizationModel>> response) {
        activity.progressBar.setVisibility(View.GONE);
        if (response.body() != null && response.body().getCode() == 1 && response.body().getData() != null) {
            activity.adapter.getItems().addAll(response.body().getData());
            activity.adapter.notifyDataSetChanged();
        }
        activity.emptyView.setVisibility(activity.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(Call<ListResponse<DriveOrganizationModel>> call, Throwable t) {
        activity.progressBar.setVisibility(View.GONE);
        activity.emptyView.setVisibility(View.VISIBLE);
    }
}
