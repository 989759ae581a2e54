/*
 * Runs a car-type keyword search and lists the results in a RecyclerView. onCreate reads the
 * keyword from the arguments and finishes the host activity when it is empty; otherwise it creates
 * the Retrofit service. onCreateView binds the views, and only when that service exists it wires
 * the listeners and starts the first search. Later searches come from the keyboard's search action
 * or a tap on the alert view, and each one reads the current text of the input box. The loading
 * spinner and the alert view are switched around every request, so at most one of results, the
 * no-data message or the network-error state is shown.
 */
package cn.branonex.baojia.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.model.CityInfo2;
import cn.branonex.baojia.model.SearchCarTypeModel;
import cn.branonex.baojia.ui.adapter.SearchCarTypeResultAdapter;
import cn.branonex.baojia.utils.SearchCarTypeAllDecoration;
import cn.branonex.baojia.widget.PageAlertView;

import com.dratetia.libraries.clui.multitype.Items;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;
public class FragmentSearchCarTypeResult extends Fragment {

    public static final String EXTRA_SEARCH_KEYWORD = "extra_search_car_type_keyword";

    private ApiService searchService;
    private EditText searchInput;
    private RelativeLayout topLayout;
    private RecyclerView resultList;
    private SearchCarTypeResultAdapter adapter;

    private LinearLayout drawerLayout;

    private int screenWidth;

    private String keyword;
    private TextView cancelView;
    private PageAlertView alertView;
    private ProgressBar loadingView;
    private LayoutInflater inflater;

    /**
     * Shows the spinner, clears any old alert, then sends the trimmed input text and the city id.
     * The city id is null when AppConfig.calculator has not been set. The field keyword is
     * overwritten with the text actually searched, so after the first call it no longer holds the
     * argument value.
     */
    private void search() {
        loadingView.setVisibility(View.VISIBLE);
        showErrorState(false);
        keyword = searchInput.getText().toString().trim();
        CityInfo2 cityInfo = AppConfig.calculator;
        String cityId = cityInfo == null ? null : cityInfo.getCityId();
        searchService.searchCarType(keyword, cityId)
                .enqueue(new Callback<SearchCarTypeModel>() {
                    @Override
                    public void onFailure(Call<SearchCarTypeModel> call, Throwable throwable) {
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                        showLoading(false);
                        showErrorState(true);
                    }

                    @Override
                    public void onResponse(Call<SearchCarTypeModel> call, Response<SearchCarTypeModel> response) {
                        // A null activity means the fragment has been detached, so the views are
                        // left untouched.
                        if (getActivity() == null) {
                            return;
                        }
                        showLoading(false);
                        SearchCarTypeModel result = response.body();
                        // A missing body, a null list and an empty list are all treated the same
                        // way: the old rows are removed and a no-data alert is shown. It passes -1
                        // where showErrorState passes a drawable id.
                        if (result == null || result.data == null || result.data.size() == 0) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                            alertView.showAlert("没有搜索到相关数据！", -1);
                            return;
                        }
                        // The model list is copied into a fresh Items container before it is
                        // handed to the adapter.
                        Items items = new Items();
                        items.addAll(result.data);
                        adapter.setItems(items);
                    }
                });
    }

    private void onCancel(View v) {
        getActivity().finish();
    }

    /**
     * IME_NULL covers the Enter key of a hardware keyboard as well as the soft keyboard's search
     * key. Both branches return true, so the event is consumed even when empty input only shows a
     * toast. Any other action returns false, so the default editor handling still runs.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                Toast.makeText(getContext(), "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                return true;
            }
            search();
            return true;
        }
        return false;
    }

    /**
     * The keyword must be non-empty. With null or "" here, onCreate finishes the activity and no
     * search is ever made.
     */
    public static Fragment newInstance(String keyword) {
        FragmentSearchCarTypeResult fragmentSearchCarTypeResult = new FragmentSearchCarTypeResult();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SEARCH_KEYWORD, keyword);
        fragmentSearchCarTypeResult.setArguments(bundle);
        return fragmentSearchCarTypeResult;
    }

    private void showErrorState(boolean hasError) {
        if (hasError) {
            alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
        } else {
            alertView.hideAlert();
        }
    }

    private void showLoading(boolean showLoading) {
        if (showLoading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after onCreateView has looked up the views, because every line here uses those
     * fields.
     */
    private void initView() {
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SearchCarTypeResultAdapter();
        resultList.setAdapter(adapter);
        resultList.addItemDecoration(new SearchCarTypeAllDecoration());
        cancelView.setOnClickListener(this::onCancel);
        // search() reads the input box, not the argument, so prefilling it here is what makes the
        // first search use the passed keyword.
        searchInput.setText(keyword);
        searchInput.setOnEditorActionListener(this::onSearchAction);
        // Tapping the alert, whether it shows the network error or no data, retries with the
        // current input text.
        alertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set by newInstance; with a missing or empty keyword the activity is
        // finished and the service is never created.
        keyword = getArguments().getString(EXTRA_SEARCH_KEYWORD, null);
        if (TextUtils.isEmpty(keyword)) {
            getActivity().finish();
            return;
        }
        // searchService staying null is the signal onCreateView uses to skip setup while the
        // activity finishes.
        searchService = ApiServiceFactory.create(ApiService.class);
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        screenWidth = ScreenUtils.getScreenWidth(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bj_fragment_search_car_type_result, null);
        cancelView = view.findViewById(R.id.tvCancel);
        searchInput = view.findViewById(R.id.etSearch);
        topLayout = view.findViewById(R.id.rlTop);
        resultList = view.findViewById(R.id.rec_result_list);
        drawerLayout = view.findViewById(R.id.drawer_layout);
        alertView = view.findViewById(R.id.subAlert);
        loadingView = view.findViewById(R.id.bj_loading_view);
        // onCreate skipped the setup because there was no keyword; the activity is finishing.
        if (searchService == null) {
            return view;
        }
        initView();
        // The first search starts at once, so the user sees results without pressing search.
        search();
        return view;
    }
}
