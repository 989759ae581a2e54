package cn.branonex.drivingtest.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.ui.bbs.forum.TopicActivity;
import com.dratetia.support.network.ApiServiceFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

/** The topics of the topic circle, newest first; a topic opens on tap. */
public class TopicListFragment extends Fragment {

    interface CircleApi {
        /** Answers {"code":1,"data":[topic, ...]}. */
        @GET("https://api.example/forum/circle/topics")
        Call<ListResponse<ForumTopicModel>> getTopics();
    }

    public static TopicListFragment newInstance() {
        return new TopicListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_list, container, false);
        ListView list = view.findViewById(R.id.msg_list);
        TextView empty = view.findViewById(R.id.msg_empty);
        list.setEmptyView(empty);
        List<ForumTopicModel> topics = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.row_sys_msg, R.id.sys_msg_text);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> startActivity(new Intent(getContext(), TopicActivity.class)
                .putExtra(TopicActivity.EXTRA_TOPIC_ID, topics.get(position).getTid())));
        ApiServiceFactory.create(CircleApi.class).getTopics().enqueue(new Callback<ListResponse<ForumTopicModel>>() {
            @Override
            public void onResponse(Call<ListResponse<ForumTopicModel>> call, Response<ListResponse<ForumTopicModel>> response) {
                ListResponse<ForumTopicModel> body = response.body();
                if (body != null && body.getCode() == 1 && body.getData() != null) {
                    for (ForumTopicModel topic : body.getData()) {
                        topics.add(topic);
                        adapter.add(topic.getTitle() + "\n" + topic.getPosts() + " 回复");
                    }
                }
                empty.setText("还没有话题");
            }

            @Override
            public void onFailure(Call<ListResponse<ForumTopicModel>> call, Throwable t) {
                empty.setText("网络异常");
            }
        });
        return view;
    }
}
