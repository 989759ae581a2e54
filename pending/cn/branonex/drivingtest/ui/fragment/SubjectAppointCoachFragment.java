/*
 * Shows a paged list of coaches for one driving subject and lets the learner bind one of them.
 * newInstance stores the subject number, and onCreate turns it into subjectType. onViewCreated
 * builds the adapter and listeners, then calls initViews, which loads the first page or shows a
 * not-open-class notice, and then setupCoachList. A tap reported by the adapter's listener stores
 * selectedCoach and opens a confirm dialog whose positive button calls bindSelectedCoach, while a
 * plain row tap opens the coach detail screen. courseStatus comes from the application's
 * AppointStatus and feeds both the dialog text and the bind result.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.FixedSwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.ItemClickListener;
import cn.branonex.drivingtest.adapter.appointment.CoachAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.appointment.AppointStatus;
import cn.branonex.drivingtest.model.appointment.BindCoach;
import cn.branonex.drivingtest.model.appointment.Coach;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.model.wrap.CoachListResponse;
import cn.branonex.drivingtest.ui.appointment.AppointCoachDetailActivity;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.utils.tips.TipsTextUtil;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 教练页
 */

public class SubjectAppointCoachFragment extends BaseFragment implements
        LoadMoreListView.OnLoadMoreListener, FixedSwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, ISimpleDialogListener {
    /**
     * Argument key under which newInstance stores the subject number that onCreate reads back.
     */
    private static final String SUBJECT_KEY = "subject";

    /**
     * Request code set on the bind dialog through its target fragment; onPositiveButtonClicked
     * binds only when this code comes back.
     */
    private static final int REQUEST_BIND_COACH = 24;
    @Bind(R.id.swipe_refresh_layout)
    FixedSwipeRefreshLayout fixedSwipeRefreshLayout;
    @Bind(R.id.empty)
    ViewStub emptyStub;
    @Bind(R.id.listview)
    LoadMoreListView loadMoreListView;
    @Bind(R.id.tips_view)
    LoadingDataTipsView loadingDataTipsView;

    /**
     * Created anew on each onViewCreated; its item count is the paging offset used by loadCoaches.
     */
    CoachAdapter coachAdapter;
    /**
     * Inflated once and kept across view recreation; onCreateView returns this same view each
     * time.
     */
    View rootView;
    boolean isNewView;
    private SubjectType subjectType = SubjectType.Subject_2;
    TextView emptyTitleView;
    TextView emptyWarningView;
    View emptyView;

    int vehicleType;
    /**
     * Bind state for this fragment's subject, copied from the application status in
     * setupCoachList. It supplies the dialog message and is marked bound after a successful bind;
     * it stays null when no status or bind info exists.
     */
    BindCoach.CourseStatus courseStatus;
    /**
     * Coach picked through the adapter's click listener; bindSelectedCoach sends it, and a
     * cancelled dialog clears it.
     */
    Coach selectedCoach;

    /**
     * Only Subject_2 and Subject_3 have a course status to copy. For any other subject, or when
     * the status or its bind info is null, courseStatus keeps its previous value.
     */
    private void setupCoachList() {
        AppointStatus status = JKApplication.instance().getStatus();
        if (status != null) {
            BindCoach bindCoach = status.getBindCoach();
            if (bindCoach != null) {
                if (subjectType == SubjectType.Subject_2) {
                    courseStatus = bindCoach.getCourse2Status();
                } else if (subjectType == SubjectType.Subject_3) {
                    courseStatus = bindCoach.getCourse3Status();
                }
            }
        }
        // Clicks reported through this listener lead to the bind dialog, separate from the row
        // clicks handled in onItemClick.
        coachAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A null item is ignored, so no dialog opens without a coach.
                Coach coach = coachAdapter.getItem(position);
                if (coach != null) {
                    selectedCoach = coach;
                    showBindDialog();
                }
            }
        });
    }

    public static SubjectAppointCoachFragment newInstance(int subject) {
        SubjectAppointCoachFragment f = new SubjectAppointCoachFragment();

        Bundle args = new Bundle();
        args.putInt(SUBJECT_KEY, subject);
        f.setArguments(args);

        return f;
    }

    /**
     * Fetches one page of up to 20 coaches. A refresh starts at offset 0 and replaces the list,
     * while load-more starts at the number of coaches already shown and appends to it.
     */
    private void loadCoaches(final boolean isRefresh) {
        // For example, with 40 coaches loaded, a load-more asks for offset 40.
        int st = isRefresh ? 0 : coachAdapter.getCount();
        final int limit = 20;
        ApiClient.getInstance().getCoachList(subjectType.value(), st, limit).enqueue(
                new Callback<CoachListResponse>() {
                    @Override
                    public void onResponse(Call<CoachListResponse> call, Response<CoachListResponse> response) {
                        // The loading indicators are reset before the body is checked, so they
                        // stop even when the response carries no rows.
                        loadMoreListView.onLoadMoreComplete();
                        fixedSwipeRefreshLayout.setRefreshing(false);
                        // A missing level anywhere in the body leaves the list and the has-more
                        // flag untouched.
                        if (response != null && response.body() != null && response.body().getData() != null && response.body().getData().getRows() != null) {
                            if (isRefresh) {
                                coachAdapter.clear();
                            }
                            coachAdapter.addAll(response.body().getData().getRows());
                            coachAdapter.notifyDataSetChanged();

                            // Paging ends when the adapter holds the server total or the page came
                            // back short. With a total of 45, 40 shown plus 5 new gives 45 >= 45;
                            // a page of 12 rows is also under 20 and ends paging.
                            final boolean isLoadAll = coachAdapter.getCount() >= response.body().getData().getTotal() ||
                                    limit > response.body().getData().getRows().size();
                            loadMoreListView.setHasMore(!isLoadAll);
                        }
                        if (loadingDataTipsView.getVisibility() == View.VISIBLE) {
                            loadingDataTipsView.hide();
                        }
                        // The list is hidden whenever it is empty, and the empty view then shows
                        // the no-coach title with no description.
                        fixedSwipeRefreshLayout.setVisibility(coachAdapter.getCount() <= 0 ? View.GONE : View.VISIBLE);
                        if (coachAdapter.getCount() == 0) {
                            showEmptyView2("暂无教练", null);
                        }
                    }

                    @Override
                    public void onFailure(Call<CoachListResponse> call, Throwable t) {
                        loadMoreListView.onLoadMoreComplete();
                        fixedSwipeRefreshLayout.setRefreshing(false);
                        fixedSwipeRefreshLayout.setVisibility(coachAdapter.getCount() <= 0 ? View.GONE : View.VISIBLE);

                        // With nothing on screen, the failure is shown in the tips view. If
                        // earlier pages are visible, they stay, and a toast reports the error.
                        if (coachAdapter.getCount() == 0) {
                            loadingDataTipsView.showError();
                        } else {
                            ToastUtils2.show(getString(R.string.network_error));
                        }
                    }
                });
    }


    /**
     * Sends the bind request for selectedCoach and this subject; nothing happens when no coach is
     * selected.
     */
    void bindSelectedCoach() {
        Log.d("test", " bindCoach  mCoach ==" + selectedCoach);
        if (selectedCoach == null) {
            return;
        }
        ApiClient.getInstance().bindCoach(selectedCoach.getCoachId(),
                subjectType.value()).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissLoadingDialog();
                // Only code 1 counts as success. It marks courseStatus bound to the chosen coach
                // with no further bind needed, stores it in the Subject_2 or Subject_3 slot, and
                // then asks the application to refresh its status.
                if (response != null && response.body() != null && response.body().getCode() == 1) {//绑定成功
                    AppointStatus status = JKApplication.instance().getStatus();
                    if (status != null) {
                        BindCoach bindCoach = status.getBindCoach();
                        if (bindCoach == null) {
                            bindCoach = new BindCoach();
                        }
                        // courseStatus can be null when setupCoachList found no bind info, so a
                        // new one is created before it is filled.
                        if (courseStatus == null) {
                            courseStatus = new BindCoach.CourseStatus();
                        }
                        courseStatus.setHasBind(1);
                        courseStatus.setCoachId(selectedCoach.getCoachId());
                        courseStatus.setNeedBind(0);
                        if (subjectType == SubjectType.Subject_2) {
                            bindCoach.setCourse2Status(courseStatus);
                        } else if (subjectType == SubjectType.Subject_3) {
                            bindCoach.setCourse3Status(courseStatus);
                        }
                    }
                    JKApplication.instance().refreshMyStatus();
                } else {
                    // Any other result shows the server's message, or a fixed failure text when
                    // there is no body.
                    ToastUtils2.show(response == null || response.body() == null ? "绑定失败" : response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissLoadingDialog();
                ToastUtils2.show(getString(R.string.network_error));
            }
        });

        // Retrofit on Android delivers callbacks through the main thread. When this runs on that
        // thread, the dialog is therefore shown before either callback can dismiss it.
        showLoadingDialog();
    }

    /**
     * The dialog is skipped when the fragment has no activity. Its message is courseStatus's bind
     * message, or none when courseStatus is null. Setting this fragment as target with
     * REQUEST_BIND_COACH routes the button presses back to the ISimpleDialogListener methods
     * below.
     */
    void showBindDialog() {
        if (getActivity() != null) {
            SimpleDialogFragment.createBuilder(getActivity(), getFragmentManager())
                    .setMessage(courseStatus == null ? null : courseStatus.getBindMsg())
                    .setTitle(R.string.warm_tips)
                    .setPositiveButtonText(R.string.binding_confirm_bind)
                    .setNegativeButtonText(R.string.binding_cancel).setTargetFragment(this, REQUEST_BIND_COACH)
                    .show();
        }
    }

    void showEmptyView2(String title, String desc) {
        // The stub is inflated only on first use, since a ViewStub can inflate once; the inflated
        // view and its two text views are kept for later calls.
        if (emptyView == null) {
            emptyStub.setLayoutResource(R.layout.layout_appointment_no);
            emptyView = emptyStub.inflate();
            emptyTitleView = (TextView) emptyView.findViewById(R.id.appoint_empty_title);
            emptyWarningView = (TextView) emptyView.findViewById(R.id.appoint_empty_warning);
        }
        // Hides the list in favour of the empty view. The description is written to the warning
        // text, which is then hidden, so only the title shows.
        fixedSwipeRefreshLayout.setVisibility(View.GONE);
        emptyStub.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        emptyTitleView.setText(title);
        emptyWarningView.setText(desc);
        emptyWarningView.setVisibility(View.GONE);

    }


    /**
     * With an open class, the empty view is hidden and the first page loads. Otherwise the
     * not-open-class notice replaces the list and the tips view is hidden, because no request is
     * made.
     */
    void initViews() {
        if (JKApplication.instance().hasOpenClass()) {
            emptyStub.setVisibility(View.GONE);
            loadCoaches(true);
        } else {
            final String title = "您当前处于未开班状态\n开班之后即可自主预约练车";
            final String warning = "温馨提示\n" +
                    "1.我们每周会将资料齐全(包括居住证)的学员信息递交车管所办理开班\n" +
                    "2.如您的资料已备齐，请加到驾校报名处，以便及时为您开班\n" +
                    "3.如有疑问，可咨询客服" + TipsTextUtil.getServiceContact();
            showEmptyView2(title, warning);
            loadingDataTipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            subjectType = SubjectType.fromValue(args.getInt(SUBJECT_KEY));
        }
        vehicleType = AppPrefs.getInstance().getVehicleType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view survives view recreation. On reuse it is detached from its old parent,
        // because a view can have only one parent and the new container would reject it. The
        // header gap is added only on first inflation, so it is never repeated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_subject23_appointment_coach, container, false);
            ButterKnife.bind(this, rootView);

            View headerGap = View.inflate(getActivity(), R.layout.layout_header_gap, null);
            loadMoreListView.addHeaderView(headerGap);

            isNewView = true;

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            isNewView = false;
        }
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so the adapter and listeners are reset each time even
        // though the root view is reused.
        coachAdapter = new CoachAdapter(getActivity());
        loadMoreListView.setAdapter(coachAdapter);
        loadMoreListView.setShowNomore(false);
        loadMoreListView.setOnLoadMoreListener(this);
        loadMoreListView.setOnItemClickListener(this);
        fixedSwipeRefreshLayout.setOnRefreshListener(this);
        fixedSwipeRefreshLayout.setColorSchemeResources(R.color.blue_normal);

        // initViews may start a request whose callback reads coachAdapter, so the adapter must
        // already be attached.
        initViews();
        setupCoachList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include the header gap, so the header count is subtracted. With one
        // header, position 1 is coach 0, and the header itself gives -1, which the bounds check
        // ignores.
        int p = position - loadMoreListView.getHeaderViewsCount();
        if (p >= 0 && p < coachAdapter.getCount()) {
            Coach coach = coachAdapter.getItem(p);
            if (coach != null) {
                AppointCoachDetailActivity.enter(getActivity(), coach, subjectType.value());
            }
        }
    }

    @Override
    public void onLoadMore() {
        loadCoaches(false);
    }

    @Override
    public void onRefresh() {
        loadCoaches(true);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == REQUEST_BIND_COACH) {
            bindSelectedCoach();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // Cancelling forgets the chosen coach, so bindSelectedCoach returns early until another
        // coach is picked.
        selectedCoach = null;
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

}
