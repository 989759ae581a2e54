package cn.branonex.drivingtest.ui.fragment.presenters;

import androidx.annotation.NonNull;

import cn.branonex.drivingtest.model.SkillItem;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.ui.AnswerQuestionSkillActivity;

import com.dratetia.support.network.ApiServiceFactory;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Loads the answering-skill categories of a subject for the skills screen: loading shows while
 * the request runs; then the list, "no data" for an empty or refused answer, or the network error.
 */
public class SkillPresenter extends BasePresenter<AnswerQuestionSkillActivity> {

    /** The backend's answering skills. */
    interface SkillApi {
        /** Answers {"code":1,"data":[{"cateId","title","icon","questionIdsStr","questionCount"}, ...]}. */
        @GET("https://api.example/driving/question/skills")
        Call<ListResponse<SkillItem>> getSkills(@Query("course") int course);
    }

    public SkillPresenter(AnswerQuestionSkillActivity view) {
        super(view);
    }

    public void loadSkills(int course) {
        AnswerQuestionSkillActivity view = getView();
        if (view == null) {
            return;
        }
        view.showLoading();
        track(ApiServiceFactory.create(SkillApi.class).getSkills(course)).enqueue(new Callback<ListResponse<SkillItem>>() {
            @Override
            public void onResponse(@NonNull Call<ListResponse<SkillItem>> call, @NonNull Response<ListResponse<SkillItem>> response) {
                AnswerQuestionSkillActivity view = getView();
                if (view == null || view.isActivityDead()) {
                    return;
                }
                ListResponse<SkillItem> body = response.body();
                List<SkillItem> list = body == null || body.getCode() != 1 ? null : body.getData();
                if (list == null || list.isEmpty()) {
                    view.noData();
                    return;
                }
                view.hideLoading();
                view.loadingComplete(list);
            }

            @Override
            public void onFailure(@NonNull Call<ListResponse<SkillItem>> call, @NonNull Throwable t) {
                AnswerQuestionSkillActivity view = getView();
                if (view != null && !view.isActivityDead() && !call.isCanceled()) {
                    view.netError();
                }
            }
        });
    }
}
