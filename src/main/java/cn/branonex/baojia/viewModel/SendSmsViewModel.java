package cn.branonex.baojia.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.model.ApiResponse2;
import cn.branonex.baojia.model.CaptchaData;

import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the inquiry's SMS code to a phone. The answer (null when the request failed) comes out of
 * {@link #getResult()}; a refusal may ask for a picture captcha, answered by sending again with it.
 */
public class SendSmsViewModel extends ViewModel {
    private final MutableLiveData<ApiResponse2> result = new MutableLiveData<>();

    public LiveData<ApiResponse2> getResult() {
        return result;
    }

    public void sendSms(String phone, String captcha, String captchaId, String apiTicket) {
        ApiServiceFactory.create(ApiService.class).sendSmsCode(phone, captcha, captchaId, apiTicket)
                .enqueue(new Callback<ApiResponse2<CaptchaData>>() {
                    @Override
                    public void onResponse(Call<ApiResponse2<CaptchaData>> call,
                            Response<ApiResponse2<CaptchaData>> response) {
                        result.setValue(response.body());
                    }

                    @Override
                    public void onFailure(Call<ApiResponse2<CaptchaData>> call, Throwable t) {
                        result.setValue(null);
                    }
                });
    }
}
