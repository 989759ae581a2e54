package cn.branonex.drivingtest.ui.bbs.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.dratetia.PersonCenterUserInfo;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSingleActivity;

import com.dratetia.support.network.ApiServiceFactory;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The topics a user posted, newest first, a page at a time; a topic opens on tap. With the header
 * shown, the author's name and follow counts sit above the list.
 */
public class FragmentUserTopic extends Fragment {
    private static final String ARG_UID = "uid";
    private static final String ARG_SHOW_HEADER = "show_header";
    private static final int PAGE_SIZE = 20;

    interface UserTopicApi {
        /** Answers {"code":1,"data":[topic, ...]}; page is 1-based. */
        @GET("https://api.example/forum/user/topics")
        Call<ListResponse<ForumTopicModel>> getTopics(@Query("uid") String uid, @Query("page") int page,
                                                      @Query("limit") int limit);
    }

    private final List<ForumTopicModel> topics = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private TextView headerView;
    private String uid;
    private int page;
    private int generation;
    private boolean loading;
    private boolean hasMore = true;

    /** @param showHeader shows the author above the list */
    public static FragmentUserTopic newInstance(String uid, boolean showHeader) {
        FragmentUserTopic fragment = new FragmentUserTopic();
        Bundle args = new Bundle();
        args.putString(ARG_UID, uid);
        args.putBoolean(ARG_SHOW_HEADER, showHeader);
        fragment.setArguments(args);
        return fragment;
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
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        uid = args.getString(ARG_UID);
        ListView list = view.findViewById(R.id.ui1_list);
        if (args.getBoolean(ARG_SHOW_HEADER, false)) {
            headerView = new TextView(requireContext());
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            headerView.setPadding(padding, padding, padding, padding);
            list.addHeaderView(headerView, null, false);
        }
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        for (ForumTopicModel topic : topics) {
            adapter.add(TextUtils.isEmpty(topic.getTitle()) ? topic.getContent() : topic.getTitle());
        }
        list.setAdapter(adapter);
        emptyView = view.findViewById(R.id.ui1_list_empty);
        list.setOnItemClickListener((parent, item, position, id) -> {
            int index = position - list.getHeaderViewsCount();
            if (index >= 0 && index < topics.size()) {
                ForumSingleActivity.enterSingleTopic(requireContext(), topics.get(index).getTid(), null);
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int state) {
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
                if (total > list.getHeaderViewsCount() && first + visible >= total) {
                    loadNext();
                }
            }
        });
        loadNext();
    }

    /** Loads the list again from the first page (after the user posted). */
    public void reload() {
        if (adapter == null) {
            return;
        }
        generation++;
        topics.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();
        page = 0;
        hasMore = true;
        loading = false;
        loadNext();
    }

    /** The author's card, for the header. */
    public void setUserInfo(PersonCenterUserInfo info) {
        if (headerView == null || info == null || info.getBase_info() == null) {
            return;
        }
        PersonCenterUserInfo.BaseInfo base = info.getBase_info();
        headerView.setText(String.format("%s\n关注 %s  粉丝 %s", base.getNick(),
                TextUtils.isEmpty(base.getFollowing_total()) ? "0" : base.getFollowing_total(),
                TextUtils.isEmpty(base.getFollower_total()) ? "0" : base.getFollower_total()));
    }

    private void loadNext() {
        if (loading || !hasMore || TextUtils.isEmpty(uid)) {
            return;
        }
        loading = true;
        if (topics.isEmpty()) {
            emptyView.setText("加载中…");
            emptyView.setVisibility(View.VISIBLE);
        }
        final int next = page + 1;
        final int requestGeneration = generation;
        ApiServiceFactory.create(UserTopicApi.class).getTopics(uid, next, PAGE_SIZE)
                .enqueue(new Callback<ListResponse<ForumTopicModel>>() {
                    @Override
                    public void onResponse(@NonNull Call<ListResponse<ForumTopicModel>> call,
                                           @NonNull Response<ListResponse<ForumTopicModel>> response) {
                        if (!isAdded() || requestGeneration != generation) {
                            return;
                        }
                        loading = false;
                        ListResponse<ForumTopicModel> body = response.body();
                        List<ForumTopicModel> data = body == null || body.getCode() != 1 ? null : body.getData();
                        if (data != null) {
                            page = next;
                            hasMore = data.size() >= PAGE_SIZE;
                            for (ForumTopicModel topic : data) {
                                topics.add(topic);
                                adapter.add(TextUtils.isEmpty(topic.getTitle()) ? topic.getContent() : topic.getTitle());
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            hasMore = false;
                        }
                        emptyView.setText("还没有发过话题");
                        emptyView.setVisibility(topics.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ListResponse<ForumTopicModel>> call, @NonNull Throwable t) {
                        if (!isAdded() || requestGeneration != generation) {
                            return;
                        }
                        loading = false;
                        if (topics.isEmpty()) {
                            emptyView.setText("加载失败，请检查网络");
                        }
                    }
                });
    }
}
