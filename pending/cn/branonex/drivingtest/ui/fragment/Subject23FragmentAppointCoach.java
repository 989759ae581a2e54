/*
 * Shows a pull-to-refresh, paged list of coaches for one exam subject and opens an appointment
 * screen when a coach is tapped. The subject comes from the arguments set by newInstance.
 * onCreateView binds the views and adds a header row, and onViewCreated wires the adapter and
 * listeners before the first refreshCoachList. refreshCoachList either loads the first page or, if
 * the application reports the class as not opened, swaps the list for an empty-state view inflated
 * from a stub. Refresh reloads from offset zero, while load-more starts at the adapter's current
 * count, and each response goes to CoachListResponseListener along with whether it was a refresh.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.FixedSwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.appointment.CoachAdapter;
import cn.branonex.drivingtest.api.CoachApi;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.prefs.PrefsManager;
import cn.branonex.drivingtest.model.Subject;
import cn.branonex.drivingtest.model.appointment.Coach;
import cn.branonex.drivingtest.ui.appointment.AppointCoachActivity;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ObjectRequest;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Subject23FragmentAppointCoach#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Subject23FragmentAppointCoach extends BaseFragment implements FixedSwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener {
    /**
     * newInstance and onCreate must both use this key for the subject to reach the fragment,
     * including when Android recreates it from its saved arguments.
     */
    private static final String SUBJECT_KEY = "subject";
    @Bind(R.id.swipe_refresh_layout)
    FixedSwipeRefreshLayout fixedSwipeRefreshLayout;
    @Bind(R.id.listview)
    LoadMoreListView loadMoreListView;
    @Bind(R.id.tips_view)
    LoadingDataTipsView loadingDataTipsView;
    @Bind(R.id.empty)
    ViewStub emptyStub;
    /**
     * Stays Subject_2 when no arguments were set, as happens with the bare constructor.
     */
    private Subject subject = Subject.Subject_2;
    int subjectType;
    CoachAdapter coachAdapter;
    /**
     * Inflated lazily by showEmptyState and null until then; onDestroyView resets it so that a new
     * view hierarchy inflates its own copy from its own stub.
     */
    View emptyView;
    TextView emptyTitleView;
    TextView emptyWarningView;

    public Subject23FragmentAppointCoach() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param subject Subject.value()
     * @return A new instance of fragment Subject23FragmentAppointCoach.
     */
    public static Subject23FragmentAppointCoach newInstance(int subject) {
        Subject23FragmentAppointCoach fragment = new Subject23FragmentAppointCoach();
        Bundle args = new Bundle();
        args.putInt(SUBJECT_KEY, subject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Subject.fromValue turns the int stored by newInstance back into the enum.
            subject = Subject.fromValue(getArguments().getInt(SUBJECT_KEY));
        }

        subjectType = PrefsManager.getInstance().getSubjectType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subject23_appointment_coach, container, false);
        ButterKnife.bind(this, view);

        // The header is added here, before onViewCreated sets the adapter. It shifts every list
        // position by one, and onItemClick subtracts that offset.
        View headerView = View.inflate(getActivity(), R.layout.layout_header_gap, null);
        loadMoreListView.addHeaderView(headerView);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        coachAdapter = new CoachAdapter(getActivity());
        loadMoreListView.setAdapter(coachAdapter);
        loadMoreListView.setShowNomore(false);
        loadMoreListView.setOnLoadMoreListener(this);
        loadMoreListView.setOnItemClickListener(this);

        fixedSwipeRefreshLayout.setOnRefreshListener(this);
        fixedSwipeRefreshLayout.setColorSchemeResources(R.color.primary);

        // Runs once per view creation; later loads come from swipe refresh or from scrolling to
        // the end of the list.
        refreshCoachList();
    }

    void refreshCoachList() {
        // 区分开班、未开班状态
        JKApplication application = JKApplication.getInstance();
        // An open class hides the stub and requests the first page; otherwise no request is made
        // and the empty state replaces the list.
        if (application.isClassOpened()) {
            emptyStub.setVisibility(View.GONE);
            loadCoaches(true);
        } else {
            // 显示未开班的提示界面
            showEmptyState("您当前处于未开班状态\n" +
                            "开班之后即可自主预约练车",
                    "温馨提示\n" +
                            "1.我们每周会将资料齐全(包括居住证)的学员信息递交车管所办理开班\n" +
                            "2.如您的资料已备齐，请加到驾校报名处，以便及时为您开班\n" +
                            "3.如有疑问，可咨询客服4000000000");
            // The tips view is hidden because this branch starts no request.
            loadingDataTipsView.setVisibility(View.GONE);
        }
    }

    private void loadCoaches(final boolean isRefresh) {
        // Offset is zero on refresh, otherwise the number of coaches already shown; for example,
        // with 40 loaded, load-more asks for 20 items starting at 40.
        int offset = isRefresh ? 0 : coachAdapter.getCount();
        ObjectRequest coachRequest = CoachApi.getCoaches(subject.value(), offset, 20, CachePolicy.NETWORK_ELSE_CACHE, new CoachListResponseListener(this, isRefresh));
        CoachApi.addToRequestQueue(coachRequest, getReqPrefix() + " refresh coach");
    }

    void showEmptyState(String title, String warning) {
        // A ViewStub can be inflated only once, so later calls reuse the cached views and only
        // change their text.
        if (emptyView == null) {
            emptyStub.setLayoutResource(R.layout.layout_appointment_no);
            emptyView = emptyStub.inflate();

            emptyTitleView = (TextView) emptyView.findViewById(R.id.appoint_empty_title);
            emptyWarningView = (TextView) emptyView.findViewById(R.id.appoint_empty_warning);
        }

        // The whole refresh layout, list included, is hidden while the empty view is shown.
        fixedSwipeRefreshLayout.setVisibility(View.GONE);
        emptyStub.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        emptyTitleView.setText(title);
        emptyWarningView.setText(warning);
        emptyWarningView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);
        // These are cleared together with the bound views so the next view's stub is inflated
        // again rather than reusing views from the destroyed hierarchy.
        emptyView = null;
        emptyTitleView = null;
        emptyWarningView = null;
    }

    @Override
    public void onRefresh() {
        loadCoaches(true);
    }

    @Override
    public void onLoadMore() {
        loadCoaches(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the header row. With one header, a tap at position 1 becomes adapter
        // index 0, and a tap on the header becomes -1, which the bounds check rejects.
        position = position - loadMoreListView.getHeaderViewsCount();
        if (position >= 0 && position < coachAdapter.getCount()) {
            Coach item = coachAdapter.getItem(position);
            if (item != null) {
                AppointCoachActivity.start(getActivity(), item, subject.value());
            }
        }
    }
}
