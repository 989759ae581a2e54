package cn.branonex.drivingtest.ui.bbs.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.ReplyMeMsgModel;
import cn.branonex.drivingtest.model.dratetia.ReplyMeResponse;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.ui.bbs.forum.TopicActivity;
import cn.branonex.drivingtest.ui.bbs.forum.adapter.RepliesAdapter;
import cn.branonex.drivingtest.ui.bbs.user.NewReplyMeActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The replies others wrote to the signed-in user; a row opens the reply, to answer it there (or the topic, for a reply without one). */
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
        Map<String, UserInfo> users = new HashMap<>();
        list.setOnItemClickListener((parent, row, position, id) -> {
            ReplyMeMsgModel reply = adapter.getItem(position);
            if (reply.getTopic() == null) {
                // a reply the answer tells only by its topic's id
                startActivity(new Intent(getContext(), TopicActivity.class).putExtra(TopicActivity.EXTRA_TOPIC_ID, reply.getTid()));
                return;
            }
            startActivity(new Intent(getContext(), NewReplyMeActivity.class).putExtra(NewReplyMeActivity.EXTRA_POST, reply)
                    .putExtra(NewReplyMeActivity.EXTRA_USER_INFO, reply.getPost() == null ? null : users.get(reply.getPost().getUid())));
        });
        ApiClient.getForumService().getReplyMe(AppPrefs.getUserPrefs().getToken()).enqueue(new Callback<ReplyMeResponse>() {
            @Override
            public void onResponse(Call<ReplyMeResponse> call, Response<ReplyMeResponse> response) {
                ReplyMeResponse body = response.body();
                if (body != null && body.getCode() == 1 && body.getData() != null && body.getData().getRemind() != null) {
                    adapter.addItems(body.getData().getRemind());
                    if (body.getData().getUser() != null) {
                        users.putAll(body.getData().getUser());
                    }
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
