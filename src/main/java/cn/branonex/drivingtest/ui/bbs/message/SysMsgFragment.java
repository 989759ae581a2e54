package cn.branonex.drivingtest.ui.bbs.message;

import android.os.Bundle;
import android.text.TextUtils;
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
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.SysMsgModel;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.utils.DateUtils3;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The forum's system messages to the signed-in user; a message with a page opens it. */
public class SysMsgFragment extends Fragment {

    public static SysMsgFragment newInstance() {
        return new SysMsgFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_list, container, false);
        ListView list = view.findViewById(R.id.msg_list);
        TextView empty = view.findViewById(R.id.msg_empty);
        list.setEmptyView(empty);
        List<SysMsgModel> messages = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.row_sys_msg, R.id.sys_msg_text);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> {
            String url = messages.get(position).getJump_url();
            if (!TextUtils.isEmpty(url)) {
                WebActivity.enter(getContext(), url);
            }
        });
        ApiClient.getForumService().getSysMsg(AppPrefs.getUserPrefs().getToken()).enqueue(new Callback<ListResponse<SysMsgModel>>() {
            @Override
            public void onResponse(Call<ListResponse<SysMsgModel>> call, Response<ListResponse<SysMsgModel>> response) {
                ListResponse<SysMsgModel> body = response.body();
                if (body != null && body.getCode() == 1 && body.getData() != null) {
                    for (SysMsgModel message : body.getData()) {
                        messages.add(message);
                        String created = message.getCreated();
                        adapter.add(message.getAdmin_name() + "：" + message.getContent()
                                + (created == null || !created.matches("[0-9]+") ? ""
                                : "\n" + DateUtils3.format(Long.parseLong(created), "yyyy-MM-dd HH:mm")));
                    }
                }
                empty.setText("暂无系统消息");
            }

            @Override
            public void onFailure(Call<ListResponse<SysMsgModel>> call, Throwable t) {
                empty.setText("网络异常");
            }
        });
        return view;
    }
}
