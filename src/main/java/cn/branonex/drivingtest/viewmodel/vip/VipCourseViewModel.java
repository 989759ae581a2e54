package cn.branonex.drivingtest.viewmodel.vip;

import android.text.format.DateUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dratetia.support.network.ApiServiceFactory;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.vip.VipInfo;
import cn.branonex.drivingtest.model.vip.exam.RealExamInfo.RealExamPopBox;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * State of the VIP course page: when a subject's tab is opened it asks the VIP service whether to
 * offer that subject's real-exam room, at most once a day per subject; the offer is published in
 * {@link #getRealExamPopLiveData()}. {@link #setCourse} records that the offer of a subject was
 * shown.
 */
public class VipCourseViewModel extends ViewModel {

    interface RealExamApi {
        /** Answers {"code":1,"data":{"course":1}}, or no data when there is nothing to offer. */
        @GET("https://vip.example/real_exam/pop_box")
        Call<ApiResponse<RealExamPopBox>> getPopBox(@Query("course") int course);
    }

    private static final String KEY_SHOWN = "vip_real_exam_pop_shown_";

    private final MutableLiveData<RealExamPopBox> realExamPopLiveData = new MutableLiveData<>();

    public LiveData<RealExamPopBox> getRealExamPopLiveData() {
        return realExamPopLiveData;
    }

    /** The offer of this subject was shown now. */
    public void setCourse(int course) {
        AppPrefs.getInstance().putLong(KEY_SHOWN + course, System.currentTimeMillis());
    }

    /** The tab of the subject is open; asks for its offer unless it was shown today. */
    public void loadCourse(final int course, VipInfo vipInfo) {
        if (vipInfo == null) {
            return;
        }
        long shown = AppPrefs.getInstance().getLong(KEY_SHOWN + course, 0L);
        if (DateUtils.isToday(shown)) {
            return;
        }
        ApiServiceFactory.create(RealExamApi.class).getPopBox(course).enqueue(new Callback<ApiResponse<RealExamPopBox>>() {
            @Override
            public void onResponse(Call<ApiResponse<RealExamPopBox>> call, Response<ApiResponse<RealExamPopBox>> response) {
                ApiResponse<RealExamPopBox> body = response.body();
                if (body != null && body.getCode() == 1 && body.getData() != null) {
                    realExamPopLiveData.setValue(body.getData());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<RealExamPopBox>> call, Throwable t) {
                // No offer this time.
            }
        });
    }
}
