package cn.branonex.drivingtest.ui.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dratetia.support.network.ApiServiceFactory;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.model.forum.TieZiDataBean;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.TopicCardDetailActivity;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSingleActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The topics of a hot-talk tag, newest first; a topic opens its page. The tag's information is
 * handed to the listener once it has loaded, and the host hides its talk bar when the tag's talk is
 * closed.
 */
public class TopicCardFragment extends Fragment {
    private static final String ARG_TAG_ID = "tag_id";

    public interface OnTagInfoLoadedListener {
        void onTagInfoLoaded(TieZiDataBean.TagInfoBean tagInfo);
    }

    interface TagTopicApi {
        @GET("forum/tag/topics")
        Call<ApiResponse<TieZiDataBean>> getTagTopics(@Query("tag_id") String tagId);
    }

    private final List<ForumTopicModel> topics = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private OnTagInfoLoadedListener listener;

    public static TopicCardFragment newInstance(String tagId) {
        TopicCardFragment fragment = new TopicCardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TAG_ID, tagId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnTagInfoLoadedListener(OnTagInfoLoadedListener listener) {
        this.listener = listener;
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
        ListView list = view.findViewById(R.id.ui1_list);
        emptyView = view.findViewById(R.id.ui1_list_empty);
        list.setEmptyView(emptyView);
        topics.clear();
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, item, position, id) ->
                ForumSingleActivity.enterSingleTopic(requireContext(), topics.get(position).getTid(), null));
        load(getArguments() == null ? null : getArguments().getString(ARG_TAG_ID));
    }

    private void load(String tagId) {
        emptyView.setText("加载中…");
        ApiServiceFactory.create(TagTopicApi.class).getTagTopics(tagId).enqueue(new Callback<ApiResponse<TieZiDataBean>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<TieZiDataBean>> call,
                                   @NonNull Response<ApiResponse<TieZiDataBean>> response) {
                if (!isAdded()) {
                    return;
                }
                TieZiDataBean data = response.body() == null ? null : response.body().getData();
                if (data == null) {
                    emptyView.setText(response.body() != null ? response.body().getMessage() : "加载失败");
                    return;
                }
                emptyView.setText("还没有人讨论");
                if (data.topics != null) {
                    for (ForumTopicModel topic : data.topics) {
                        insert(topics.size(), topic);
                    }
                }
                if (getActivity() instanceof TopicCardDetailActivity) {
                    ((TopicCardDetailActivity) getActivity()).hideBottomLayout(data.close_talk);
                }
                if (listener != null) {
                    listener.onTagInfoLoaded(data.tag_info);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<TieZiDataBean>> call, @NonNull Throwable t) {
                if (isAdded()) {
                    emptyView.setText(R.string.network_error);
                }
            }
        });
    }

    /** Puts the topic the user just posted at the top of the list. */
    public void insertTopic(ForumTopicModel topic, UserInfo author) {
        if (topic != null && adapter != null) {
            insert(0, topic);
        }
    }

    private void insert(int index, ForumTopicModel topic) {
        topics.add(index, topic);
        adapter.insert(topic.getTitle(), index);
    }
}
