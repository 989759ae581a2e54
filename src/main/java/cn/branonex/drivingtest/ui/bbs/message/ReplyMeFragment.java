package cn.branonex.drivingtest.ui.bbs.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.ReplyMeResponse;
import cn.branonex.drivingtest.ui.bbs.forum.TopicActivity;
import cn.branonex.drivingtest.ui.bbs.forum.adapter.RepliesAdapter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The replies others wrote to the signed-in user; a row opens the topic it was written in. */
public class ReplyMeFragment extends Fragment {

    public static ReplyMeFragment newInstance() {
        return new ReplyMeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_list, container, false);
        ListView list = view.findViewById(R.id.msg_list);
        TextView empty = view.findViewById(R.id.msg_empty);
        list.setEmptyView(empty);
        RepliesAdapter adapter = new RepliesAdapter(getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> startActivity(
                new Intent(getContext(), TopicActivity.class)
                        .putExtra(TopicActivity.EXTRA_TOPIC_ID, adapter.getItem(position).getTid())));
        ApiClient.getForumService().getReplyMe(AppPrefs.getUserPrefs().getToken()).enqueue(new Callback<ReplyMeResponse>() {
            @Override
            public void onResponse(Call<ReplyMeResponse> call, Response<ReplyMeResponse> response) {
                ReplyMeResponse body = response.body();
                if (body != null && body.getCode() == 1 && body.getData() != null && body.getData().getRemind() != null) {
                    adapter.addItems(body.getData().getRemind());
                    adapter.notifyDataSetChanged();
                }
                empty.setText("还没有人回复你");
            }

            @Override
            public void onFailure(Call<ReplyMeResponse> call, Throwable t) {
                empty.setText("网络异常");
            }
        });
        return view;
    }
}
