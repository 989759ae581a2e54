package cn.branonex.baojia.repository.askfloor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dratetia.support.network.ApiServiceFactory;

import java.util.Map;

import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.model.AskFloorData;
import cn.branonex.baojia.model.SubmitOrderResult;
import cn.branonex.baojia.repository.CallRepository;

/**
 * The price inquiry's data: the car's dealers in a city, and sending the inquiry. The dealer list
 * screen shows the dealers of the car and city last asked about. A failed request posts null.
 */
public class AskFloorRepository extends CallRepository {

    private static String lastCarId = "";
    private static String lastCityId = "";

    private final ApiService api = ApiServiceFactory.create(ApiService.class);

    public LiveData<AskFloorData> getAskFloorData(String carId, String cityId) {
        lastCarId = carId;
        lastCityId = cityId;
        return load(api.getPriceData(carId, cityId), new MutableLiveData<>());
    }

    public LiveData<AskFloorData> getDealerData() {
        return load(api.getPriceData(lastCarId, lastCityId), new MutableLiveData<>());
    }

    public LiveData<SubmitOrderResult> submitOrder(Map<String, String> params) {
        return load(api.submitEnquiry(params), new MutableLiveData<>());
    }
}
