package cn.branonex.drivingtest.ui.fragment.presenters;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.CourseCourseInfo;
import cn.branonex.drivingtest.model.ExamNumDateModel;
import cn.branonex.drivingtest.model.ExamSiteModel;
import cn.branonex.drivingtest.model.ExamTimeModel;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.ui.ExamPlanActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the exam-site screen's data: the booking window with the filter choices, the districts of
 * a date range and the sites themselves, and hands each to the screen while it is attached.
 */
public class ExamPlanPresenter {
    private ExamPlanActivity view;

    public ExamPlanPresenter(ExamPlanActivity view) {
        this.view = view;
    }

    public void detach() {
        view = null;
    }

    /** The booking window and filter choices; the calendar gets one month per month of the window. */
    public void loadExamInfo(String cityId, int subject, String certType, String certTypeCode) {
        HashMap<String, Object> params = params(cityId, subject, certType, certTypeCode);
        view.showLoading();
        ApiClient.getApi().getOrderExamInfo(params).enqueue(new Callback<ApiResponse<CourseCourseInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<CourseCourseInfo>> call, Response<ApiResponse<CourseCourseInfo>> response) {
                if (view == null) {
                    return;
                }
                view.hideLoading();
                CourseCourseInfo info = response.body() == null ? null : response.body().getData();
                if (info == null) {
                    view.refreshUI(null);
                    return;
                }
                view.initChoice(info, months(info.start_date, info.end_date));
            }

            @Override
            public void onFailure(Call<ApiResponse<CourseCourseInfo>> call, Throwable t) {
                failed();
            }
        });
    }

    /** The sites; a refresh keeps the list showing (the pull spinner shows instead of the loading view). */
    public void loadExamList(String cityId, int subject, String certTypeCode, String certType, String startDate,
                             String endDate, String areaId, String filterId, boolean refresh) {
        HashMap<String, Object> params = params(cityId, subject, certType, certTypeCode);
        params.put("start_date", startDate == null ? "" : startDate);
        params.put("end_date", endDate == null ? "" : endDate);
        params.put("district_id", TextUtils.isEmpty(areaId) ? "all" : areaId);
        params.put("sorter", TextUtils.isEmpty(filterId) ? "all" : filterId);
        if (!refresh) {
            view.showLoading();
        }
        ApiClient.getApi().getExamSites(params).enqueue(new Callback<ListResponse<ExamSiteModel>>() {
            @Override
            public void onResponse(Call<ListResponse<ExamSiteModel>> call, Response<ListResponse<ExamSiteModel>> response) {
                if (view == null) {
                    return;
                }
                view.hideLoading();
                view.refreshUI(response.body() == null ? null : response.body().getData());
            }

            @Override
            public void onFailure(Call<ListResponse<ExamSiteModel>> call, Throwable t) {
                failed();
            }
        });
    }

    /** The districts with their site counts in the chosen dates. */
    public void loadAreaData(String cityId, int subject, String certType, String certTypeCode, String startDate, String endDate) {
        HashMap<String, Object> params = params(cityId, subject, certType, certTypeCode);
        params.put("start_date", startDate == null ? "" : startDate);
        params.put("end_date", endDate == null ? "" : endDate);
        ApiClient.getApi().getExamDistricts(params).enqueue(new Callback<ListResponse<ExamNumDateModel>>() {
            @Override
            public void onResponse(Call<ListResponse<ExamNumDateModel>> call, Response<ListResponse<ExamNumDateModel>> response) {
                if (view != null && response.body() != null && response.body().getData() != null) {
                    view.updateAreaData(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<ListResponse<ExamNumDateModel>> call, Throwable t) {
            }
        });
    }

    private void failed() {
        if (view != null) {
            view.hideLoading();
            view.netError();
        }
    }

    private static HashMap<String, Object> params(String cityId, int subject, String certType, String certTypeCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("city_id", cityId == null ? "" : cityId);
        params.put("course", subject);
        params.put("cert_type", certType == null ? "" : certType);
        params.put("cert_type_code", certTypeCode);
        return params;
    }

    /** The months from the first to the last day of the window; none when a date is missing or unreadable. */
    static List<ExamTimeModel> months(String start, String end) {
        List<ExamTimeModel> months = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();
        try {
            from.setTime(format.parse(start));
            to.setTime(format.parse(end));
        } catch (Exception e) {
            return months;
        }
        from.set(Calendar.DAY_OF_MONTH, 1);
        while (!from.after(to)) {
            ExamTimeModel month = new ExamTimeModel();
            month.year = from.get(Calendar.YEAR);
            month.month = from.get(Calendar.MONTH) + 1;
            month.startDate = start;
            month.endDate = end;
            months.add(month);
            from.add(Calendar.MONTH, 1);
        }
        return months;
    }
}
