package cn.branonex.baojia.repository.askfloor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dratetia.support.network.ApiServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.model.AskFloorData;
import cn.branonex.baojia.model.SubmitOrderResult;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The price inquiry's data: the car's dealers in a city, and sending the inquiry. The dealer list
 * screen shows the dealers of the car and city last asked about. A failed request posts null.
 */
public class AskFloorRepository {

    private static String lastCarId = "";
    private static String lastCityId = "";

    private final ApiService api = ApiServiceFactory.create(ApiService.class);
    private final List<Call<?>> calls = new ArrayList<>();

    public LiveData<AskFloorData> getAskFloorData(String carId, String cityId) {
        lastCarId = carId;
        lastCityId = cityId;
        return load(api.getPriceData(carId, cityId));
    }

    public LiveData<AskFloorData> getDealerData() {
        return load(api.getPriceData(lastCarId, lastCityId));
    }

    public LiveData<SubmitOrderResult> submitOrder(Map<String, String> params) {
        return load(api.submitEnquiry(params));
    }

    /** Drops the answers still on their way. */
    public void clear() {
        for (Call<?> call : calls) {
            call.cancel();
        }
        calls.clear();
    }

    private <T> LiveData<T> load(Call<T> call) {
        MutableLiveData<T> data = new MutableLiveData<>();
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
