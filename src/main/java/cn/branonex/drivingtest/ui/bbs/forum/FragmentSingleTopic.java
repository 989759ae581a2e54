package cn.branonex.drivingtest.ui.bbs.forum;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.model.dratetia.ReplyListResponse;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.model.forum.TopicDetailResponse;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.bbs.forum.adapter.ReplyItemBinder;
import cn.branonex.drivingtest.ui.bbs.forum.adapter.ReplyListAdapter;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A forum topic and its replies: the topic's title, author, text and pictures on top, the replies
 * below, twenty at a time as the list reaches its end. Replies can be liked, answered and, for
 * the user's own, deleted.
 */
public class FragmentSingleTopic extends Fragment {
    /** Request code of the picture viewer opened from a topic or a reply. */
    public static final int REQ_CODE_SHOW_PHOTO = 1001;

    private static final String ARG_TID = "tid";
    private static final int PAGE_SIZE = 20;

    private String tid;
    private ForumTopicModel topic;
    private String forumName;
    private ReplyListAdapter adapter;
    private TextView stateView;
    private View header;
    private boolean loading;
    private boolean hasMore = true;

    public static FragmentSingleTopic newInstance(String tid) {
        FragmentSingleTopic fragment = new FragmentSingleTopic();
        Bundle args = new Bundle();
        args.putString(ARG_TID, tid);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_single_topic, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tid = getArguments() == null ? null : getArguments().getString(ARG_TID);
        stateView = view.findViewById(R.id.single_topic_state);
        ListView list = view.findViewById(R.id.single_topic_list);
        header = LayoutInflater.from(view.getContext()).inflate(R.layout.header_single_topic, list, false);
        header.setVisibility(View.GONE);
        list.addHeaderView(header, null, false);
        adapter = new ReplyListAdapter(requireContext());
        adapter.setActionListener(replyActions);
        list.setAdapter(adapter);
        list.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView v, int state) {
            }

