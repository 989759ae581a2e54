/*
 * Shows the test places for the current city and keeps each system's download progress up to date
 * on screen. onInit registers with EventBus, reads the city from JKApplication and asks an
 * AddTestPlacePresenter to load. The presenter answers through showModel, showLoadingText,
 * showNoData or showToast. showModel flattens the result into adapter rows, and each row is drawn
 * by the delegate registered for its class. DownloadProgressEvent posts arrive on the main thread
 * in close, which finds the matching row and edits its visible views directly instead of rebinding
 * it. onDestroyView undoes the registration and marks the delegates destroyed.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.delegate.CityItemDelegate;
import cn.branonex.drivingtest.adapter.delegate.NationItemDelegate;
import cn.branonex.drivingtest.adapter.delegate.SystemItemDelegate;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.DownloadProgressEvent;
import cn.branonex.drivingtest.model.AddTestPlaceModel;
import cn.branonex.drivingtest.model.ChangeLightSystemList;
import cn.branonex.drivingtest.ui.base.BaseListAdapter;
import cn.branonex.drivingtest.ui.base.BaseListFragment;
import cn.branonex.drivingtest.ui.fragment.presenters.AddTestPlacePresenter;
import cn.branonex.drivingtest.utils.LogUtils2;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import com.lanlevio.delegate.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddTestPlaceFragment extends BaseListFragment<BaseListAdapter> {

    /**
     * Created once in createAdapter and flagged destroyed in onDestroyView; the system and nation
     * delegates receive this fragment as well as the context.
     */
    SystemItemDelegate systemDelegate;
    CityItemDelegate cityDelegate;
    NationItemDelegate nationDelegate;

    @Override
    public BaseListAdapter createAdapter() {
        // Builds the adapter only on the first call, so later calls return the same instance and
        // do not register the delegates twice. Each model class maps to exactly one delegate:
        // CityInfo, NationSystemInfo and AddTestPlaceModel rows.
        if (adapter == null) {
            adapter = new BaseListAdapter();
            systemDelegate = new SystemItemDelegate(getContext(), this);
            cityDelegate = new CityItemDelegate(getContext());
            nationDelegate = new NationItemDelegate(getContext() , this);
            adapter.register(CityInfo.class, cityDelegate);
            adapter.register(AddTestPlaceModel.NationSystemInfo.class, systemDelegate);
            adapter.register(AddTestPlaceModel.class, nationDelegate);
        }
        return adapter;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * Created in onInit; every method that forwards to it assumes onInit has already run.
     */
    AddTestPlacePresenter presenter;

    /**
     * The city whose places were last requested; showModel places it as the first row.
     */
    CityInfo cityInfo;

    /**
     * Left empty: onInit disables the refresh layout and load-more, so neither gesture is offered.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Forwards the chosen system to the presenter; the fragment itself keeps no selection state.
     */
    public void selectSystem(final ChangeLightSystemList.ChangeLightSystem model) {
        presenter.selectSystem(model);
    }

    /**
     * Only switches the loading view to its error state; no request is repeated here.
     */
    public void retry() {
        loadingView.showError();
    }

    /**
     * Replaces all rows. Position 0 holds cityInfo, position 1 the model itself, and then each
     * entry of model.city_list follows, so a model with three cities gives five rows.
     * createNationData is called on the model before any of its rows are built.
     */
    public void showModel(AddTestPlaceModel model) {
        loadingView.dismiss();
        model.createNationData();
        adapter.getItems().clear();

        List<Object> cityRow = new ArrayList<>();
        cityRow.add(cityInfo);
        List<Object> modelRow = new ArrayList<>();
        modelRow.add(model);

        com.dratetia.libraries.clui.multitype.Items items = new com.dratetia.libraries.clui.multitype.Items();
        items.addAll(cityRow);
        items.addAll(modelRow);
        items.addAll(model.city_list);
        adapter.setItems(items);
        // Undoes the GONE set by loadCityInfo.
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads for the city JKApplication currently holds, and hides the list until showModel makes
     * it visible again.
     */
    public void loadCityInfo() {
        loadingView.showLoading();
        recyclerView.setVisibility(View.GONE);
        cityInfo = JKApplication.instance().getCityInfo();
        presenter.loadData(cityInfo);
    }

    public void showLoadingText(String text) {
        loadingView.showText(text);
    }

    /**
     * Passes an empty message to the base no-data display.
     */
    public void showNoData() {
        showNoDataErrorMsg("");
    }

    public void showTipsMessage(String msg) {
        super.showTips(msg);
    }

    /**
     * Empty or null messages are dropped rather than shown as blank toasts.
     */
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils2.show(msg);
        }
    }


    // Shows the download progress on the row (or nation sub-row) whose system id matches the event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(DownloadProgressEvent event) {
        try {
            // Returns before any lookup when there are no rows yet, for example when an event
            // arrives before showModel has run.
            if (adapter == null || adapter.getItems() == null || adapter.getItems().size() <= 0 || event == null) {
                return;
            }
            // callbackIndex is the adapter position to update, and -1 means no match. localType 1
            // means a top-level NationSystemInfo row matched. localType 2 means a match inside an
            // AddTestPlaceModel's nation_list, with nationIndex holding its index there.
            int callbackIndex = -1;
            int localType = -1;
            int nationIndex = -1;
            // Scans the rows in order. A match on a top-level NationSystemInfo stops the scan,
            // while a match inside a model's nation_list ends only the inner loop.
            for (int j = 0; j < adapter.getItems().size(); j++) {
                Object item = adapter.getItems().get(j);
                if (item != null && item instanceof AddTestPlaceModel.NationSystemInfo) {
                    AddTestPlaceModel.NationSystemInfo infoIn = (AddTestPlaceModel.NationSystemInfo) item;
                    String id = infoIn.system_id;
                    if (!TextUtils.isEmpty(id) && id.equals(event.systemId)) {
                        localType = 1;
                        callbackIndex = j;
                        break;
                    }
                } else if (item != null && item instanceof AddTestPlaceModel) {
                    AddTestPlaceModel model = (AddTestPlaceModel) item;
                    List<AddTestPlaceModel.NationSystemInfo> nation_list = model.nation_list;
                    if (nation_list != null && nation_list.size() > 0) {
                        for (int i = 0; i < nation_list.size(); i++) {
                            AddTestPlaceModel.NationSystemInfo info = nation_list.get(i);
                            if (info != null) {
                                if (!TextUtils.isEmpty(info.system_id) && info.system_id.equals(event.systemId)) {
                                    LogUtils2.e("ccm====" , "===index2===" + i + "==index===" + callbackIndex);
                                    nationIndex = i;
                                    callbackIndex = j;
                                    break;
                                }
                            }
                        }
                    }
                    localType = 2;
                }
            }
            // findViewHolderForAdapterPosition returns null for a row that is not currently laid
            // out, so events for off-screen rows change nothing on screen.
            if (callbackIndex > -1 && recyclerView != null) {
                ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(callbackIndex);
                if (holder != null) {
                    LogUtils2.e("ccm====", "===type===" + localType);
                    // Example for localType 1: perent 45 shows the progress view with the label
                    // plus "45%", and perent 100 shows the label alone. The refresh view is hidden
                    // in both cases.
                    if (localType == 1) {
                        if (holder.getView(R.id.tv_download_progress) != null && holder.getView(R.id.tv_download_refresh) != null) {
                            // The initial 0% text is always overwritten by one of the two setText
                            // calls just below.
                            holder.setVisibility(R.id.tv_download_refresh , View.GONE).setVisibility(R.id.tv_download_progress , View.VISIBLE)
                                    .setText(R.id.tv_download_progress , "已下载0%");
                            if (event.perent == 100) {
                                holder.setText(R.id.tv_download_progress , "已下载");
                            } else {
                                holder.setText(R.id.tv_download_progress , "已下载" + event.perent + "%");
                            }
                        }
                    } else if (localType == 2) {
                        LogUtils2.e("ccm====", "======download======111===");
                        LinearLayout nationDatas = holder.getView(R.id.ll_nation_system_datas);
                        View childView = null;
                        // The child index is assumed to equal the index in nation_list. When
                        // nationIndex is -1 or out of range, getChildAt returns null and nothing changes.
                        if (nationDatas != null && nationDatas.getChildCount() > nationIndex) {
                            childView = nationDatas.getChildAt(nationIndex);
                        }
                        if (childView != null) {
                            LogUtils2.e("ccm====", "======download======222===");
                            TextView download = childView.findViewById(R.id.tv_download_progress);
                            TextView refresh = childView.findViewById(R.id.tv_download_refresh);
                            if (download != null && refresh != null) {
                                if (event.perent == 100) {
                                    LogUtils2.e("ccm====", "======download======333===");
                                    download.setText("已下载");
                                    download.setVisibility(View.VISIBLE);
                                    refresh.setVisibility(View.GONE);
                                } else {
                                    LogUtils2.e("ccm====", "======download======444===");
                                    download.setText("已下载" + event.perent + "%");
                                    refresh.setVisibility(View.GONE);
                                    download.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during the lookup or the view edits is printed and dropped, so one bad
            // event cannot break the main-thread subscriber.
            e.printStackTrace();
        }

    }


    /**
     * Unregisters before the view goes away so no progress event reaches a detached list. Both
     * delegates and the presenter are dereferenced here, so this relies on createAdapter and
     * onInit having run.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        systemDelegate.destroyed = true;
        nationDelegate.destroyed = true;
        presenter.destroy();
        super.onDestroyView();
    }

    /**
     * Registers with EventBus before the first load so that progress events posted during loading
     * are received. A null city from JKApplication is replaced by an empty CityInfo, so the
     * presenter always receives an object.
     */
    @Override
    public void onInit(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        loadingView.showLoading();
        cityInfo = JKApplication.instance().getCityInfo();
        setHasLoadMore(false);
        refreshLayout.setEnabled(false);
        presenter = new AddTestPlacePresenter(this);
        if (cityInfo == null) {
            cityInfo = new CityInfo();
        }
        presenter.loadData(cityInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
