package cn.branonex.drivingtest.ui.fragment.presenters;

import androidx.annotation.NonNull;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.dratetia.PersonCenterUserInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.bbs.user.PersonCenterReloadActivity;

import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Loads the two halves of a person's page: the user card and the bound school and coach. Each
 * answer goes to the page on its own; the page draws when both are there. A failure shows the
 * page's no-network or no-data state.
 */
public class PersonCenterPresenter extends BasePresenter<PersonCenterReloadActivity> {

    /** The backend's school and coach of a user. */
    interface CoachSchoolApi {
        /** Answers {"code":1,"data":{"school_info":{...},"coach_info":{...},"coach_card":{...}}}. */
        @GET("https://api.example/driving/user/coach_school")
        Call<ApiResponse<PersonCenterUserInfo>> getCoachAndSchool(@Query("uid") String uid);
    }

    public PersonCenterPresenter(PersonCenterReloadActivity view) {
        super(view);
    }

    public void requestUserInfo(String uid) {
        track(ApiClient.getInstance().getPersonCenterUserInfo(uid))
                .enqueue(new PageCallback() {
                    @Override
                    void onData(PersonCenterReloadActivity view, PersonCenterUserInfo info) {
                        view.refreshUserInfo(info);
                    }
                });
    }

    public void requestCoachAndSchool(String uid) {
        track(ApiServiceFactory.create(CoachSchoolApi.class).getCoachAndSchool(uid))
                .enqueue(new PageCallback() {
                    @Override
                    void onData(PersonCenterReloadActivity view, PersonCenterUserInfo info) {
                        view.refreshCoachAndSchool(info);
                    }
                });
    }

    public void destroy() {
        detach();
    }

    private abstract class PageCallback implements Callback<ApiResponse<PersonCenterUserInfo>> {
        abstract void onData(PersonCenterReloadActivity view, PersonCenterUserInfo info);

        @Override
        public void onResponse(@NonNull Call<ApiResponse<PersonCenterUserInfo>> call,
                               @NonNull Response<ApiResponse<PersonCenterUserInfo>> response) {
            PersonCenterReloadActivity view = getView();
            if (view == null || view.isActivityDead()) {
                return;
            }
            ApiResponse<PersonCenterUserInfo> body = response.body();
            if (body == null || body.getCode() != 1 || body.getData() == null) {
                view.showNoData();
                return;
            }
            view.dismissLoadingDialog();
            onData(view, body.getData());
        }

        @Override
        public void onFailure(@NonNull Call<ApiResponse<PersonCenterUserInfo>> call, @NonNull Throwable t) {
            PersonCenterReloadActivity view = getView();
            if (view != null && !view.isActivityDead() && !call.isCanceled()) {
                view.showNoNet();
            }
        }
    }
}
