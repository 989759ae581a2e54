package cn.branonex.wzsearch.ui.tab_forum.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.network.ApiServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.service.ForumApi;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.model.forum.TopicListData;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.question.adapter.TagListAdapter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The questions asked under a tag, of one kind ({@code type}: 3 solved, 4 not yet solved, as the
 * tag API names them); a question opens its detail on tap.
 */
public class FragmentMyQALabel extends Fragment {
    private static final String ARG_TYPE = "type";
    private static final String ARG_TAG_ID = "tag_id";
    private static final String ARG_POSITION = "position";

    /** {@code position}: the page of the tag screen this list fills. */
    public static FragmentMyQALabel newInstance(int type, String tagId, int position) {
        FragmentMyQALabel fragment = new FragmentMyQALabel();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_TAG_ID, tagId);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qa_label, container, false);
        RecyclerView list = view.findViewById(R.id.qa_label_list);
        TextView empty = view.findViewById(R.id.qa_label_empty);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        TagListAdapter adapter = new TagListAdapter(getActivity(), new ArrayList<>(), false);
        list.setAdapter(adapter);
        Map<String, Object> params = new HashMap<>();
        params.put("type", getArguments().getInt(ARG_TYPE));
        params.put("tag_id", getArguments().getString(ARG_TAG_ID));
        params.put("pos", "");
        params.put("limit", 20);
        ApiServiceFactory.create(ForumApi.class).getTagTopics(params).enqueue(new Callback<ApiResponse<TopicListData>>() {
            @Override
            public void onResponse(Call<ApiResponse<TopicListData>> call, Response<ApiResponse<TopicListData>> response) {
                TopicListData data = response.body() == null ? null : response.body().getData();
                List<ForumTopicModel> topics = data == null ? null : data.getTopic();
                if (topics == null || topics.isEmpty()) {
                    empty.setText("还没有问题");
                    empty.setVisibility(View.VISIBLE);
                    return;
                }
                empty.setVisibility(View.GONE);
                if (data.getUser() != null) {
                    adapter.setUserMap(data.getUser());
                }
                if (data.getPost() != null) {
                    adapter.setPostMap(data.getPost());
                }
                adapter.setData(topics);
            }

            @Override
            public void onFailure(Call<ApiResponse<TopicListData>> call, Throwable t) {
                empty.setText("网络异常");
                empty.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }
}
