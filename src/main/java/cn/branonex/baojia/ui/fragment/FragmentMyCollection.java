/*
 * Shows the cars saved in the local collection store and lets the user open a car's floor-price
 * screen by tapping it or remove it by long-pressing. A listener registered with a service held by
 * MatchServiceHelper reloads the list from the store and updates a row's match status. When opened
 * from a notification, the fragment starts that service itself and stops it again in onDestroy.
 * The list is reloaded on the first resume and whenever AppConfig.collectionChanged is set, and a
 * prompt to turn on notifications is shown over a non-empty list while they are off.
 */
package cn.branonex.baojia.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.db.CollectionStore;
import cn.branonex.baojia.model.BaseResponse;
import cn.branonex.baojia.model.CollectionCar;
import cn.branonex.baojia.service.CollectionListener;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.ui.adapter.CollectionAdapter;
import cn.branonex.baojia.utils.AppUtils;
import cn.branonex.baojia.utils.MatchServiceHelper;
import cn.branonex.baojia.widget.PageAlertView;

import com.dratetia.libraries.clui.dialog.DialogFactory;
import com.dratetia.support.network.ApiServiceFactory;
import com.dratetia.support.network.RequestParams;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class FragmentMyCollection extends Fragment {
    /**
     * Used only for the server-side delete request on long press.
     */
    ApiService carApi= ApiServiceFactory.create(ApiService.class);
    /**
     * 主视图
     */
    private View rootView;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 布局解析器
     */
    private LayoutInflater inflater;
    /**
     * 列表视图控件
     */
    private ListView listView;
    /**
     * 页面提示布局
     */
    private PageAlertView alertView;
    /**
     * 适配器
     */
    private CollectionAdapter adapter;
    /**
     * 是否为拉取状态栏消息进入的收藏列表页
     */
    private boolean pushEnter;

    /**
     * 收藏列表数据存储辅助类
     */
    private CollectionStore collectionStore;

    /**
     * Its service field may be null, and then no listener is registered.
     */
    private MatchServiceHelper serviceManager;

    /**
     * Kept so that onDestroy can remove the same listener instance from the service.
     */
    private CollectionListener serviceListener;

    /**
     * Makes the first onResume load the list even when AppConfig.collectionChanged is false.
     */
    private boolean firstResume = true;
    /**
     * Prompt that opens the notification settings; loadData, onResume and the delete path decide
     * when it shows.
     */
    View notifyGoView;

    /**
     * initView must run before binding because the listener callbacks use the adapter. From a
     * notification, binding waits until the started service reports ready; otherwise it binds at
     * once to whatever service the helper already holds.
     */
    private void startLoading() {
        initView();

        if (pushEnter) {
            serviceManager.startService(true, new MatchServiceHelper.ServiceReadyCallback() {
                @Override
                public void onServiceReady() {
                    bindCollectionService();
                }
            });
        } else {
            bindCollectionService();
        }
    }

    /**
     * 创建收藏列表
     */
    public static Fragment newInstance(boolean pushEnter) {
        // 创建新收藏列表
        Fragment fragment = new FragmentMyCollection();
        // The boolean is read back in onCreate under the same key.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPushEnter", pushEnter);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With no service available, nothing is registered and the list updates only through onResume.
     */
    private void bindCollectionService() {
        if (serviceManager.service != null) {
            serviceListener = new CollectionListener() {
                @Override
                public void onRefresh() {
                    loadData();
                }

                @Override
                public void onMatchStatusChanged(CollectionCar car, boolean matched) {
                    // Finds the first row equal to the given car and sets status 2 when it is
                    // matched or 1 when it is not, then refreshes once and stops. A car not in the
                    // list changes nothing.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.getItem(i).equals(car)) {
                            adapter.getItem(i).setMatchStatus(matched ? 2 : 1);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }

                @Override
                public void onDataEmpty() {

                }
            };
            serviceManager.service.addListener(serviceListener);
        }
    }

    private void initView() {
        alertView = rootView.findViewById(R.id.bj_alert);
        listView = rootView.findViewById(R.id.car_listView);
        adapter = new CollectionAdapter(getActivity());

        notifyGoView = rootView.findViewById(R.id.notify_go_view);
        notifyGoView.setVisibility(View.GONE);
        notifyGoView.findViewById(R.id.go_look_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system notification settings for this app's package.
                AppUtils.openNotificationSettings(v.getContext(), getActivity().getPackageName());
            }
        });

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are checked against the adapter range after the header offset, so taps
                // on header or footer rows are ignored. For example, with one header and three
                // rows, only positions 1 to 3 are used.
                int headerViewCount = listView.getHeaderViewsCount();
                if (position >= headerViewCount && position < (adapter.getCount() + headerViewCount)) {
                    CollectionCar carModel = adapter.getItem(position - headerViewCount);
                    AskFloorPriceActivity.enterActivity(getContext(), carModel.getCarID(), carModel.getCityID(), carModel.getCityName(), "FavSec", position);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int headerViewCount = listView.getHeaderViewsCount();
                if (position >= headerViewCount && position < (adapter.getCount() + headerViewCount)) {
                    final CollectionCar carModel = adapter.getItem(position - headerViewCount);
                    DialogFactory.newAlertBuilder(getActivity())
                            .setTitle("你确定将此车款从车库里面移除吗？")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The id sent is "cityId-carId". For example, city "1" and car
                                    // "2" give "1-2", sent as the parameter ids[0].
                                    ArrayList<String> carIds = new ArrayList<>();
                                    carIds.add(carModel.getCityID() + "-" + carModel.getCarID());

                                    RequestParams params = new RequestParams();
                                    if (carIds.size() > 0) {
                                        for (int i = 0, size = carIds.size(); i < size; i++) {
                                            params.put("ids[" + i + "]", carIds.get(i));
                                        }
                                    }

                                    carApi.deleteCollection(params)
                                            .enqueue(new Callback<BaseResponse>() {

                                                @Override
                                                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                                                    // The local store and its match record are changed
                                                    // only on a code-1 response.
                                                    if (response.body() != null && response.body().getCode() == 1) {
                                                        collectionStore.delete(carModel);
                                                        collectionStore.deleteMatch(carModel);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<BaseResponse> call, Throwable throwable) {
                                                }

                                            });
                                    // The row leaves the adapter at once, without waiting for the
                                    // request to finish.
                                    adapter.getData().remove(carModel);
                                    adapter.notifyDataSetChanged();
                                    // Removing the last row swaps the list for the
                                    // empty-collection alert, with the same text loadData uses.
                                    if (adapter.getCount() == 0) {
                                        notifyGoView.setVisibility(View.GONE);
                                        alertView.show("询价车款会自动收录到车库，我们会\n第一时间通知您最新报价", R.drawable.bj_nocontent_image_sort_normal);
                                    }
                                }
                            }).setNegativeButton("取消", null).show();
                }
                // Returning true consumes the long press, so the tap listener does not also open
                // the car.
                return true;
            }

        });

    }

    /**
     * Rebuilds the list from the local store each time instead of from the server.
     * notifyDataSetChanged runs after both branches, so an empty result also clears rows already
     * on screen.
     */
    private void loadData() {
        List<CollectionCar> list = collectionStore.queryAll();
        adapter.clear();
        if (list != null && list.size() > 0) {
            adapter.addData(list);
            alertView.hide();
            // The notification prompt is shown only when there are rows and notifications are off.
            // Otherwise it is hidden.
            if (!AppUtils.isNotificationEnabled(getActivity())) {
                notifyGoView.setVisibility(View.VISIBLE);
            } else {
                notifyGoView.setVisibility(View.GONE);
            }
        } else {
            notifyGoView.setVisibility(View.GONE);
            alertView.show("询价车款会自动收录到车库，我们会\n第一时间通知您最新报价", R.drawable.bj_nocontent_image_sort_normal);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            pushEnter = args.getBoolean("isPushEnter");
        }
        // The store and the service helper are created here, before onCreateView calls
        // startLoading, which needs both.
        collectionStore = new CollectionStore(getActivity());
        serviceManager = new MatchServiceHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and set up only once. Later calls return the same view after
        // detaching it from its previous parent.
        if (rootView == null) {
            context = inflater.getContext();
            this.inflater = inflater;
            rootView = inflater.inflate(R.layout.bj_fragment_my_collection, null);
            startLoading();
        } else {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The service is stopped only when this fragment started it, which is the notification
        // entry.
        if (serviceManager.service != null && serviceListener != null) {
            serviceManager.service.removeListener(serviceListener);
        }
        if (pushEnter) {
            serviceManager.stopService();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared changed flag is cleared after reloading, so other screens can set it again to
        // request a refresh.
        if (firstResume || AppConfig.collectionChanged) {
            loadData();
            AppConfig.collectionChanged = false;
            firstResume = false;
        } else if (AppUtils.isNotificationEnabled(getActivity())) {
            // Notifications turned on in the settings the prompt opened hide the prompt.
            notifyGoView.setVisibility(View.GONE);
        }

    }

}
