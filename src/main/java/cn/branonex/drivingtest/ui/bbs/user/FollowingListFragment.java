package cn.branonex.drivingtest.ui.bbs.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.widget.listview.ListLoader;

import com.dratetia.support.network.ApiServiceFactory;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The people a user ("uid") follows, a page at a time as the list reaches its end; a person opens
 * their page. {@link FollowerListFragment} lists the user's followers the same way.
 */
public class FollowingListFragment extends Fragment {
    protected static final int PAGE_SIZE = 20;

    interface FollowApi {
        /** Answers {"code":1,"data":[user, ...]}; page is 1-based. */
        @GET("https://api.example/forum/user/following")
        Call<ListResponse<UserInfo>> getFollowing(@Query("uid") String uid, @Query("page") int page,
                                                  @Query("limit") int limit);

        @GET("https://api.example/forum/user/follower")
        Call<ListResponse<UserInfo>> getFollowers(@Query("uid") String uid, @Query("page") int page,
                                                  @Query("limit") int limit);
    }

    private final List<UserInfo> users = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private String uid;
    private int page;
    private boolean loading;
    private boolean hasMore = true;

    protected String title() {
        return "关注";
    }

    protected Call<ListResponse<UserInfo>> request(String uid, int page) {
        return ApiServiceFactory.create(FollowApi.class).getFollowing(uid, page, PAGE_SIZE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ui1_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requireActivity().setTitle(title());
        uid = getArguments() == null ? null : getArguments().getString("uid");
        ListView list = view.findViewById(R.id.ui1_list);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        emptyView = view.findViewById(R.id.ui1_list_empty);
        list.setEmptyView(emptyView);
        list.setOnItemClickListener((parent, item, position, id) ->
                PersonCenterReloadActivity.enterPersonCenter(requireContext(), users.get(position).getUid()));
        ListLoader.whenAtEnd(list, this::loadNext);
        loadNext();
    }

    private void loadNext() {
        if (loading || !hasMore || TextUtils.isEmpty(uid)) {
            if (TextUtils.isEmpty(uid)) {
                emptyView.setText("暂无数据");
            }
            return;
        }
        loading = true;
        if (users.isEmpty()) {
            emptyView.setText("加载中…");
        }
        final int next = page + 1;
        request(uid, next).enqueue(new Callback<ListResponse<UserInfo>>() {
            @Override
            public void onResponse(@NonNull Call<ListResponse<UserInfo>> call, @NonNull Response<ListResponse<UserInfo>> response) {
                loading = false;
                if (!isAdded()) {
                    return;
                }
                ListResponse<UserInfo> body = response.body();
                List<UserInfo> data = body == null || body.getCode() != 1 ? null : body.getData();
                if (data != null) {
                    page = next;
                    hasMore = data.size() >= PAGE_SIZE;
                    for (UserInfo user : data) {
                        users.add(user);
                        adapter.add(TextUtils.isEmpty(user.getNick()) ? user.getUid() : user.getNick());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    hasMore = false;
                }
                emptyView.setText("暂无数据");
            }

            @Override
            public void onFailure(@NonNull Call<ListResponse<UserInfo>> call, @NonNull Throwable t) {
                loading = false;
                if (isAdded()) {
                    emptyView.setText("加载失败，请检查网络");
                }
            }
        });
    }
}
