package cn.branonex.baojia.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.model.ApiResponse;
import cn.branonex.baojia.model.PicMainData;

import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A series' picture categories and service buttons; null after a failed or empty answer. */
public class CarPicViewModel extends ViewModel {
    private final MutableLiveData<PicMainData> picData = new MutableLiveData<>();

    public LiveData<PicMainData> getPicData() {
        return picData;
    }

    public void requestPicData(String seriesId) {
        ApiServiceFactory.create(ApiService.class).getPictureCategories(seriesId)
                .enqueue(new Callback<ApiResponse<PicMainData>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<PicMainData>> call, Response<ApiResponse<PicMainData>> response) {
                        ApiResponse<PicMainData> body = response.body();
                        picData.setValue(body == null || body.getCode() != 1 ? null : body.getData());
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<PicMainData>> call, Throwable t) {
                        picData.setValue(null);
                    }
                });
    }
}
