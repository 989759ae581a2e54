package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.SelectsCommentAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.dratetia.ReplyListResponse;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "Selected comments" block of an article: the first replies of the article's post, shown under a
 * title. It stays hidden while there are none.
 */
public class SelectedCommentsView extends LinearLayout {

    private static final int COUNT = 3;
    /** Request mode of the reply list api that pages by offset. */
    private static final int REPLY_REQUEST_MODE = 2;

    private final SelectsCommentAdapter adapter = new SelectsCommentAdapter();

    public SelectedCommentsView(Context context) {
        this(context, null);
    }

    public SelectedCommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_selected_comments, this, true);
        RecyclerView list = findViewById(R.id.selected_comments_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);
        setVisibility(View.GONE);
    }

    public SelectsCommentAdapter getAdapter() {
        return adapter;
    }

    /** Loads the comments of the article; infoKey is its post id, else the topic's is used. */
    public void setTopic(ForumTopicModel topic, String infoKey) {
        String tid = !TextUtils.isEmpty(infoKey) ? infoKey : topic != null ? topic.getTid() : null;
        if (TextUtils.isEmpty(tid)) {
            setVisibility(View.GONE);
            return;
        }
        HashMap<String, Object> options = new HashMap<>();
        options.put("tid", tid);
        options.put("start", "0");
        options.put("limit", String.valueOf(COUNT));
        ApiClient.getReplyList(REPLY_REQUEST_MODE, options).enqueue(new Callback<ReplyListResponse>() {
            @Override
            public void onResponse(Call<ReplyListResponse> call, Response<ReplyListResponse> response) {
                ReplyListResponse body = response.body();
                if (body == null || body.getCode() != 1 || body.getData() == null
                        || body.getData().getPost() == null || body.getData().getPost().isEmpty()) {
                    setVisibility(View.GONE);
                    return;
                }
                adapter.setData(body.getData().getPost(), body.getData().getUser());
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ReplyListResponse> call, Throwable t) {
                setVisibility(View.GONE);
            }
        });
    }
}
