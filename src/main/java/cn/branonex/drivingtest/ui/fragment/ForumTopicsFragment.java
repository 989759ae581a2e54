package cn.branonex.drivingtest.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.baojia.widget.LoadMoreFooter;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.model.forum.ForumTopicsResponse;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSingleActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A page of a forum's topics under one tag, page by page, below the forum's header: the list starts
 * with a blank row of the header's height, tells the scroll listener how it scrolls, and can be
 * lined up with the header ({@link #adjustScroll}). A topic opens on tap. The host hears through
 * {@link ForumTopicsListener} when a refresh is done.
 */
public class ForumTopicsFragment extends Fragment implements TabScrollListener, AbsListView.OnScrollListener {

    public interface ForumTopicsListener {
        void onRefreshComplete();
    }

    private static final String ARG_FID = "fid";
    private static final String ARG_TAG_ID = "tag_id";
    private static final String ARG_POSITION = "position";

    private final List<ForumTopicModel> topics = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private View headerSpace;
    private LoadMoreFooter footer;
    private TabScrollListener scrollListener;
    private int headerHeight;
    private int pendingScroll = -1;
    private String pos;
    private Call<ForumTopicsResponse> call;

    public static ForumTopicsFragment newInstance(String fid, String tagId, int position) {
        ForumTopicsFragment fragment = new ForumTopicsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FID, fid);
        args.putString(ARG_TAG_ID, tagId);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    public void setScrollListener(TabScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
        if (headerSpace != null && headerSpace.getLayoutParams() != null) {
            // changed in place: new params would lose the list's mark that the row is a header (not to be recycled)
            headerSpace.getLayoutParams().height = headerHeight;
            headerSpace.requestLayout();
        } else if (headerSpace != null) {
            headerSpace.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        headerSpace = new View(inflater.getContext());
        syncHeaderHeight();
        listView.addHeaderView(headerSpace, null, false);
        footer = new LoadMoreFooter(inflater.getContext(), 0);
        footer.setOnMoreListener(() -> load(false));
        footer.hideLoadMore();
        listView.addFooterView(footer, null, false);
        adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.row_sys_msg, R.id.sys_msg_text);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener((parent, row, position, id) -> {
            ForumTopicModel topic = topics.get(position - listView.getHeaderViewsCount());
            startActivity(new Intent(getContext(), ForumSingleActivity.class).putExtra("tag_tiezi_id", topic.getTid()));
        });
        if (pendingScroll >= 0) {
            adjustScroll(pendingScroll);
        }
        load(true);
        return listView;
    }

    /** The blank row takes the host's header height as laid out now (the height given, before the header is). */
    private void syncHeaderHeight() {
        View header = getActivity() == null ? null : getActivity().findViewById(R.id.forum_header);
        setHeaderHeight(header != null && header.getHeight() > 0 ? header.getHeight() : headerHeight);
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        if (listView == null) {
            pendingScroll = scrollHeight;
            return;
        }
        // the header is fully up and the list scrolled past its blank row already: nothing to line up
        if (scrollHeight == 0 && listView.getFirstVisiblePosition() >= 1) {
            return;
        }
        listView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, pagePosition);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, requireArguments().getInt(ARG_POSITION));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** Loads the first page again. */
    public void refresh() {
        load(true);
    }

    /** Drops a load under way (the page was left). */
    public void cancelRefresh() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    private void load(final boolean first) {
        cancelRefresh();
        call = ApiClient.getInstance().getForumTopics(requireArguments().getString(ARG_FID),
                requireArguments().getString(ARG_TAG_ID), first ? null : pos);
        call.enqueue(new Callback<ForumTopicsResponse>() {
            @Override
            public void onResponse(Call<ForumTopicsResponse> c, Response<ForumTopicsResponse> response) {
                ForumTopicsResponse body = response.body();
                if (body != null && body.getCode() == 1 && body.getData() != null) {
                    if (first) {
                        syncHeaderHeight();
                        topics.clear();
                        adapter.clear();
                    }
                    if (body.getData().getTopic() != null) {
                        for (ForumTopicModel topic : body.getData().getTopic()) {
                            topics.add(topic);
                            adapter.add(topic.getTitle() + "\n" + topic.getPosts() + " 回复");
                        }
                    }
                    pos = body.getData().getPos();
                    if (pos != null) {
                        footer.showLoadMore();
                    } else {
                        footer.showNoMore();
                    }
                } else if (!first) {
                    footer.showMessage("加载失败，点击重试", true);
                }
                done();
            }

            @Override
            public void onFailure(Call<ForumTopicsResponse> c, Throwable t) {
                if (!c.isCanceled()) {
                    footer.showMessage("加载失败，点击重试", true);
                    done();
                }
            }
        });
    }

    private void done() {
        call = null;
        if (getActivity() instanceof ForumTopicsListener) {
            ((ForumTopicsListener) getActivity()).onRefreshComplete();
        }
    }
}
