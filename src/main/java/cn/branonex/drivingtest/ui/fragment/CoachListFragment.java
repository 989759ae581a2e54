package cn.branonex.drivingtest.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.RankCoachListAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.CoachInfo;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.h5.ListResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One ranking of the coach ranking screen: type 0 the coaches of the user's city, 1 those of the
 * coach's school, best first; says so when the ranking is empty or cannot be had.
 */
public class CoachListFragment extends BaseFragment {

    private static final String ARG_TYPE = "type";
    private static final String ARG_COACH_ID = "coachId";
    private static final String ARG_COACH_MOBILE = "coachMobile";

    private RankCoachListAdapter adapter;
    private TextView emptyView;

    public static CoachListFragment newInstance(int type, String coachId, String coachMobile) {
        CoachListFragment fragment = new CoachListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_COACH_ID, coachId);
        args.putString(ARG_COACH_MOBILE, coachMobile);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coach_rank_list, container, false);
        ListView list = view.findViewById(R.id.coach_rank_list);
        emptyView = view.findViewById(R.id.coach_rank_empty);
        adapter = new RankCoachListAdapter(getContext());
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        CityInfo city = JKApplication.instance().getCityInfo();
        ApiClient.getInstance().getCoachRank(args.getInt(ARG_TYPE), args.getString(ARG_COACH_ID),
                args.getString(ARG_COACH_MOBILE), city == null ? null : city.getCityId())
                .enqueue(new Callback<ListResponse<CoachInfo>>() {
                    @Override
                    public void onResponse(Call<ListResponse<CoachInfo>> call, Response<ListResponse<CoachInfo>> response) {
                        ListResponse<CoachInfo> body = response.body();
                        show(body != null && body.getCode() == 1 ? body.getData() : null, "暂无排名");
                    }

                    @Override
                    public void onFailure(Call<ListResponse<CoachInfo>> call, Throwable t) {
                        show(null, "网络不给力，请稍后重试");
                    }
                });
    }

    private void show(List<CoachInfo> coaches, String emptyText) {
        if (!isAdded()) {
            return;
        }
        adapter.setContents(coaches);
        adapter.notifyDataSetChanged();
        emptyView.setText(emptyText);
        emptyView.setVisibility(coaches == null || coaches.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
