package cn.branonex.baojia.repository;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A repository that keeps its calls on their way, so that clear() can drop them. A failed call posts null. */
public abstract class CallRepository {

    private final List<Call<?>> calls = new ArrayList<>();

    /** Drops the answers still on their way. */
    public void clear() {
        for (Call<?> call : calls) {
            call.cancel();
        }
        calls.clear();
    }

    protected <T> MutableLiveData<T> load(Call<T> call, MutableLiveData<T> data) {
        calls.add(call);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                calls.remove(call);
                data.postValue(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                calls.remove(call);
                if (!call.isCanceled()) {
                    data.postValue(null);
                }
            }
        });
        return data;
    }
}
