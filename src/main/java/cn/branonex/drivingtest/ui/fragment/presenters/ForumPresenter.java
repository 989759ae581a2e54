package cn.branonex.drivingtest.ui.fragment.presenters;

import androidx.annotation.NonNull;

import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.bbs.InformationDetailActivity;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Sends the reader's "useful" / "not useful" vote on an article. The article screen changes its
 * buttons only once the backend has taken the vote.
 */
public class ForumPresenter extends BasePresenter<InformationDetailActivity> {
    /** Vote values: 2 useful, 1 not useful, 0 no vote (cancelled). */
    static final String SUPPORT_USEFUL = "2";
    static final String SUPPORT_USELESS = "1";
    static final String SUPPORT_NONE = "0";

    /** The backend's article votes. */
    interface SupportApi {
        /** Answers {"code":1}. */
        @FormUrlEncoded
        @POST("https://api.example/driving/information/support")
        Call<ApiResponse<Object>> updateSupport(@Field("articleid") String articleId, @Field("support") String support);
    }

    public ForumPresenter(InformationDetailActivity view) {
        super(view);
    }

    /**
     * @param useful true for the "useful" button, false for "not useful"
     * @param cancel true takes the reader's vote back
     */
    public void updateSupport(String articleId, final boolean useful, final boolean cancel) {
        String support = cancel ? SUPPORT_NONE : (useful ? SUPPORT_USEFUL : SUPPORT_USELESS);
        track(ApiServiceFactory.create(SupportApi.class).updateSupport(articleId, support))
                .enqueue(new Callback<ApiResponse<Object>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<Object>> call, @NonNull Response<ApiResponse<Object>> response) {
                        InformationDetailActivity view = getView();
                        if (view == null || view.isActivityDead()) {
                            return;
                        }
                        ApiResponse<Object> body = response.body();
                        if (body != null && body.getCode() == 1) {
                            view.setZanStatus(useful, cancel);
                        } else {
                            ToastUtils2.show(body != null && body.getMsg() != null ? body.getMsg() : "操作失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<Object>> call, @NonNull Throwable t) {
                        if (getView() != null && !call.isCanceled()) {
                            ToastUtils2.show("网络不给力，请稍后重试");
                        }
                    }
                });
    }
}
