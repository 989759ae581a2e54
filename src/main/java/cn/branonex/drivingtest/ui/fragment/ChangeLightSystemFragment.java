/*
 * Lists ChangeLightSystem entries and keeps them in step with loads, EventBus posts and download
 * progress. onInit registers with EventBus and starts the first load through
 * ChangeLightSystemPresenter, which answers through showSystems, appendSystems, removeItemAt and
 * showToast. Three subscribers run on the main thread. A refresh event reloads the list, and a
 * posted ChangeLightSystem is added unless a row with the same id is present. A
 * DownloadProgressEvent rewrites the progress text of the matching row. onDestroyView unregisters
 * and destroys the presenter.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.delegate.LightSystemDelegate;
import cn.branonex.drivingtest.event.LightSystemRefreshEvent;
import cn.branonex.drivingtest.model.DownloadProgressEvent;
import cn.branonex.drivingtest.model.ChangeLightSystemList;
import cn.branonex.drivingtest.ui.base.BaseListAdapter;
import cn.branonex.drivingtest.ui.base.BaseListFragment;
import cn.branonex.drivingtest.ui.fragment.presenters.ChangeLightSystemPresenter;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import com.lanlevio.delegate.holder.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeLightSystemFragment extends BaseListFragment<BaseListAdapter> {

    ChangeLightSystemPresenter presenter;

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the whole list through the presenter.
        presenter.loadData();
    }

    @Override
    public void onLoadMore() {

    }

    LightSystemDelegate systemDelegate;

    @Override
    public BaseListAdapter createAdapter() {
        // Builds the adapter only once; every ChangeLightSystem row is drawn by a single
        // LightSystemDelegate.
        if (adapter == null) {
            adapter = new BaseListAdapter();
            systemDelegate = new LightSystemDelegate(getContext(), this);
            adapter.register(ChangeLightSystemList.ChangeLightSystem.class, systemDelegate);
        }
        return adapter;
    }


    public void loadSystem(String systemId) {
        presenter.loadSystem(systemId);
    }

    public void removeSystem(String id) {
        presenter.removeSystem(id);
    }

    public void removeItemAt(int index) {
        // index must be a valid position in the current items; the whole list is redrawn
        // afterwards.
        adapter.getItems().remove(index);
        adapter.notifyDataSetChanged();
    }

    public void appendSystems(ChangeLightSystemList response) {
        com.dratetia.libraries.clui.multitype.Items items = new com.dratetia.libraries.clui.multitype.Items();
        // Adds the response rows after the existing ones, unlike showSystems, which replaces them.
        items.addAll(response.list);
        adapter.addMoreItems(items);
    }

    public void showSystems(ChangeLightSystemList response) {
        loadingView.dismiss();
        com.dratetia.libraries.clui.multitype.Items items = new com.dratetia.libraries.clui.multitype.Items();
        items.addAll(response.list);
        adapter.setItems(items);
    }

    /**
     * Empty, so nothing extra happens here when the list has no rows.
     */
    @Override
    protected void onListEmpty() {
    }

    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils2.show(message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(LightSystemRefreshEvent event) {
        presenter.loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addData(ChangeLightSystemList.ChangeLightSystem model) {
        // Matches rows by id. With rows "a" and "b", a posted "b" only redraws the list and keeps
        // the existing object, while a posted "c" is appended as a third row. Each row's id must
        // be non-null because equals is called on it.
        List<Object> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof ChangeLightSystemList.ChangeLightSystem) {
                ChangeLightSystemList.ChangeLightSystem system = (ChangeLightSystemList.ChangeLightSystem) item;
                if (system.id.equals(model.id)) {
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
        items.add(model);
        adapter.notifyDataSetChanged();
    }

    // Shows the download progress on the row whose id matches the event's system id
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(DownloadProgressEvent event) {
        try {
            if (adapter == null || adapter.getItems() == null || adapter.getItems().size() <= 0 || event == null) {
                return;
            }
            int callbackIndex = -1;
            // The first row whose non-empty id equals the event's system id is used.
            for (int j = 0; j < adapter.getItems().size(); j++) {
                Object item = adapter.getItems().get(j);
                if (item != null && item instanceof ChangeLightSystemList.ChangeLightSystem) {
                    ChangeLightSystemList.ChangeLightSystem infoIn = (ChangeLightSystemList.ChangeLightSystem) item;
                    String id = infoIn.id;
                    if (!TextUtils.isEmpty(id) && id.equals(event.systemId)) {
                        callbackIndex = j;
                        break;
                    }
                }
            }
            if (callbackIndex > -1 && recyclerView != null) {
                // Null when the row is not laid out, in which case nothing changes.
                ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(callbackIndex);
                if (holder != null) {
                    if (holder.getView(R.id.tv_download_progress) != null && holder.getView(R.id.tv_download_refresh) != null) {
                        // The initial text is always replaced by one of the setText calls below.
                        holder.setVisibility(R.id.tv_download_refresh , View.GONE).setVisibility(R.id.tv_download_progress , View.VISIBLE)
                                .setText(R.id.tv_download_progress , "准备下载");
                        // Example: perent 30 shows the label plus "30%". At 100 the label alone is
                        // set and every row is rebound.
                        if (event.perent == 100) {
                            holder.setText(R.id.tv_download_progress , "已下载");
                            adapter.notifyDataSetChanged();
                        } else {
                            holder.setText(R.id.tv_download_progress , "已下载" + event.perent + "%");
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        presenter.destroy();
        super.onDestroyView();
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        // Registers before the first load so that events posted while loading are received.
        EventBus.getDefault().register(this);
        presenter = new ChangeLightSystemPresenter(this);
        setHasLoadMore(false);
        loadingView.showLoading();
        presenter.loadData();
    }
}
