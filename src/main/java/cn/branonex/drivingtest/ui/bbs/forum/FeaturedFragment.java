package cn.branonex.drivingtest.ui.bbs.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dratetia.support.network.ApiServiceFactory;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.model.h5.ListResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

/** The forum's featured topics (精选), loaded when the page is first shown; a topic opens on tap. */
public class FeaturedFragment extends Fragment {

    interface FeaturedApi {
        /** Answers {"code":1,"data":[topic, ...]}. */
        @GET("https://api.example/forum/featured/topics")
        Call<ListResponse<ForumTopicModel>> getTopics();
    }

    private final List<ForumTopicModel> topics = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private boolean loaded;

    public static FeaturedFragment newInstance() {
        return new FeaturedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_list, container, false);
        ListView list = view.findViewById(R.id.msg_list);
        emptyView = view.findViewById(R.id.msg_empty);
        list.setEmptyView(emptyView);
        adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.row_sys_msg, R.id.sys_msg_text);
        for (ForumTopicModel topic : topics) {
            adapter.add(topic.getTitle() + "\n" + topic.getForum_name() + " · " + topic.getPosts() + " 回复");
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> startActivity(new Intent(getContext(), TopicActivity.class)
                .putExtra(TopicActivity.EXTRA_TOPIC_ID, topics.get(position).getTid())));
        return view;
    }

    /** The page is turned to: its topics are loaded the first time. */
    public void onPageShown() {
        if (loaded || adapter == null) {
            return;
        }
        loaded = true;
        ApiServiceFactory.create(FeaturedApi.class).getTopics().enqueue(new Callback<ListResponse<ForumTopicModel>>() {
            @Override
            public void onResponse(Call<ListResponse<ForumTopicModel>> call, Response<ListResponse<ForumTopicModel>> response) {
                ListResponse<ForumTopicModel> body = response.body();
                if (body != null && body.getCode() == 1 && body.getData() != null) {
                    for (ForumTopicModel topic : body.getData()) {
                        topics.add(topic);
                        adapter.add(topic.getTitle() + "\n" + topic.getForum_name() + " · " + topic.getPosts() + " 回复");
                    }
                }
                emptyView.setText("暂无精选");
            }

            @Override
            public void onFailure(Call<ListResponse<ForumTopicModel>> call, Throwable t) {
                loaded = false;
                emptyView.setText("网络异常");
            }
        });
    }
}
