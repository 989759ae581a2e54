package cn.branonex.drivingtest.ui.bbs.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.WebActivity;

import com.dratetia.support.network.ApiServiceFactory;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The messages of one kind ("type": 1 my collection, 2 system messages, 3 community messages,
 * 4 welfare, 5 recommendations, 6 interactions), newest first. A message with a page opens it.
 */
public class MessageActivity extends BaseActionBarActivity {
    public static final String EXTRA_TYPE = "type";
    private static final String[] TITLES = {"消息", "我的收藏", "系统消息", "考友圈消息", "推荐福利", "推荐消息", "互动消息"};

    /** A message: what it says, when, and the page it leads to. */
    static class Message {
        String title;
        String content;
        String time;
        String url;
    }

    interface MessageApi {
        /** Answers {"code":1,"data":[{"title","content","time","url"}, ...]}. */
        @GET("https://api.example/message/list")
        Call<ListResponse<Message>> getMessages(@Query("type") int type);
    }

    private final List<Message> messages = new ArrayList<>();

    public static void entry(Context context, int type) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui1_list);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        setTitle(type > 0 && type < TITLES.length ? TITLES[type] : TITLES[0]);
        ListView list = findViewById(R.id.ui1_list);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        final TextView empty = findViewById(R.id.ui1_list_empty);
        list.setEmptyView(empty);
        empty.setText("加载中…");
        list.setOnItemClickListener((parent, view, position, id) -> {
            String url = messages.get(position).url;
            if (!TextUtils.isEmpty(url)) {
                WebActivity.enter(this, url);
            }
        });
        ApiServiceFactory.create(MessageApi.class).getMessages(type).enqueue(new Callback<ListResponse<Message>>() {
            @Override
            public void onResponse(@NonNull Call<ListResponse<Message>> call, @NonNull Response<ListResponse<Message>> response) {
                if (isActivityDead()) {
                    return;
                }
                ListResponse<Message> body = response.body();
                if (body != null && body.getCode() == 1 && body.getData() != null) {
                    for (Message message : body.getData()) {
                        messages.add(message);
                        StringBuilder row = new StringBuilder(message.title == null ? "" : message.title);
                        if (!TextUtils.isEmpty(message.content)) {
                            row.append('\n').append(message.content);
                        }
                        if (!TextUtils.isEmpty(message.time)) {
                            row.append('\n').append(message.time);
                        }
                        adapter.add(row.toString());
                    }
                    adapter.notifyDataSetChanged();
                }
                empty.setText("暂无消息");
            }

            @Override
            public void onFailure(@NonNull Call<ListResponse<Message>> call, @NonNull Throwable t) {
                if (!isActivityDead()) {
                    empty.setText("加载失败，请检查网络");
                }
            }
        });
    }
}
