package cn.branonex.baojia.widget.popupwindow;

import android.content.Context;

import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.model.ApiResponse;
import cn.branonex.baojia.model.CarColorModel;

import com.dratetia.support.network.ApiServiceFactory;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The body colors of a series (of one car, when given) to filter pictures by, "全部颜色" first. */
public class PopupWindowCarColorList extends ChoiceListPopupWindow {
    private ColorSelectListener listener;

    public interface ColorSelectListener {
        /** colorId is empty for all colors. */
        void onColorSelected(String colorId, String colorValue, String colorName);

        void onDismiss();
    }

    public PopupWindowCarColorList(Context context, String seriesId, String carId) {
        super(context, "全部颜色", "");
        ApiServiceFactory.create(ApiService.class).getPictureColors(seriesId, carId)
                .enqueue(new Callback<ApiResponse<List<CarColorModel>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<List<CarColorModel>>> call,
                            Response<ApiResponse<List<CarColorModel>>> response) {
                        ApiResponse<List<CarColorModel>> body = response.body();
                        if (body == null || body.getData() == null) {
                            return;
                        }
                        List<Choice> colors = new ArrayList<>();
                        for (CarColorModel color : body.getData()) {
                            colors.add(new Choice(color.color_id, color.color_name, color.color_value));
                        }
                        addChoices(colors);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<List<CarColorModel>>> call, Throwable t) {
                    }
                });
    }

    public void setColorSelectListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void onChoice(Choice choice) {
        if (listener != null) {
            listener.onColorSelected(choice.id, choice.value, choice.text);
        }
    }

    @Override
    void onClosed() {
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
