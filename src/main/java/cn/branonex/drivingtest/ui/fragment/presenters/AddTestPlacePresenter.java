package cn.branonex.drivingtest.ui.fragment.presenters;

import org.greenrobot.eventbus.EventBus;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.event.FinishEvent;
import cn.branonex.drivingtest.model.AddTestPlaceModel;
import cn.branonex.drivingtest.model.ChangeLightSystemList;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.player.model.VoiceCacheModel;
import cn.branonex.drivingtest.ui.fragment.AddTestPlaceFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the systems a learner can add in the city (and the nationwide ones), and adds a picked one
 * to the learner's kept systems: it is stored, its voices start downloading unless they are
 * there, the systems' list hears of it and the adding page closes.
 */
public class AddTestPlacePresenter {
    private AddTestPlaceFragment view;

    public AddTestPlacePresenter(AddTestPlaceFragment view) {
        this.view = view;
    }

    public void loadData(CityInfo city) {
        String cityId = city == null || city.getCityId() == null ? "" : city.getCityId();
        ApiClient.getInstance().getTestPlaces(cityId).enqueue(new Callback<ApiResponse<AddTestPlaceModel>>() {
            @Override
            public void onResponse(Call<ApiResponse<AddTestPlaceModel>> call, Response<ApiResponse<AddTestPlaceModel>> response) {
                if (view == null) {
                    return;
                }
                ApiResponse<AddTestPlaceModel> body = response.body();
                if (body == null || body.getCode() != 1) {
                    view.retry();
                    view.showToast(body == null ? "加载失败" : body.getMsg());
                } else if (body.getData() == null) {
                    view.showNoData();
                } else {
                    view.showModel(body.getData());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<AddTestPlaceModel>> call, Throwable t) {
                if (view != null) {
                    view.retry();
                    view.showToast("网络异常");
                }
            }
        });
    }

    public void selectSystem(ChangeLightSystemList.ChangeLightSystem system) {
        ChangeLightSystemList kept = ChangeLightSystemList.load();
        kept.put(system);
        kept.save();
        if (!VoiceCacheModel.create().hasCache(system.id)) {
            VoiceCacheModel.create().getSystemDetail(system.id, null);
        }
        EventBus.getDefault().post(system);
        if (view != null) {
            view.showToast("已添加考场：" + system.system_name);
        }
        EventBus.getDefault().post(new FinishEvent());
    }

    public void destroy() {
        view = null;
    }
}
