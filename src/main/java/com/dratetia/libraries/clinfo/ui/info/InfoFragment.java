package com.dratetia.libraries.clinfo.ui.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.model.info.TopicItem;
import com.dratetia.libraries.clinfo.ui.info.provider.InfoSingleImageProvider;
import com.dratetia.libraries.clinfo.viewmodel.MediaPlatformViewModel;
import com.dratetia.support.cllistfragment.ListAdapter;

/**
 * The topics of one news entry: the first page on opening, the next when the list is scrolled to
 * its end while the server says there is more; a tip for an empty entry or a failed load.
 */
public class InfoFragment extends Fragment {

    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_POS = "pos";
    private static final String KEY_TOP_HEIGHT = "top_height";
    private static final int PAGE_SIZE = 20;

    private MediaPlatformViewModel viewModel;
    private ListAdapter adapter;
    private TextView tips;
    private String entryId;
    private boolean hasMore;
    private boolean loading;

    public static InfoFragment newInstance(String entryId, String title, int pos, int topHeight) {
        InfoFragment fragment = new InfoFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ID, entryId);
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_POS, pos);
        args.putInt(KEY_TOP_HEIGHT, topHeight);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.clinfo_fragment_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        entryId = requireArguments().getString(KEY_ID);
        tips = view.findViewById(R.id.info_tips);
        RecyclerView list = view.findViewById(R.id.info_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = createAdapter();
        adapter.setShowFootView(false);
        adapter.register(TopicItem.class, new InfoSingleImageProvider());
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (hasMore && !loading && !recyclerView.canScrollVertically(1)) {
                    loading = true;
                    viewModel.requestListInfo(PAGE_SIZE, entryId, null, null);
                }
            }
        });

        viewModel = new ViewModelProvider(this).get(MediaPlatformViewModel.class);
        viewModel.getMpListInfoLiveData().observe(getViewLifecycleOwner(), this::onListLoaded);
        loading = true;
        viewModel.requestListInfoFromStart(PAGE_SIZE, entryId, null, null);
    }

    /** The list's adapter; a kind of list with its own way of adding pages gives its own. */
    protected ListAdapter createAdapter() {
        return new ListAdapter();
    }

    private void onListLoaded(MediaPlatformViewModel.ItemsModel result) {
        loading = false;
        hasMore = result.getHasMore();
        if (result.getType() == MediaPlatformViewModel.ItemsModel.IS_SUCCESS) {
            tips.setVisibility(View.GONE);
            if (result.isLoadMore()) {
                adapter.addMoreItems(result.getItems());
            } else {
                adapter.setItems(result.getItems());
            }
        } else if (!result.isLoadMore() && adapter.getItems().isEmpty()) {
            tips.setVisibility(View.VISIBLE);
            tips.setText(result.getType() == MediaPlatformViewModel.ItemsModel.IS_EMPTY
                    ? R.string.clinfo_no_data : R.string.clinfo_net_error);
        }
    }
}
