package cn.branonex.baojia.widget.popupwindow;

import android.content.Context;

import cn.branonex.baojia.api.ApiService;
import cn.branonex.drivingtest.model.yiche.JsonCarInfoList;

import com.dratetia.support.network.ApiServiceFactory;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The cars of a series to filter pictures by, "全部车型" first. */
public class PopupWindowCarTypeList extends ChoiceListPopupWindow {
    private CarTypeSelectListener listener;

    public interface CarTypeSelectListener {
        /** carType is the car id, empty for all cars; text is what the filter shows. */
        void onCarTypeSelected(String carType, String text);

        void onDismiss();
    }

    public PopupWindowCarTypeList(Context context, String seriesId, String carId) {
        super(context, "全部车型", carId);
        ApiServiceFactory.create(ApiService.class).getSeriesCars(seriesId).enqueue(new Callback<JsonCarInfoList>() {
            @Override
            public void onResponse(Call<JsonCarInfoList> call, Response<JsonCarInfoList> response) {
                JsonCarInfoList body = response.body();
                if (body == null || body.getData() == null) {
                    return;
                }
                List<Choice> cars = new ArrayList<>();
                for (JsonCarInfoList.CarInfoSubModel car : body.getData()) {
                    String year = car.getCar_YearType();
                    String text = year == null || year.isEmpty() ? car.getCar_Name() : year + "款 " + car.getCar_Name();
                    cars.add(new Choice(car.getCar_ID(), text, ""));
                }
                addChoices(cars);
            }

            @Override
            public void onFailure(Call<JsonCarInfoList> call, Throwable t) {
            }
        });
    }

    public void setCarTypeSelectListener(CarTypeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void onChoice(Choice choice) {
        if (listener != null) {
            listener.onCarTypeSelected(choice.id, choice.text);
        }
    }

    @Override
    void onClosed() {
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
