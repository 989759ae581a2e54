package cn.branonex.drivingtest.ui.signup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.ChooseSchoolVO;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.ui.apply.SchoolDetailActivity;
import cn.branonex.drivingtest.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "找驾校" tab of the sign-up page: the driving schools of the user's city; a school opens its
 * page. Pull to refresh.
 */
public class FindSchoolFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private TextView stateView;
    private final SchoolAdapter adapter = new SchoolAdapter();

    public static FindSchoolFragment newInstance() {
        return new FindSchoolFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_coach, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.find_coach_sorter).setVisibility(View.GONE);
        stateView = view.findViewById(R.id.find_coach_state);
        refreshLayout = view.findViewById(R.id.find_coach_refresh);
        RecyclerView list = view.findViewById(R.id.find_coach_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::loadSchools);
        loadSchools();
    }

    private void loadSchools() {
        CityInfo city = JKApplication.instance().getCityInfo();
        String cityId = city != null ? city.getCityId() : null;
        if (TextUtils.isEmpty(cityId)) {
            showState("请先选择所在城市");
            refreshLayout.setRefreshing(false);
            return;
        }
        if (adapter.getItemCount() == 0) {
            showState("加载中…");
        }
        ApiClient.getService().getSchoolList(cityId, 2).enqueue(new Callback<ListResponse<ChooseSchoolVO>>() {
            @Override
            public void onResponse(Call<ListResponse<ChooseSchoolVO>> call, Response<ListResponse<ChooseSchoolVO>> response) {
                if (getView() == null) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                ListResponse<ChooseSchoolVO> body = response.body();
                if (body == null || body.getCode() != 1) {
                    if (adapter.getItemCount() == 0) {
                        showState("网络不给力，下拉重试");
                    }
                    return;
                }
                List<ChooseSchoolVO> schools = body.getData() != null
                        ? body.getData() : new ArrayList<>();
                adapter.setSchools(schools);
                if (schools.isEmpty()) {
                    showState("暂无驾校");
                } else {
                    stateView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ListResponse<ChooseSchoolVO>> call, Throwable t) {
                if (getView() == null) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                if (adapter.getItemCount() == 0) {
                    showState("网络不给力，下拉重试");
                }
            }
        });
    }

    private void showState(String text) {
        stateView.setText(text);
        stateView.setVisibility(View.VISIBLE);
    }

    private static class SchoolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<ChooseSchoolVO> schools = new ArrayList<>();

        void setSchools(List<ChooseSchoolVO> list) {
            schools.clear();
            schools.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return schools.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ui2_school, parent, false);
            row.findViewById(R.id.ui2_school_mark).setVisibility(View.GONE);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ChooseSchoolVO school = schools.get(position);
            ((TextView) holder.itemView.findViewById(R.id.ui2_school_name)).setText(school.getName());
            holder.itemView.setOnClickListener(v ->
                    SchoolDetailActivity.enter(v.getContext(), school.getId(), "find_school", "", school.getName()));
        }
    }
}
