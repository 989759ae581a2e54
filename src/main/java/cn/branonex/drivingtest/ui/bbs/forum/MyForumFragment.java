package cn.branonex.drivingtest.ui.bbs.forum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dratetia.support.network.ApiServiceFactory;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.h5.ListResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The forums the signed-in user has joined, with their topic counts, loaded each time the page is shown. */
public class MyForumFragment extends Fragment {

    /** A joined forum: its id, name and number of topics. */
    static class JoinedForum {
        String fid;
        String name;
        int topics;
    }

    interface MyForumApi {
        /** Answers {"code":1,"data":[{"fid","name","topics"}, ...]}. */
        @GET("https://api.example/forum/user/forums")
        Call<ListResponse<JoinedForum>> getForums(@Query("ac_token") String acToken);
    }

    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    public static MyForumFragment newInstance() {
        return new MyForumFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_list, container, false);
        ListView list = view.findViewById(R.id.msg_list);
        emptyView = view.findViewById(R.id.msg_empty);
        list.setEmptyView(emptyView);
        adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.row_sys_msg, R.id.sys_msg_text);
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onPageShown();
    }

    /** The page is turned to: the joined forums are read again (a forum may have been joined meanwhile). */
    public void onPageShown() {
        if (adapter == null) {
            return;
        }
        if (!AppPrefs.getUserPrefs().isLogin()) {
            adapter.clear();
            emptyView.setText("登录后查看我加入的吧");
            return;
        }
        ApiServiceFactory.create(MyForumApi.class).getForums(AppPrefs.getUserPrefs().getToken())
                .enqueue(new Callback<ListResponse<JoinedForum>>() {
                    @Override
                    public void onResponse(Call<ListResponse<JoinedForum>> call, Response<ListResponse<JoinedForum>> response) {
                        ListResponse<JoinedForum> body = response.body();
                        adapter.clear();
                        if (body != null && body.getCode() == 1 && body.getData() != null) {
                            for (JoinedForum forum : body.getData()) {
                                adapter.add(forum.name + "\n" + forum.topics + " 个话题");
                            }
                        }
                        emptyView.setText("还没有加入任何吧");
                    }

                    @Override
                    public void onFailure(Call<ListResponse<JoinedForum>> call, Throwable t) {
                        emptyView.setText("网络异常");
                    }
                });
    }
}
