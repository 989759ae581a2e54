/*
 * Shows one picture category of a car series as a three-column grid of thumbnails, and opens the
 * full-screen viewer when one is tapped. onCreate reads the intent extras written by enter and
 * parses the optional bottom-button JSON. It then builds the views and requests the first page.
 * Later pages are requested when the footer asks for more, or when a PictureEvent with type 1
 * arrives on EventBus. Each successful page is appended to picModels, which backs the adapter, and
 * is also posted as a PictureEvent; the page field carries the paging position from one call to
 * the next.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.Analytics;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.event.PictureEvent;
import cn.branonex.baojia.model.CarPicModel;
import cn.branonex.baojia.model.PicListResponse;
import cn.branonex.baojia.model.Series;
import cn.branonex.baojia.ui.adapter.HeaderFooterAdapter;
import cn.branonex.baojia.utils.LinkRouter;
import cn.branonex.baojia.widget.FootView;
import cn.branonex.baojia.widget.PageAlertView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.support.network.ApiServiceFactory;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CarPictureDetailActivity extends BaseActionBarActivity {

    public static final String EXTRA_PICTURE_CATA_ID = "extra_picture_cata_id";
    public static final String EXTRA_PICTURE_CATA_NAME = "extra_picture_cata_name";
    public static final String EXTRA_ASK_PRICE_CAR_ID = "extra_ask_price_car_id";
    public static final String EXTRA_CAR_COLOR_ID = "extra_car_color_id";
    public static final String EXTRA_CAR_PICTURE_COUNT = "extra_car_picture_count";
    /**
     * Sent as the page size on every request, and also used to end paging: a page with fewer items
     * than this marks the footer as having no more.
     */
    private static final int PAGE_SIZE = 30;
    private RecyclerView pictureList;
    private LinearLayout bottomLayout;
    private String seriesId, seriesName;
    private String carTypeId;
    private String pictureCataId;//图片类型id
    private String pictureCataName;//图片类型名称
    private String carColorId;
    private String carPictureCount;
    private String carId;//通过carTypeId或askPriceCarId得到的carId

    private Series.BottomButtons bottomButtons;

    /**
     * Raw JSON from the intent, kept so it can be passed unchanged to the viewer; bottomButtons
     * holds its parsed form.
     */
    private String bottomButtonJson;
    /**
     * After each successful response this is overwritten with the page value the server returns,
     * so the next loadData call sends that value; it is compared with "1" to tell a first-page
     * result from a later one.
     */
    private String page = "1";//默认从第一页开始加载
    private MyAdapter adapter;
    private View loadingView;
    private PageAlertView alertView;
    private FootView footView;
    private Gson gson;
    /**
     * Handed to the adapter through setList; each response appends to it instead of replacing it.
     */
    private List<CarPicModel> picModels = new ArrayList<>();
    RequestManager requestManager;
    ColorDrawable placeholderDrawable = new ColorDrawable(0xFFE9E9E9);
    ApiService apiService = ApiServiceFactory.create(ApiService.class);
    private String guidePrice;

    /**
     * Series, car-type, bottom-button and guide-price extras use literal keys that onCreate reads
     * back with the same strings; the other extras use the public constants.
     */
    public static void enter(Context context, String seriesId, String seriesName, String carTypeId, String askPriceCarId,
                             String pictureCataId, String pictureCataName, String carColorId
            , String carPictureCount, String bottomButton, String guidePrice) {
        Intent intent = new Intent(context, CarPictureDetailActivity.class);
        intent.putExtra("extra_string_series_id", seriesId);
        intent.putExtra("extra_string_series_name", seriesName);
        intent.putExtra("extra_string_car_type_id", carTypeId);
        intent.putExtra(EXTRA_ASK_PRICE_CAR_ID, askPriceCarId);
        intent.putExtra(EXTRA_PICTURE_CATA_ID, pictureCataId);
        intent.putExtra(EXTRA_PICTURE_CATA_NAME, pictureCataName);
        intent.putExtra(EXTRA_CAR_COLOR_ID, carColorId);
        intent.putExtra(EXTRA_CAR_PICTURE_COUNT, carPictureCount);
        intent.putExtra("extra_bottom_button", bottomButton);
        intent.putExtra("extra_guide_price", guidePrice);
        context.startActivity(intent);
    }

    private void initView() {
        loadingView = findViewById(R.id.bj_loading_view);
        alertView = findViewById(R.id.bj_alert);
        pictureList = findViewById(R.id.bj_car_pic_detail_list);
        TextView tv_loan = findViewById(R.id.tv_loan);
        TextView tv_ask_price = findViewById(R.id.tv_ask_price);

        bottomLayout = findViewById(R.id.ll_bottom);
        // The bar appears only when the parsed JSON has both a left and a right button, so the
        // click handlers below never reach a null button.
        if (bottomButtons == null || bottomButtons.left_button == null || bottomButtons.right_button == null) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            tv_loan.setText(bottomButtons.left_button.name);
            tv_ask_price.setText(bottomButtons.right_button.name);
            tv_loan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics label falls back to a fixed text when link_from is empty; the
                    // jtexts script travels to LinkRouter in the bundle under the inject-js key.
                    if (TextUtils.isEmpty(bottomButtons.left_button.link_from)) {
                        Analytics.onEvent(v.getContext(), "604_photo", "图片分类页贷款按钮");
                    } else {
                        Analytics.onEvent(v.getContext(), "604_photo", bottomButtons.left_button.link_from);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_inject_js", bottomButtons.left_button.jtexts);
                    LinkRouter.open(CarPictureDetailActivity.this, bottomButtons.left_button.url, "", bundle);
                }
            });
            tv_ask_price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same pattern as the left button, with the ask-price fallback label.
                    if (TextUtils.isEmpty(bottomButtons.right_button.link_from)) {
                        Analytics.onEvent(v.getContext(), "604_photo", "图片分类页询价按钮");
                    } else {
                        Analytics.onEvent(v.getContext(), "604_photo", bottomButtons.right_button.link_from);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_inject_js", bottomButtons.right_button.jtexts);
                    LinkRouter.open(CarPictureDetailActivity.this, bottomButtons.right_button.url, "", bundle);
                }
            });
        }

        //加载更多 尾部
        footView = new FootView(mContext, R.drawable.bj_selector_shape_list_item_white);

        adapter = new MyAdapter();

        //加载数据过程中显示加载状态
        loadingView.setVisibility(View.VISIBLE);
        // Three columns, to match the square cells of one third of the screen width set in
        // onBindItemViewHolder.
        pictureList.setLayoutManager(new GridLayoutManager(this, 3));
        adapter.setList(picModels);
        adapter.addFooterView(footView);
        pictureList.setAdapter(adapter);
        // The footer needs the list to drive load-more; its getMore callback reuses loadData with
        // whatever page is current.
        footView.setListView(pictureList);
        footView.setOnMoreListener(new FootView.LoadMoreListener() {
            @Override
            public void getMore() {
                loadData();
            }
        });
    }

    private void loadData() {
        apiService.getCarPictureList(seriesId, carTypeId, carColorId, pictureCataId, page, PAGE_SIZE).enqueue(new Callback<PicListResponse>() {
            @Override
            public void onFailure(Call<PicListResponse> call, Throwable throwable) {
                // Callbacks that arrive after the activity is gone return early so no view is
                // touched.
                if (isActivityDead()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // A first-page failure replaces the screen with a network alert; a later failure
                // keeps the loaded grid and turns the footer into a tap-to-retry message. Page is
                // left unchanged, so the retry asks for the same page.
                if (TextUtils.equals(page, "1")) {
                    alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
                } else {
                    footView.showMessage("点击重新加载", true);
                    alertView.hide();
                }
            }

            @Override
            public void onResponse(Call<PicListResponse> call, Response<PicListResponse> response) {
                if (isActivityDead()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                PicListResponse listResponse = response.body();
                // A null body, a code other than 1, or a missing or empty list all end paging; the
                // empty-state alert appears only on page "1", so an empty later page just stops
                // the footer.
                if (listResponse == null || listResponse.getCode() != 1 || listResponse.getData() == null || listResponse.getData().getList() == null
                        || listResponse.getData().getList().size() == 0) {
                    footView.setNoMore();
                    if (TextUtils.equals(page, "1")) {
                        alertView.showAlert("没有相关图片", R.drawable.bj_alert_history);
                    }
                    return;
                }
                page = listResponse.getData().getPage();
                picModels.addAll(listResponse.getData().getList());
                PictureEvent pictureEvent = new PictureEvent();
                // The event carries only this page's items, not the whole accumulated list.
                pictureEvent.pictureList = listResponse.getData().getList();
                EventBus.getDefault().post(pictureEvent);

                adapter.notifyDataSetChanged();
                alertView.hide();
                // With PAGE_SIZE 30, a page of 12 items ends paging, while a full page of 30 lets
                // the footer request again.
                if (listResponse.getData().getList().size() < PAGE_SIZE) {
                    footView.setNoMore();
                } else {
                    footView.setLoading(false);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_car_picture_detail);
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        requestManager = Glide.with(this);
        gson = new Gson();
        seriesId = getIntent().getStringExtra("extra_string_series_id");
        seriesName = getIntent().getStringExtra("extra_string_series_name");
        carTypeId = getIntent().getStringExtra("extra_string_car_type_id");
        // carId prefers the car-type id and falls back to the ask-price car id; for example, an
        // empty carTypeId with an ask-price id of "88" gives carId "88".
        carId = TextUtils.isEmpty(carTypeId) ? getIntent().getStringExtra(EXTRA_ASK_PRICE_CAR_ID) : carTypeId;
        pictureCataId = getIntent().getStringExtra(EXTRA_PICTURE_CATA_ID);
        pictureCataName = getIntent().getStringExtra(EXTRA_PICTURE_CATA_NAME);
        carColorId = getIntent().getStringExtra(EXTRA_CAR_COLOR_ID);
        carPictureCount = getIntent().getStringExtra(EXTRA_CAR_PICTURE_COUNT);
        guidePrice = getIntent().getStringExtra("extra_guide_price");
        bottomButtonJson = getIntent().getStringExtra("extra_bottom_button");
        if (!TextUtils.isEmpty(bottomButtonJson)) {
            // Parsed only when present; otherwise bottomButtons stays null and initView hides the
            // bar.
            bottomButtons = gson.fromJson(bottomButtonJson, Series.BottomButtons.class);
        }
        setTitle(seriesName + " " + pictureCataName + "图片");
        // initView must run before loadData, because the response callbacks use the loading view,
        // alert, footer and adapter that it sets up.
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 大图浏览页请求加载下一页
    @Subscribe
    public void onEventCarPhote(PictureEvent event) {
        // Only type 1 triggers a fetch; the event that loadData posts sets pictureList and does
        // not set type.
        if (event.type == 1) {
            loadData();
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private View itemLayout;

        public MyHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.bj_car_pic_item);
            itemLayout = itemView.findViewById(R.id.bj_car_pic_item_layout);
        }
    }

    public class MyAdapter extends HeaderFooterAdapter<MyHolder, CarPicModel> {

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        protected MyHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(CarPictureDetailActivity.this).inflate(R.layout.bj_row_car_pic, parent, false));
        }

        @Override
        protected void onBindItemViewHolder(MyHolder viewHolder, int position) {
            final CarPicModel item = getItem(position);
            // Cells are square at one third of the screen width; for example, a 1080-pixel screen
            // gives 360 by 360.
            int width = ScreenUtils.getScreenWidth(getApplicationContext()) / 3;
            ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            viewHolder.itemView.setLayoutParams(layoutParams);
            requestManager.load(item.getLowSizePic()).placeholder(placeholderDrawable).into(viewHolder.imageView);
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the viewer at the tapped position with the adapter's whole list,
                    // passing carId in two places along with the picture count, the raw
                    // bottom-button JSON and the guide price.
                    CarShowPhotoActivity.enter(CarPictureDetailActivity.this, (ArrayList) getList(), position, carId,
                            carPictureCount, 2, carId, bottomButtonJson, guidePrice);
                }
            });
        }

        @Override
        public void setList(List<CarPicModel> list) {
            // Refreshes the grid as soon as a new backing list is set.
            super.setList(list);
            notifyDataSetChanged();
        }
    }
}