            @Override
            public void onScroll(android.widget.AbsListView v, int first, int visible, int total) {
                if (total > 0 && first + visible >= total && topic != null) {
                    loadReplies();
                }
            }
        });
        header.findViewById(R.id.single_topic_reply).setOnClickListener(v -> reply(null));
        loadTopic();
    }

    private void loadTopic() {
        stateView.setText("加载中…");
        stateView.setVisibility(View.VISIBLE);
        ApiClient.getForumService().getTopicDetail(tid, "0", "1").enqueue(new Callback<TopicDetailResponse>() {
            @Override
            public void onResponse(@NonNull Call<TopicDetailResponse> call, @NonNull Response<TopicDetailResponse> response) {
                if (!isAdded()) {
                    return;
                }
                TopicDetailResponse body = response.body();
                TopicDetailResponse.TopicDetailData data = body == null || body.getCode() != 1 ? null : body.getData();
                if (data == null || data.getTopic() == null) {
                    stateView.setText("帖子不存在或已被删除");
                    return;
                }
                stateView.setVisibility(View.GONE);
                topic = data.getTopic();
                forumName = data.getForum() == null ? null : data.getForum().getName();
                adapter.setTopic(topic);
                showTopic(data.getUser());
                loadReplies();
            }

            @Override
            public void onFailure(@NonNull Call<TopicDetailResponse> call, @NonNull Throwable t) {
                if (isAdded()) {
                    stateView.setText("网络不给力，请稍后重试");
                }
            }
        });
    }

    private void showTopic(UserInfo author) {
        header.setVisibility(View.VISIBLE);
        ((TextView) header.findViewById(R.id.single_topic_title)).setText(topic.getTitle());
        ((TextView) header.findViewById(R.id.single_topic_author)).setText(author == null ? "" : author.getNick());
        ((TextView) header.findViewById(R.id.single_topic_content)).setText(topic.getContent());
        TextView images = header.findViewById(R.id.single_topic_images);
        if (topic.getImg() != null && !topic.getImg().isEmpty()) {
            images.setVisibility(View.VISIBLE);
            images.setText(String.format("查看图片（%d张）", topic.getImg().size()));
            images.setOnClickListener(v -> startActivityForResult(
                    ForumShowPhotoActivity.getIntent(v.getContext(), topic.getImg(), 0), REQ_CODE_SHOW_PHOTO));
        } else {
            images.setVisibility(View.GONE);
        }
    }

    private void loadReplies() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        Map<String, Object> options = new HashMap<>();
        options.put("tid", tid);
        options.put("start", String.valueOf(adapter.getCount()));
        options.put("limit", String.valueOf(PAGE_SIZE));
        ApiClient.getReplyList(0, options).enqueue(new Callback<ReplyListResponse>() {
            @Override
            public void onResponse(@NonNull Call<ReplyListResponse> call, @NonNull Response<ReplyListResponse> response) {
                loading = false;
                ReplyListResponse body = response.body();
                if (!isAdded() || body == null || body.getCode() != 1 || body.getData() == null) {
                    return;
                }
                ReplyListResponse.Data data = body.getData();
                hasMore = data.getPost() != null && data.getPost().size() >= PAGE_SIZE;
                adapter.setUsers(data.getUser());
                adapter.setQuotes(data.getQuote());
                adapter.addItems(data.getPost());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(@NonNull Call<ReplyListResponse> call, @NonNull Throwable t) {
                loading = false;
            }
        });
    }

    private void reply(ReplyToMeModel quote) {
        if (getActivity() == null || !LoginUtils.checkLogin(getActivity())) {
            return;
        }
        if (quote == null) {
            SendTopicDialogActivity.enterTopicDialog(getActivity(), tid, forumName, "");
        } else {
            SendTopicDialogActivity.enterTopicDialog(getActivity(), tid, forumName, quote.getPid(), "");
        }
    }

    private final ReplyItemBinder.ReplyActionListener replyActions = new ReplyItemBinder.ReplyActionListener() {
        @Override
        public void onDelete(View itemView, final ReplyToMeModel reply, UserInfo user) {
            new AlertDialog.Builder(itemView.getContext())
                    .setTitle("确定删除吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", (dialog, which) -> deleteReply(reply))
                    .show();
        }

        @Override
        public void onZan(View zanView, final ReplyToMeModel reply) {
            if (getActivity() == null || !LoginUtils.checkLogin(getActivity())) {
                return;
            }
            final boolean liked = reply.getAdmired() == 1;
            Call<BaseResponse> call = liked
                    ? ApiClient.getForumService().cancelZanReply(reply.getTid(), reply.getPid())
                    : ApiClient.getForumService().zanReply(reply.getTid(), reply.getPid());
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                    if (!isAdded() || response.body() == null
                            || (response.body().getCode() != 1 && response.body().getCode() != 18)) {
                        return;
                    }
                    int count = parseCount(reply.getAdmires()) + (liked ? -1 : 1);
                    reply.setAdmired(liked ? 0 : 1);
                    reply.setAdmires(String.valueOf(Math.max(0, count)));
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                    ToastUtils2.show("网络不给力，请稍后重试");
                }
            });
        }

        @Override
        public void onImageClick(int position, ReplyItemBinder.ReplyItemViewHolder holder, ReplyToMeModel reply) {
            startActivityForResult(ForumShowPhotoActivity.getIntent(holder.itemView.getContext(), reply.getImg(), position),
                    REQ_CODE_SHOW_PHOTO);
        }

        @Override
        public void onMenu(View menuView, ReplyToMeModel reply, UserInfo user) {
            reply(reply);
        }

        @Override
        public void onReply(View sendView, ReplyToMeModel reply) {
            reply(reply);
        }

        @Override
        public void onBindItem(ReplyToMeModel reply, ReplyItemBinder.ReplyItemViewHolder holder) {
        }
    };

    private void deleteReply(final ReplyToMeModel reply) {
        ApiClient.getForumService().deleteMyReply(reply.getTid(), reply.getPid()).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<Object>> call, @NonNull Response<ApiResponse<Object>> response) {
                if (!isAdded()) {
                    return;
                }
                if (response.body() != null && response.body().getCode() == 1) {
                    adapter.getItems().remove(reply);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils2.show(response.body() == null || TextUtils.isEmpty(response.body().getMsg())
                            ? "删除失败" : response.body().getMsg());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<Object>> call, @NonNull Throwable t) {
                ToastUtils2.show("网络不给力，请稍后重试");
            }
        });
    }

    private static int parseCount(String count) {
        try {
            return TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
