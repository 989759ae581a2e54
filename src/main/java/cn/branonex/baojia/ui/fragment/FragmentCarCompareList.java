/*
 * Shows the cars stored locally for comparison in a list, lets the user tick cars and start a
 * comparison of them, and offers an edit mode in which ticked cars are deleted from the list and
 * the store. onAttach creates the store, onCreate registers for EventBus events, and onCreateView
 * inflates the layout once, builds the toolbar and views, and loads the stored cars. Two kinds of
 * state run side by side: selectedIds and selectedCars record what is ticked for comparison, and
 * checkedIds records what is marked in edit mode. Cars are added through the footer button, which
 * opens the brand picker; the picked car then arrives as a CarSelectedEvent.
 */
package cn.branonex.baojia.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.ServiceType;
import cn.branonex.baojia.analytics.Analytics;
import cn.branonex.baojia.manager.CompareManager;
import cn.branonex.baojia.event.CarSelectedEvent;
import cn.branonex.baojia.event.CompareChangedEvent;
import cn.branonex.baojia.model.Car;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.MyCarCollectionActivity;
import cn.branonex.baojia.ui.SelectCarBrandActivity;
import cn.branonex.baojia.ui.adapter.CarCompareListAdapter;
import cn.branonex.baojia.utils.PrefsUtil;
import cn.branonex.baojia.utils.ToastUtils2;
import cn.branonex.baojia.utils.LinkRouter;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.clutils.view.ViewFinder;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentCarCompareList extends Fragment implements View.OnClickListener {

    /**
     * Backs the adapter and is filled by loadCars; the item listener and the delete dialog read
     * cars from it by adapter position.
     */
    private List<Car> carList = new ArrayList<>();

    private CarCompareListAdapter adapter;

    /**
     * Ids ticked for comparison outside edit mode. Each change here is matched in selectedCars so
     * the id count and the car list stay the same length.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    /**
     * Created in onAttach, so it exists before onCreateView calls loadCars.
     */
    private CompareManager carStore;

    private View loadingView;

    private RecyclerView recyclerView;


    private ArrayList<Car> selectedCars = new ArrayList<>();
    /**
     * Passed as the second argument of every getCars call.
     */
    private final String defaultFilter = "-1";
    private TextView startButton, postVoteButton, deleteButton, clearButton;
    private View addButton;
    /**
     * Ids marked while in edit mode. toggleEditMode clears it, so marks never carry over from one
     * edit session to the next.
     */
    private List<String> checkedIds = new ArrayList<>();
    private boolean editMode = false;
    /**
     * Set when the add button opens the picker and cleared after a car is added or on resume.
     * While it is false, CarSelectedEvents are ignored, and while it is true a second tap does not
     * open another picker.
     */
    private boolean addingCar = false;
    private View bottomView;
    /**
     * Cached so that onCreateView inflates and initialises the views only on its first call.
     */
    private View rootView;
    private View mainView;
    private static final String HIDE_TITLE_KEY = "is_hide_title";
    private ClToolbar toolbar;
    private boolean hideTitle = false;

    /**
     * 构造一个车型对比列表
     */
    public static Fragment newInstance() {
        return new FragmentCarCompareList();
    }

    /**
     * 构造一个车型对比列表，隐藏Toolbar
     */
    public static Fragment newInstanceHideTitle() {
        Fragment fragment = new FragmentCarCompareList();
        Bundle bundle = new Bundle();
        // onCreateView reads this flag. When it is true, the toolbar is hidden and initToolbar is
        // skipped, so the toolbar field stays null.
        bundle.putBoolean(HIDE_TITLE_KEY, true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Saves the car to the store, appends it to the adapter and marks it as ticked for comparison,
     * so the start button count rises by one. The adapter must already exist, so this only works
     * after initViews.
     */
    private void addCar(Car car) {
        carStore.saveCar(car);
        adapter.addItem(car);
        selectedIds.add(car.getCar_id());
        selectedCars.add(car);
        updateButtonTexts();
    }

    /**
     * Turns each car into a map with four fixed keys, keeping the list order. An empty list gives
     * an empty result.
     */
    private List<Map<String, String>> toCarMaps(List<Car> carList) {
        List<Map<String, String>> maps = new ArrayList<>();
        for (Car car : carList) {
            Map<String, String> carMap = new HashMap<>();
            carMap.put("cartype_id", car.getCar_id());
            carMap.put("car_series_name", car.getSeriesName());
            carMap.put("cartype_name", car.getCar_name());
            carMap.put("car_series_logo", car.getSeriesLogo());
            maps.add(carMap);
        }
        return maps;
    }

    private void loadCars() {
        // The current list size goes in as a string, which is "0" on the first load. A null or
        // empty result leaves the list untouched.
        List<Car> localCars = carStore.getCars("" + carList.size(), defaultFilter);
        if (localCars != null && localCars.size() != 0) {
            carList.addAll(localCars);
            // 选中前10个
            for (int index = 0; index < carList.size(); index++) {
                // With 13 stored cars, indices 0 to 9 are ticked and the loop stops at index 10.
                // This matches the 10-car limit that onClick enforces.
                if (index == 10) {
                    break;
                }
                carList.get(index).setLocal_compare_select(true);
                selectedIds.add(carList.get(index).getCar_id());
                selectedCars.add(carList.get(index));
            }
        }

        // 更新一下按钮上的文字
        updateButtonTexts();

        // The main view is shown and the loading view hidden only after the list reaches the
        // adapter. This replaces the loading state that initViews set.
        mainView.setVisibility(View.VISIBLE);
        adapter.setList(carList);
        loadingView.setVisibility(View.GONE);
    }

    private void initToolbar() {
        if (getContext() == null) {
            return;
        }

        toolbar = rootView.findViewById(R.id.bj_abs_toolbar);

        toolbar.setTitle("车辆对比");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // Id 1 is also looked up in toggleEditMode, which renames this item to a "done" label
        // while edit mode is on. In that mode a tap leaves edit mode instead of opening the
        // collection screen.
        MenuItem item = toolbar.getMenu().add(Menu.NONE, 1, 1, "我的关注");
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();
                if (id == 1) {
                    if (editMode) {
                        toggleEditMode();
                    } else {
                        MyCarCollectionActivity.enter(getContext(), false);
                        Analytics.onEvent(getContext(),"604_duibi","我的关注");
                    }
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });

    }

    private void initViews(ViewFinder find) {
        if (getContext() == null) {
            return;
        }

        mainView = find.find(R.id.bj_car_compare_list_main_view);
        recyclerView = (RecyclerView) find.find(R.id.bj_car_compare_list);
        loadingView = find.find(R.id.bj_loading_view);
        startButton = (TextView) find.find(R.id.bj_car_compare_list_start);
        postVoteButton = (TextView) find.find(R.id.bj_car_compare_list_post_vote);
        bottomView = find.find(R.id.bj_car_compare_list_bottom_view2);
        deleteButton = (TextView) find.find(R.id.bj_car_compare_list_delete);
        clearButton = (TextView) find.find(R.id.bj_car_compare_list_clear);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Added below as the adapter footer, so the add button sits after the last car.
        addButton = LayoutInflater.from(getContext()).inflate(R.layout.bj_car_compare_list_add_button, recyclerView, false);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!addingCar) {
                    addingCar = true;
                    SelectCarBrandActivity.enter(v.getContext());
                    Analytics.onEvent(getContext(),"604_duibi", "添加车型");
                }
            }
        });

        // Uses the application context, so the adapter does not hold on to the activity.
        adapter = new CarCompareListAdapter(getContext().getApplicationContext());
        adapter.setOnItemActionListener(itemListener);
        adapter.addFooterView(addButton);
        recyclerView.setAdapter(adapter);

        startButton.setOnClickListener(this);
        postVoteButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // Stays visible until loadCars hides it.
        loadingView.setVisibility(View.VISIBLE);

        // The vote button stays visible only for the QueryViolations and Dratetia app types.
        if (!TextUtils.equals(AppConfig.appType, ServiceType.QueryViolations.getValue())
                && !TextUtils.equals(AppConfig.appType, ServiceType.Dratetia.getValue())) {
            postVoteButton.setVisibility(View.GONE);
        }
    }

    private CarCompareListAdapter.OnItemActionListener itemListener
            = new CarCompareListAdapter.OnItemActionListener() {
        @Override
        public void onItemClick(View v, int position) {
            // The position indexes carList directly. Outside edit mode a tap flips the car in both
            // selection lists; in edit mode it flips only checkedIds. For example, tapping a
            // ticked car when 3 are ticked drops the start button count to 2.
            String id = carList.get(position).getCar_id();
            Car car = carList.get(position);
            if (editMode) {
                if (checkedIds.contains(id)) {
                    checkedIds.remove(id);
                } else {
                    checkedIds.add(id);
                }
            } else {
                if (selectedIds.contains(id)) {
                    selectedIds.remove(id);
                    selectedCars.remove(car);
                } else {
                    selectedIds.add(id);
                    selectedCars.add(car);
                }
            }
            updateButtonTexts();
        }

        @Override
        public void onItemLongClick(View v, int position) {
            showItemDialog(position);
        }
    };

    private void showItemDialog(final int position) {
        if (getContext() == null) {
            return;
        }

        // The dialog is shown first and its window content then replaced with the custom layout.
        // The width is set to 300 dp converted to pixels.
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.bj_dialog_car_compare_list_edit);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DensityUtils.dp2px(300f);

            window.setAttributes(layoutParams);

            TextView editButton = window.findViewById(R.id.bj_car_compare_list_item_edit);
            editButton.setText("编辑");
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleEditMode();
                    updateButtonTexts();
                    dialog.cancel();
                }
            });
            TextView deleteButton = window.findViewById(R.id.bj_car_compare_list_item_delete);
            deleteButton.setText("删除该车型");
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 标识变更
                    EventBus.getDefault().post(new CompareChangedEvent(true));

                    // The car is read before the adapter removes the row. It is then removed from
                    // the store, the adapter, both selection lists and the checked list, so every
                    // count stays consistent.
                    Car car = carList.get(position);
                    String id = car.getCar_id();
                    carStore.deleteCar(id);
                    adapter.removeItem(position);

                    if (selectedIds.contains(id)) {
                        selectedIds.remove(id);
                        selectedCars.remove(car);
                    }
                    if (checkedIds.contains(id)) {
                        checkedIds.remove(id);
                    }
                    updateButtonTexts();
                    dialog.cancel();
                }
            });
        }
    }

    private void toggleBottomBar(final View view, final boolean show) {
        // Hiding slides the view down by its bottom coordinate; showing runs the same movement in
        // reverse. For example, with a bottom of 1800 px, showing animates translationY from 1800
        // to 0. The view is made visible at the start and set to GONE only at the end of a hide.
        float from = 0, to = view.getBottom();
        if (show) {
            from = view.getBottom();
            to = 0;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", from, to);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!show) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.setDuration(200).start();
    }

    private void updateButtonTexts() {
        // Adds counts to the labels, for example "删除(2)" when two cars are marked. With nothing
        // marked, the bare labels are shown.
        if (checkedIds.size() != 0) {
            deleteButton.setText(String.format("删除(%s)", checkedIds.size()));
        } else {
            deleteButton.setText("删除");
        }
        if (selectedIds.size() != 0) {
            startButton.setText(String.format("开始对比(%s)", selectedIds.size()));
        } else {
            startButton.setText("开始对比");
        }
    }

    /**
     * Each switch clears the marks, tells the adapter the new mode, slides the bottom bar in or
     * out, and renames menu item 1 when a toolbar exists.
     */
    public void toggleEditMode() {
        editMode = !editMode;
        adapter.setEditMode(editMode);
        checkedIds.clear();
        updateButtonTexts();
        toggleBottomBar(bottomView, editMode);
        if (toolbar != null) {
            toolbar.getMenu().findItem(1).setTitle(editMode ? "完成" : "我的关注");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The application context keeps the store independent of this activity instance.
        carStore = new CompareManager(activity.getApplicationContext());
    }

    @Override
    public void onClick(View view) {
        if (getContext() == null) {
            return;
        }

        int id = view.getId();
        if (id == R.id.bj_car_compare_list_start) {
            // A comparison needs between 2 and 10 ticked cars; outside that range a toast is shown
            // and nothing is opened.
            if (selectedIds.size() < 2) {
                ToastUtils2.show(getContext(), "请至少选择2款需要对比的车型");
                return;
            }
            if (selectedIds.size() > 10) {
                ToastUtils2.show(getContext(), "最多只能对比10个车型");
                return;
            }
            String selectedId = "";
            // Joins the ids in the order they were ticked. For example, ticking A, then B, then C
            // gives "A,B,C".
            for (Car car : selectedCars) {
                if(TextUtils.isEmpty(selectedId)) {
                    selectedId = car.getCar_id();
                }else {
                    selectedId = selectedId +","+car.getCar_id();
                }
            }
            BaojiaContainerActivity.enterToCarConfigCompare(getContext(), selectedId);
            Analytics.onEvent(getContext(),"604_duibi","开始对比");
        } else if (id == R.id.bj_car_compare_list_post_vote) {
            // The topic screen is opened only when a courier client is set, but the analytics
            // event is logged either way.
            AppCourierClient courierClient = LinkRouter.courierClient;
            if (courierClient != null) {
                courierClient.enterForumSendTopicActivity(view.getContext(), toCarMaps(selectedCars));
            }
            Analytics.onEvent(getContext(),"604_duibi","发起车型投票");
        } else if (id == R.id.bj_car_compare_list_delete) {
            // Each marked id is deleted from the store. The matching car is then found in carList
            // so it can also be dropped from selectedCars when it was ticked.
            for (String checkedId : checkedIds) {
                carStore.deleteCar(checkedId);
                Car delCar = null;
                for (Car car : carList) {
                    if (TextUtils.equals(car.getCar_id(), checkedId)) {
                        delCar = car;
                        break;
                    }
                }
                if (selectedIds.contains(checkedId)) {
                    selectedIds.remove(checkedId);
                    if (delCar != null) {
                        selectedCars.remove(delCar);
                    }
                }
            }
            adapter.removeItems(checkedIds);
            checkedIds.clear();
            updateButtonTexts();
            // The marks are cleared and edit mode is flipped, which leaves edit mode when this was
            // reached from it.
            toggleEditMode();


        } else if (id == R.id.bj_car_compare_list_clear) {
            // Empties the store and every list, then flips edit mode as the delete branch does.
            carStore.deleteAll();
            checkedIds.clear();
            selectedIds.clear();
            selectedCars.clear();
            adapter.clearItems();
            updateButtonTexts();
            toggleEditMode();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so events are received for the whole life
        // of the fragment rather than only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PrefsUtil.setStatusBarMode(getActivity(),false);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // On later calls the cached view is returned as it is, keeping its list and selections.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_car_compare_list, null);

            if (getArguments() != null) {
                hideTitle = getArguments().getBoolean(HIDE_TITLE_KEY, false);
            }
            if (!hideTitle) {
                initToolbar();
            } else {
                rootView.findViewById(R.id.bj_abs_toolbar).setVisibility(View.GONE);
            }
            initViews(new ViewFinder(rootView));
            loadCars();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        carList = null;
        selectedCars = null;
        super.onDetach();
    }

    @Subscribe
    public void onEventCarSelected(CarSelectedEvent event) {
        final String carId = event.carId;
        // Acts only when the add button started the pick and the id is not empty. A car already in
        // the list shows a toast and returns without clearing addingCar; onResume clears it
        // instead.
        if (addingCar && !TextUtils.isEmpty(carId)) {
            for (Car car : carList) {
                if (TextUtils.equals(carId, car.getCar_id())) {
                    if (getContext() == null) {
                        return;
                    }
                    ToastUtils2.show(getContext().getApplicationContext(), "该车型已在对比列表中");
                    return;
                }
            }
            // Builds the car from the event's fields, ticked for comparison and not marked for
            // deletion. addCar then persists it and updates the counts.
            final Car car = new Car();
            car.setCar_id(carId);
            car.setCar_name(event.carName);
            car.setSeriesLogo(event.seriesLogo);
            car.setSeriesName(event.seriesName);
            car.setLocal_compare_select(true);
            car.setLocal_delete_select(false);
            addCar(car);
            addingCar = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen clears the flag, so the add button works again even if the
        // picker closed without a selection.
        addingCar = false;
    }
}
