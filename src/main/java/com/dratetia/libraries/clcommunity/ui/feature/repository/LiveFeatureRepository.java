package com.dratetia.libraries.clcommunity.ui.feature.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dratetia.libraries.clcommunity.api.CommunityApi;
import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState;
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource;
import com.dratetia.libraries.clcommunity.model.BaseResponse;
import com.dratetia.libraries.clcommunity.model.feature.FeatureDetail;
import com.dratetia.libraries.clcommunity.model.tag.FeatureTag;
import com.dratetia.support.network.ApiServiceFactory;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Fetches a car-show feature, its topics (as {@link FeatureRepository}) and its live room's tags. */
public class LiveFeatureRepository extends FeatureRepository {

    public LiveData<Resource<FeatureDetail>> loadFeatureDetail(String featureId) {
        return load(ApiServiceFactory.create(CommunityApi.class).getFeatureDetail(featureId));
    }

    public LiveData<Resource<List<FeatureTag>>> loadTags(String roomId) {
        return load(ApiServiceFactory.create(CommunityApi.class).getLiveTags(roomId));
    }

    /** The call's data: loading, then the data or why the server refused it. */
    private static <T> LiveData<Resource<T>> load(Call<BaseResponse<T>> call) {
        MutableLiveData<Resource<T>> result = new MutableLiveData<>();
        result.setValue(Resource.ResourceFactory.create());
        call.enqueue(new Callback<BaseResponse<T>>() {
            @Override
            public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
                BaseResponse<T> body = response.body();
                if (body != null && body.code == 1) {
                    result.setValue(Resource.ResourceFactory.create(LoadState.Status.SUCCESS, body.getData(), null));
                } else {
                    result.setValue(Resource.ResourceFactory.create(LoadState.Status.ERROR, null,
                            body == null ? "网络不给力" : body.msg));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<T>> call, Throwable t) {
                result.setValue(Resource.ResourceFactory.create(LoadState.Status.ERROR, null, "网络不给力"));
            }
        });
        return result;
    }
}
