package com.dratetia.libraries.clcommunity.ui.feature.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dratetia.libraries.clcommunity.api.CommunityApi;
import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState;
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource;
import com.dratetia.libraries.clcommunity.model.BaseResponse;
import com.dratetia.libraries.clcommunity.model.feature.FeaturePage;
import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Fetches a feature's topics from the community server. */
public class FeatureRepository {

    /** A page of the feature's topics from pos (null: the first page): loading, then the page or why it failed. */
    public LiveData<Resource<FeaturePage>> loadFeatureList(String pos, String featureId) {
        MutableLiveData<Resource<FeaturePage>> result = new MutableLiveData<>();
        result.setValue(Resource.ResourceFactory.create());
        ApiServiceFactory.create(CommunityApi.class).getFeatureTopics(featureId, pos)
                .enqueue(new Callback<BaseResponse<FeaturePage>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<FeaturePage>> call, Response<BaseResponse<FeaturePage>> response) {
                        BaseResponse<FeaturePage> body = response.body();
                        if (body != null && body.code == 1) {
                            result.setValue(Resource.ResourceFactory.create(LoadState.Status.SUCCESS, body.getData(), null));
                        } else {
                            result.setValue(Resource.ResourceFactory.create(LoadState.Status.ERROR, null,
                                    body == null ? "网络不给力" : body.msg));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<FeaturePage>> call, Throwable t) {
                        result.setValue(Resource.ResourceFactory.create(LoadState.Status.ERROR, null, "网络不给力"));
                    }
                });
        return result;
    }
}
