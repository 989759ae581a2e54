/*
 * Shows a car-brand list split into letter sections with a side index and, in home-list mode, a
 * header holding tools, ads, shop and recommendation widgets that a home-data request fills.
 * newInstance stores the mode, and onCreateView builds the view once and caches it in rootView.
 * initViews and initListViews then wire the views before starting the brand, home and depreciation
 * requests, whose callbacks write into those views. Tapping a brand, either a list row or a
 * recommended brand tag, opens the right drawer and loads that brand's series into it; tapping a
 * series opens its detail screen. Pull-to-refresh, allowed only in home-list mode, reruns the
 * requests and ends through a local broadcast once two flags set by the home-data callbacks are
 * both true.
 */
package cn.branonex.baojia.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ServiceType;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.event.AskPriceEvent;
import cn.branonex.baojia.model.AspectRatio;
import cn.branonex.baojia.model.BrandTag;
import cn.branonex.baojia.model.CarBrand;
import cn.branonex.baojia.model.CarListResponse;
import cn.branonex.baojia.model.CarSeries;
import cn.branonex.baojia.model.ConditionTag;
import cn.branonex.baojia.model.DepreciateResponse;
import cn.branonex.baojia.model.HomeDataResponse;
import cn.branonex.baojia.model.ReferInfo;
import cn.branonex.baojia.model.SeriesGroupResponse;
import cn.branonex.baojia.model.ShortTips;
import cn.branonex.baojia.model.ToolsBoxConfig;
import cn.branonex.baojia.analytics.Analytics;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.baojia.ui.DepreciateActivity;
import cn.branonex.baojia.ui.adapter.BrandAdapter;
import cn.branonex.baojia.ui.fragment.extracarlist.MulitTypeCarRankActivity;
import cn.branonex.baojia.utils.AdIds;
import cn.branonex.baojia.utils.BaojiaPrefs;
import cn.branonex.baojia.utils.ImageUrlUtils;
import cn.branonex.baojia.utils.LinkRouter;
import cn.branonex.baojia.utils.PrefsUtil;
import cn.branonex.baojia.widget.CloseableAdWrapper;
import cn.branonex.baojia.widget.DepreciateMainView;
import cn.branonex.baojia.widget.FragmentCarServicesBoxDecoration;
import cn.branonex.baojia.widget.NewHotTagView;
import cn.branonex.baojia.widget.PageAlertView;
import cn.branonex.baojia.widget.PtrDefaultHeader;
import cn.branonex.baojia.widget.SelectHotCarSeriesWidget;
import cn.branonex.baojia.widget.ShopView;
import cn.branonex.baojia.widget.TopTipView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.libraries.clui.sidebar.CLSideBarView;
import com.dratetia.libraries.clui.sidebar.SideBarIndexer;
import com.dratetia.support.ad.business.MixedAdBannerView;
import com.dratetia.support.ad.business.adapter.MixedInfoAdBannerAdapter;
import com.dratetia.support.ad.data.AdData2;
import com.dratetia.support.ad.view.AdBannerView;
import com.dratetia.support.ad.view.AdStateListener2;
import com.dratetia.support.ad.view.AdTextLinkView;
import com.dratetia.support.clutils.utils.ActivityUtils;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.config.OnlineConfig;
import com.dratetia.support.network.ApiServiceFactory;
import com.dratetia.support.toolsbox.ToolsBoxManager;
import com.dratetia.support.toolsbox.ToolsBoxModel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hb.views.PinnedSectionListView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FragmentCarTypeList extends Fragment {

    /**
     * Action of the local broadcast sent by notifyListRefreshed and notifyDataRefreshed;
     * refreshCompleteReceiver listens for it only while a pull-to-refresh is running.
     */
    private static final String REFRESH_COMPLETE_ACTION = "com.android.action.REFRESH_COMPLETE";
    private static final byte REFRESH_COMPLETE_ACTION_TYPE = 0x05;

    /**
     * Argument key read in onCreateView. TYPE_PICK_BRAND adds a "全部车型" first row whose tap ends
     * the host activity with RESULT_OK. TYPE_HOME_LIST is also the default when no argument is
     * set, and it adds the list header, tools grid, ads and pull-to-refresh.
     */
    public static final String EXTRA_TYPE_KEY = "extra_type";
    public static final int TYPE_PICK_BRAND = 1000;
    public static final int TYPE_HOME_LIST = 1001;

    /**
     * A single static placeholder drawable shared by every Glide load in brand rows and in the
     * tools grid, across all instances of this fragment.
     */
    public static ColorDrawable placeholderDrawable = new ColorDrawable(0xffe9e9e9);
    /**
     * Position ids handed to the header text-link ad in initTextLinkAd.
     */
    public static final String[] TEXT_LINK_AD_IDS = new String[]{"1177", "1178", "1179"};

    private TextView scrollTip;
    private PtrFrameLayout refreshLayout;
    private PtrDefaultHeader refreshHeader;
    private PtrHandler refreshHandler;
    private LocalBroadcastManager broadcastManager;
    /**
     * Bound to the main looper so that loadBoxes, which runs on a pool thread, can post its grid
     * and badge refresh back to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private TopTipView topTipView;
    private RelativeLayout headerContainer;
    private NewHotTagView hotTagView;
    private ShopView shopView;

    private RecyclerView functionRecyclerView;
    private GridLayoutManager functionLayoutManager;
    /**
     * Created only in home-list mode, inside initListViews, together with functionRecyclerView.
     */
    private FunctionAdapter functionAdapter;

    private LinearLayout adTextLinkLayout;
    private AdTextLinkView adTextLinkView;


    private View loadingView;
    private int screenWidth;

    private RelativeLayout rightDrawerLayout;
    private SelectHotCarSeriesWidget hotSeriesWidget;
    private PageAlertView subPageAlert;

    RequestManager glideManager;
    private ToolsBoxManager toolsBoxManager;
    /**
     * Set the first time showCarIntoTip actually shows the tip, so later calls do nothing for the
     * rest of this fragment instance's life.
     */
    private boolean carIntoTipShown;
    private DepreciateMainView depreciateView;
    /**
     * Current tools list from toolsBoxManager. loadHomeData replaces it from storage, loadBoxes
     * replaces it after saving server boxes, and the tab badge is recounted from it.
     */
    private List<ToolsBoxModel> toolsBoxList;

    private FrameLayout tipContainer;

    /**
     * Name of a SharedPreferences file, not a key. It holds per-brand flags written on each brand
     * click and is wiped in loadCarTypeData when the server list version goes down.
     */
    private final String RED_POINT_PREF_KEY = "hide_red_point";

    /**
     * 汽车品牌选择
     */
    class BrandListAdapter extends BaseAdapter implements SectionIndexer, SideBarIndexer, PinnedSectionListView.PinnedSectionListAdapter {

        /**
         * Row types of the flattened list: each section contributes one TYPE_HEADER row followed
         * by its brands as TYPE_ITEM rows.
         */
        static final int TYPE_ITEM = 0;
        static final int TYPE_HEADER = 1;
        /**
         * Prefix of the per-brand flag stored in the RED_POINT_PREF_KEY file; the brand's master
         * id is appended to it.
         */
        static final String HIDE_BRAND_TIP_PREF_KEY = "hide_brand_tip";

        /**
         * Ordered sections, each a title and its brands. buildBrandIndex fills it once, and every
         * position calculation below walks this list from the start.
         */
        List<Pair<String, List<CarBrand>>> sections = new ArrayList<>();

        /**
         * Rows are all brands plus one header per section. For section A with 2 brands and B with
         * 3 this is 2 + 3 + 2 = 7 rows: header A at 0, A brands at 1-2, header B at 3, B brands at
         * 4-6.
         */
        @Override
        public int getCount() {
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                count += sections.get(i).second.size();
            }
            return count + sections.size();
        }

        /**
         * Finds the section whose span covers the position; the span of section i starts at its
         * header, count + i, and the brand index is position - count - i - 1. In the 2/3 example,
         * position 5 misses section 0 (span 0-2) and falls in section 1 (span 3-6) with count 2,
         * giving brand 5 - 2 - 1 - 1 = 1, the second B brand. Header positions return null.
         */
        @Override
        public CarBrand getItem(int position) {
            if (getItemViewType(position) == TYPE_ITEM) {
                int count = 0;
                for (int i = 0; i < sections.size(); i++) {
                    if (position >= count + i && position <= count + i + sections.get(i).second.size()) {
                        return sections.get(i).second.get(position - count - i - 1);
                    }
                    count += sections.get(i).second.size();
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Only header rows stay pinned at the top of the PinnedSectionListView while the list
         * scrolls.
         */
        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == TYPE_HEADER;
        }

        /**
         * buildBrandIndex checks this so that sections are built only once; later refreshes leave
         * a filled list as it is.
         */
        private boolean isDataEmpty() {
            return sections == null || sections.size() == 0;
        }

        /**
         * A position is a header when it equals count + i for some section i, count being the
         * brands in all earlier sections. Every other position, including those past the end,
         * reports TYPE_ITEM.
         */
        @Override
        public int getItemViewType(int position) {
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position == count + i) {
                    return TYPE_HEADER;
                }
                count += sections.get(i).second.size();
            }
            return TYPE_ITEM;
        }

        /**
         * Clamps the section into range first. With no sections the clamp yields -1, the loop does
         * not run and 0 is returned. Results are adapter positions without list header views,
         * unlike those of getToSelectionPosition.
         */
        @Override
        public int getPositionForSection(int section) {
            if (section < 0) section = 0;
            if (section >= sections.size()) section = sections.size() - 1;
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (section == i) {
                    return count + i;
                }
                count += sections.get(i).second.size();
            }
            return 0;
        }

        /**
         * Uses the same span test as getItem, so a header row maps to its own section. Positions
         * past the last span give -1.
         */
        @Override
        public int getSectionForPosition(int position) {
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position >= count + i && position <= count + i + sections.get(i).second.size()) {
                    return i;
                }
                count += sections.get(i).second.size();
            }
            return -1;
        }

        /**
         * Header rows reuse a holder kept as the view tag, and the text is the title of the
         * section that covers the position.
         */
        public View getSectionHeaderView(int position, View view, ViewGroup parent) {
            SectionHeaderHolder holder = null;
            if (view == null) {
                holder = new SectionHeaderHolder();
                view = layoutInflater.inflate(R.layout.bj_view_city_header, parent, false);
                holder.headerText = view.findViewById(R.id.header);
                view.setTag(holder);
            } else {
                holder = (SectionHeaderHolder) view.getTag();
            }
            CharSequence headerStr = sections.get(getSectionForPosition(position)).first;
            holder.headerText.setText(headerStr);
            return view;
        }

        /**
         * Titles in section order: the sorted TreeMap keys, preceded by "全部车型" in pick-brand mode.
         */
        @Override
        public String[] getSections() {
            String[] titles = new String[sections.size()];
            for (int i = 0; i < titles.length; i++) {
                titles[i] = sections.get(i).first;
            }
            return titles;
        }

        /**
         * Called by the side bar. '$' jumps to the very top, and other letters match the first
         * character of a section title, ignoring case. The result is a ListView position, so list
         * header views are added: with one header view, key 'B' after a 2-brand section A gives 1
         * + 2 + 1 = 4. A letter with no section gives -1.
         */
        @Override
        public int getToSelectionPosition(char key) {
            if (TextUtils.equals("$", String.valueOf(key))) {
                return 0;
            }

            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (("" + key).equalsIgnoreCase("" + sections.get(i).first.charAt(0))) {
                    return carListView.getHeaderViewsCount() + count + i;
                }
                count += sections.get(i).second.size();
            }
            return -1;
        }

        /**
         * Header rows go to getSectionHeaderView. Item rows reuse a BrandViewHolder from the view
         * tag and get a fresh click listener on every bind, because recycled rows change the
         * captured position and brand.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            if (itemViewType == TYPE_HEADER) {
                return getSectionHeaderView(position, convertView, parent);
            }

            BrandViewHolder holder;
            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.bj_layout_new_row_brand_item, null);
                holder = new BrandViewHolder().bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (BrandViewHolder) convertView.getTag();
            }

            final CarBrand brand = getItem(position);
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlocks the drawer so it can be opened; the drawer listener in initViews
                    // locks it again once it closes.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    // In pick-brand mode, position 1 is the single row under the "全部车型" header.
                    // Choosing it clears the saved brand id and name and ends the host activity
                    // with RESULT_OK.
                    if (listType == TYPE_PICK_BRAND && position == 1) {
                        PrefsUtil.putString(context, "car_brand_id", null);
                        PrefsUtil.putString(context, "car_brand_name", "");
                        ((Activity) context).setResult(Activity.RESULT_OK);
                        ((Activity) context).finish();
                    } else {
                        // For any other brand, the drawer opens and the series list is cleared at
                        // once, so the previous brand's series don't show while loading. The brand
                        // name is kept for the ReferInfo of a later series click.
                        Analytics.onEvent(context, "582_pplb", brand.getName());
                        drawerLayout.openDrawer(rightDrawerLayout);
                        subListAdapter.clearData();
                        subListAdapter.notifyDataSetChanged();

                        selectedBrandName = brand.getName();
                        loadSeriesByBrand(brand.getMasterID(), brand.getName(), "homeBrandList");
                        notifyDataSetChanged();
                    }
                    // Marks this brand as seen in the RED_POINT_PREF_KEY file. This runs on every
                    // click, the "全部车型" row included.
                    view.getContext().getSharedPreferences(RED_POINT_PREF_KEY, Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean(HIDE_BRAND_TIP_PREF_KEY + brand.getMasterID(), true)
                            .apply();
                }
            });
            if (brand != null) {
                holder.brandName.setText(brand.getName());
                // A cover photo equal to "全部车型" is the marker set by buildBrandIndex for the
                // all-models row, which has no logo to show.
                if ("全部车型".equals(brand.getCoverPhoto())) {
                    holder.brandImage.setVisibility(View.GONE);
                } else if (brand.getCoverPhoto() != null) {
                    holder.brandImage.setVisibility(View.VISIBLE);
                    // Fills the "{0}" placeholder of the cover photo URL template with 1 before
                    // the logo is loaded.
                    String icon = brand.getCoverPhoto().replace("{0}", "1");
                    glideManager.load(icon).placeholder(placeholderDrawable).into(holder.brandImage);
                }
                // Tag images are rebuilt on each bind, because a recycled row may still hold the
                // tag views of another brand.
                if (brand.newTags == null || brand.newTags.length == 0) {
                    holder.tagContainer.setVisibility(View.GONE);
                } else {
                    holder.tagContainer.setVisibility(View.VISIBLE);
                    holder.tagContainer.removeAllViews();
                    for (String tag : brand.newTags) {
                        SimpleDraweeView draweeView = new SimpleDraweeView(holder.brandImage.getContext());
                        draweeView.setImageURI(tag);

                        // Each tag is 18dp high and as wide as its parsed aspect ratio allows, in
                        // integer math: at density 3 a 3:2 tag is 54 * 3 / 2 = 81 px wide. If the
                        // URL yields a zero width or height, the view keeps default layout params.
                        AspectRatio aspectRatio = ImageUrlUtils.parseSize(tag);
                        if (aspectRatio.width != 0 && aspectRatio.height != 0) {
                            LinearLayout.LayoutParams layoutParams =
                                    new LinearLayout.LayoutParams(
                                            DensityUtils.dp2px(18.0F) * aspectRatio.width / aspectRatio.height,
                                            DensityUtils.dp2px(18.0F));
                            layoutParams.setMargins(DensityUtils.dp2px(5.0F), 0, 0, 0);
                            draweeView.setLayoutParams(layoutParams);
                        }
                        holder.tagContainer.addView(draweeView);
                    }
                }
            } else {
                // Header rows have already returned above, so this logs an item position for which
                // getItem found no brand.
                Log.d("entry", "entry " + position + " is null");
            }
            return convertView;
        }

        private class BrandViewHolder {
            View row;
            ImageView brandImage;
            TextView brandName;
            LinearLayout tagContainer;


            protected BrandViewHolder bindViews(View v) {
                row = v.findViewById(R.id.row);
                brandImage = v.findViewById(R.id.brand_img);
                brandName = v.findViewById(R.id.brand_name);
                tagContainer = v.findViewById(R.id.ll_tags);
                return this;
            }
        }

        private class SectionHeaderHolder {
            TextView headerText;
        }
    }


    /**
     * 汽车列表
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView carImage;
        TextView carName;

        public ViewHolder(View itemView) {
            super(itemView);
            carImage = itemView.findViewById(R.id.car_img);
            carName = itemView.findViewById(R.id.car_name);
        }
    }


    private PageAlertView pageAlert;
    private LayoutInflater layoutInflater;
    private ListView subListView;
    private PinnedSectionListView carListView;
    private DrawerLayout drawerLayout;
    private int listType;
    private BrandAdapter subListAdapter;
    private String selectedBrandName;
    private BrandListAdapter brandAdapter;
    private CLSideBarView sideBarView;

    private char[] sectionLetters = new char[]{
            '$', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
            'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#'};
    private String sourceTag;
    private Context context;
    private TextView conditionMoreTitle;
    private TextView conditionMoreClose;
    private boolean listRefreshed = false;
    private boolean dataRefreshed = false;
    ApiService carApi = ApiServiceFactory.create(ApiService.class);
    private Call<SeriesGroupResponse> seriesCall;

    /**
     * Stores the list type in the arguments; onCreateView reads it back and falls back to
     * TYPE_HOME_LIST when it is absent.
     */
    public static Fragment newInstance(int type) {
        Fragment fragment = new FragmentCarTypeList();
        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_TYPE_KEY, type);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers getAskPriceEvent with EventBus; onDestroy unregisters it to keep the pair
        // balanced.
        EventBus.getDefault().register(this);
        glideManager = Glide.with(getActivity());
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused when the view is recreated. context,
        // layoutInflater, toolsBoxManager and listType are set before initViews, because initViews
        // and the requests it starts use them.
        if (null == rootView) {
            broadcastManager = LocalBroadcastManager.getInstance(context = inflater.getContext());
            toolsBoxManager = new ToolsBoxManager(context, new ToolsBoxConfig());
            layoutInflater = inflater;

            rootView = inflater.inflate(R.layout.bj_fragment_cartype_pick, container, false);
            Bundle bundle = getArguments();
            listType = bundle != null ? bundle.getInt(EXTRA_TYPE_KEY, TYPE_HOME_LIST) : TYPE_HOME_LIST;
            initViews();
        } else {
            // A reused root may still hang on its old container, and a view can have only one
            // parent, so it is detached before being returned.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }


    /**
     * 加载车型数据
     */
    private void loadCarTypeData() {
        // Fetches all brands. On success it hides the loader, compares the server version with the
        // stored one and passes the data to buildBrandIndex; a response with any other code leaves
        // the list as it was.
        carApi.getCarBrandList().enqueue(new Callback<CarListResponse>() {
            @Override
            public void onResponse(Call<CarListResponse> call, Response<CarListResponse> response) {
                // Drops callbacks that arrive after the fragment has left its activity, since the
                // views and prefs below need it.
                if (getActivity() == null) return;
                loadingView.setVisibility(View.GONE);
                CarListResponse carListResponse = response.body();
                if (carListResponse != null && carListResponse.getCode() == 1) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    int localVersionCode = preferences.getInt("version_code_car_type_list", 0);
                    int latestVersionCode = carListResponse.getVersionCode();
                    // Per-brand flags are wiped only when the server version is below the stored
                    // one, while the new version is stored on every success. For example, stored
                    // 12 and server 10 clears the flags and saves 10.
                    boolean cleanRedPoint = (latestVersionCode < localVersionCode);
                    preferences.edit().putInt("version_code_car_type_list", latestVersionCode).apply();
                    if (cleanRedPoint) {
                        getActivity().getSharedPreferences(RED_POINT_PREF_KEY, Context.MODE_PRIVATE).edit().clear().apply();
                    }
                    buildBrandIndex(carListResponse);
                }
            }

            @Override
            public void onFailure(Call<CarListResponse> call, Throwable error) {
                if (getActivity() == null) return;
                // Shows the error page only while no brands are listed, so an existing list stays
                // visible after a failed refresh.
                if (brandAdapter.getCount() == 0) {
                    pageAlert.showAlert("网络异常", R.drawable.bj_icon_network_error);
                } else {
                    pageAlert.hide();
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 加载贬值率
     */
    private void loadDepreciateData() {
        // Loads the depreciation summary into depreciateView. Failures are ignored and the view
        // keeps its content; onResume reloads it when BaojiaPrefs asks for it.
        ApiService service = ApiServiceFactory.create(ApiService.class);
        service.getDepreciateMain().enqueue(new Callback<DepreciateResponse>() {
            @Override
            public void onResponse(Call<DepreciateResponse> call, Response<DepreciateResponse> response) {
                if (null == getActivity()) {
                    return;
                }
                DepreciateResponse depreciateResponse = response.body();
                if (depreciateResponse != null) {
                    depreciateView.setMainView(depreciateResponse.data);
                }
            }

            @Override
            public void onFailure(Call<DepreciateResponse> call, Throwable throwable) {

            }
        });
    }

    /**
     * 加载子车型数据
     */
    private void loadSeriesByBrand(long brandId, String brandName, String from) {
        // Sets the drawer title and shows the loader, cancels any series request still running,
        // and keeps the new call in seriesCall for the stale check in both callbacks.
        conditionMoreTitle.setText(brandName);
        loadingView.setVisibility(View.VISIBLE);
        if (seriesCall != null) {
            seriesCall.cancel();
        }
        seriesCall = carApi.getSeriesByBrand(brandId);
        seriesCall.enqueue(new Callback<SeriesGroupResponse>() {

            private void hideLoading() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<SeriesGroupResponse> call, Response<SeriesGroupResponse> response) {
                // A response for a replaced request fails the identity check and is dropped, so
                // fast brand switching only shows the last brand's series.
                if (call != seriesCall || getActivity() == null) return;

                hideLoading();
                SeriesGroupResponse groupResponse = response.body();
                if (groupResponse != null && groupResponse.getCode() == 1 && groupResponse.getData() != null && !groupResponse.getData().isEmpty()) {
                    List<CarSeries> lists = new ArrayList<>();
                    // Flattens every non-empty group into one list and copies each group's name
                    // onto its series through setBrandName.
                    for (SeriesGroupResponse.SeriesGroup sg : groupResponse.getData()) {
                        if (sg.GroupList != null && sg.GroupList.size() > 0) {
                            for (CarSeries series : sg.GroupList) {
                                series.setBrandName(sg.GroupName);
                                lists.add(series);
                            }
                        }
                    }

                    // When all groups are empty, nothing is replaced and only the loader is
                    // hidden.
                    if (lists.size() > 0) {
                        subListAdapter.clearData();
                        subListAdapter.addData(lists);
                        subListAdapter.notifyDataSetChanged();
                        // Records where this series list was opened from, "homeBrandList" or
                        // "homeBrandRec"; onSeriesItemClick passes it to CarInfoMainActivity.
                        sourceTag = from;
                        if (subListAdapter.getCount() > 0) {
                            subListView.setSelection(0);
                        }
                        if (subListAdapter.getCount() == 0) {
                            subPageAlert.showAlert("暂无报价车型", R.drawable.bj_alert_history);
                        } else
                            subPageAlert.hide();
                    }
                } else {
                    subPageAlert.showAlert("暂无报价车型", R.drawable.bj_alert_history);
                }
            }

            @Override
            public void onFailure(Call<SeriesGroupResponse> call, Throwable error) {
                if (call != seriesCall || getActivity() == null) return;
                hideLoading();
                // As with the brand list, the drawer shows the error page only when it has no
                // series yet.
                if (subListAdapter.getCount() == 0) {
                    subPageAlert.showAlert("网络异常", R.drawable.bj_icon_network_error);
                } else {
                    subPageAlert.hide();
                }
            }
        });
    }

    private View rootView;

    /**
     * Sets up the header text-link ad. Its wrapper layout is shown only after a successful load
     * and is hidden when loading fails or returns nothing.
     */
    private void initTextLinkAd() {
        adTextLinkView.setIds(TEXT_LINK_AD_IDS);
        adTextLinkView.load(this);
        adTextLinkView.setStateListener(new AdStateListener2() {
            @Override
            public void onAdClicked(@org.jetbrains.annotations.NotNull AdData2 adData2) {

            }

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadSuccessful() {
                adTextLinkLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFailed() {
                adTextLinkLayout.setVisibility(View.GONE);
            }

            @Override
            public void onLoadEmpty() {
                adTextLinkLayout.setVisibility(View.GONE);
            }

            @Override
            public void onShown(@org.jetbrains.annotations.NotNull AdData2 adData2) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 加载首页数据
     */
    private void loadHomeData() {

        // Fills the tools grid from toolsBoxManager's stored list first, so it appears before the
        // network answer.
        toolsBoxList = toolsBoxManager.getTools();
        refreshToolsBox(toolsBoxList);

        // Home request for the current area and city. The success path fills the header widgets,
        // and both outcomes mark list and data as refreshed, which lets a running pull-to-refresh
        // end.
        carApi.getHomeData(AppConfig.areaId, AppConfig.cityCode).enqueue(new Callback<HomeDataResponse>() {
            @Override
            public void onResponse(Call<HomeDataResponse> call, Response<HomeDataResponse> response) {
                if (getActivity() == null) return;
                final HomeDataResponse data = response.body();

                if (data != null && data.getCode() == 1 && data.data != null) {
                    // For app types other than Transfer, the shop and top-message widgets follow
                    // the data; for Transfer, the hot series widget's margins are set to zero
                    // instead.
                    if (!ServiceType.Transfer.getValue().equals(AppConfig.getInstance().getAppType())) {
                        HomeDataResponse.LinkList linkListData = data.data.linklist;
                        if (linkListData != null && linkListData.data != null && linkListData.data.size() != 0) {
                            // 有4s店数据
                            shopView.setInitView(linkListData);
                            shopView.setVisibility(View.VISIBLE);

                        } else {
                            //没有4s店
                            shopView.setVisibility(View.GONE);
                        }

                        ShortTips shorttipsModel = data.data.shorttips;
                        if (shorttipsModel != null) {
                            // 有顶部消息数据
                            hotTagView.setVisibility(View.VISIBLE);

                            String content = shorttipsModel.title;
                            if (!TextUtils.isEmpty(content)) {
                                hotTagView.setHotContentText(content);
                                hotTagView.setJumpUrl(shorttipsModel.url);
                            }
                        } else {
                            //没有顶部消息数据
                            hotTagView.setVisibility(View.GONE);
                        }

                    } else {
                        LinearLayout.LayoutParams hotSeriesParams = (LinearLayout.LayoutParams) hotSeriesWidget.getLayoutParams();
                        if (hotSeriesParams != null) {
                            hotSeriesParams.setMargins(0, 0, 0, 0);
                            hotSeriesWidget.setLayoutParams(hotSeriesParams);
                        }
                    }
                    // 推荐条件及推荐车系数据
                    List boxList = data.data.boxList;
                    if (listType == TYPE_HOME_LIST && boxList != null && boxList.size() > 0) {
                        // Saving server boxes runs on AsyncTask's shared pool; loadBoxes then
                        // rereads the tools and posts the grid and badge refresh to the main
                        // handler. This happens only in home-list mode.
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> loadBoxes(boxList));
                    }

                    List<ConditionTag> conditionTags = data.data.conditionTag;
                    if (conditionTags != null && conditionTags.size() > 0) {
                        // Conditions or competing series each make the hot series widget visible;
                        // nothing in this path hides it.
                        if (hotSeriesWidget.getVisibility() == View.GONE) {
                            hotSeriesWidget.setVisibility(View.VISIBLE);
                        }
                        hotSeriesWidget.setConditionLayout(data.data.conditionTag);
                    }

                    List<HomeDataResponse.CompetitionSeries> seriesList = data.data.competitionTag;
                    if (seriesList != null && seriesList.size() > 0) {
                        if (hotSeriesWidget.getVisibility() == View.GONE) {
                            hotSeriesWidget.setVisibility(View.VISIBLE);
                        }
                        hotSeriesWidget.setSeriesLayout(data.data.competitionTag);
                    }

                    //筛选条件的选项点击事件
                    hotSeriesWidget.setOnClickItemListener(new SelectHotCarSeriesWidget.OnClickItemListener() {

                        @Override
                        public void onConditionClick(View v, int position) {
                            if (data.data != null) {
                                if (data.data.conditionTag != null && data.data.conditionTag.size() != 0
                                        && data.data.conditionTag.get(position) != null) {
                                    ConditionTag conditionTag = data.data.conditionTag.get(position);
                                    Analytics.onEvent(context, "732_bjnewindexV1.1.0", "筛选条件_" + conditionTag.getName());
                                    // 有链接优先执行链接
                                    if (!TextUtils.isEmpty(conditionTag.getUrl())) {
                                        LinkRouter.handle(getActivity(), conditionTag.getUrl(), null);
                                    } else {

                                        if (conditionTag.getType() == 1) {
                                            BaojiaContainerActivity.enterToPickCar(getContext(), conditionTag.getValue(), 0);
                                        } else if (conditionTag.getType() == 2) {
                                            try {
                                                BaojiaContainerActivity.enterToPickCar(getContext(), "", Integer.parseInt(conditionTag.getValue()));
                                            } catch (Exception ignore) {
                                            }
                                        } else if (conditionTag.getType() == 3) {
                                            switch (conditionTag.getValue()) {
                                                case "redu":
                                                    // 降价
                                                    DepreciateActivity.enter(context, "", "");
                                                    break;
                                                case "energy":
                                                    // 新能源
                                                    BaojiaContainerActivity.enterToPickCar(getContext(), "", -1);
                                                    break;
                                                case "suv":
                                                    // 全部SUV
                                                    BaojiaContainerActivity.enterToPickCarSUV(context);
                                                    break;
                                                case "hot":
                                                    // 热门车型
                                                    startActivity(new Intent(context, MulitTypeCarRankActivity.class));
                                                    break;
                                            }
                                        }

                                    }
                                }
                            }
                        }

                        @Override
                        public void onSeriesClick(View v, int position) {

                            if (data.data != null) {
                                if (data.data.competitionTag != null && data.data.competitionTag.size() != 0
                                        && data.data.competitionTag.get(position) != null) {
                                    HomeDataResponse.CompetitionSeries series = data.data.competitionTag.get(position);
                                    Analytics.onEvent(context, "732_bjnewindexV1.1.0", "推荐车系_" + series.AliasName);
                                    // The click position is sent as text, together with sourceTag,
                                    // which holds the source of the last series list loaded in the
                                    // drawer.
                                    CarInfoMainActivity.enter(getActivity(), series.AliasName,
                                            series.SerialID, String.valueOf(position), sourceTag, null);
                                }
                            }
                        }

                        @Override
                        public void onBrandClick(View v, int position) {
                            if (data.data != null) {
                                if (data.data.brandTag != null && data.data.brandTag.size() != 0
                                        && data.data.brandTag.get(position) != null) {
                                    BrandTag brandTag = data.data.brandTag.get(position);
                                    // Opens the drawer and loads series as a brand row click does,
                                    // but tags the source as "homeBrandRec" and logs a different
                                    // event.
                                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                                    drawerLayout.openDrawer(rightDrawerLayout);
                                    subListAdapter.clearData();
                                    subListAdapter.notifyDataSetChanged();

                                    loadSeriesByBrand(brandTag.getMasterID(), brandTag.getName(), "homeBrandRec");
                                    subListAdapter.notifyDataSetChanged();

                                    selectedBrandName = brandTag.getName();
                                    Analytics.onEvent(context, "650_pptj", selectedBrandName);
                                }
                            }
                        }
                    });

                }

                // Runs whether or not the body was usable, so a pull-to-refresh always gets both
                // signals once the home request answers.
                notifyDataRefreshed();
                notifyListRefreshed();
                if (pageAlert != null) {
                    pageAlert.hide();
                }
            }


            @Override
            public void onFailure(Call<HomeDataResponse> call, Throwable error) {
                // Returns early only when the activity is finished. Otherwise it still marks both
                // refreshed so the refresh header can close, then shows a toast.
                if (ActivityUtils.isActivityFinished(getActivity())) {
                    return;
                }
                notifyListRefreshed();
                notifyDataRefreshed();
                Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            // Redraws the tools grid and recounts the tab badge from toolsBoxList; loadBoxes posts
            // it to the main thread.
            private void refreshAll() {
                refreshToolsBox(toolsBoxList);
                updateToolsBadge(toolsBoxList);
            }

            // Runs off the main thread: saves the server boxes through toolsBoxManager and rereads
            // the stored list before posting the UI refresh.
            private void loadBoxes(List boxList) {
                toolsBoxManager.saveTools(boxList);
                toolsBoxList = toolsBoxManager.getTools();
                mainHandler.post(() -> {
                    refreshAll();
                });
            }
        });
    }

    /**
     * Groups brands by the first character of their spelling in a TreeMap, so sections follow the
     * keys' natural String order. Pick-brand mode prepends a "全部车型" section with one marker brand.
     * Returns at once if sections already exist.
     */
    private void buildBrandIndex(CarListResponse carListResponse) {
        final ArrayList<CarBrand> carBrandData = carListResponse.getData();

        if (!brandAdapter.isDataEmpty()) {
            return;
        }
        if (carBrandData != null && carBrandData.size() > 0) {
            TreeMap<String, List<CarBrand>> indexGroupList = new TreeMap<>();

            for (int i = 0; i < carBrandData.size(); i++) {
                CarBrand brand = carBrandData.get(i);
                // Each brand needs a non-empty spelling here, since its first character becomes
                // the section key.
                String index = brand.getSpelling().substring(0, 1);
                if (!indexGroupList.containsKey(index)) {
                    indexGroupList.put(index, new ArrayList<>());
                }
                indexGroupList.get(index).add(brand);
            }

            List<CarBrand> subBrandList = new ArrayList<>();
            CarBrand allBrand = new CarBrand();
            if (listType == TYPE_PICK_BRAND) {
                allBrand.setName("全部车型");
                allBrand.setCoverPhoto("全部车型");
                subBrandList.add(allBrand);
                brandAdapter.sections.add(new Pair<>("全部车型", subBrandList));
            }

            for (String key : indexGroupList.keySet()) {
                List<CarBrand> brandList = indexGroupList.get(key);
                Pair pair = new Pair<>(key, brandList);
                brandAdapter.sections.add(pair);
            }
            //刷新数据源
            brandAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fixed banner scale; onConfigurationChanged applies it again in home-list mode.
     */
    private void updateAdScale() {
        adBannerView.setScale(0.25F);
    }

    /**
     * Sets the drawer to 80% of the current screen width, e.g. 1080 px gives 864 px; it is
     * recomputed on configuration change.
     */
    private void adjustDrawerWidth() {
        ViewGroup.LayoutParams layoutParams = rightDrawerLayout.getLayoutParams();
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        rightDrawerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Each of these two sets its own flag and broadcasts; the receiver acts only once both flags
     * are true.
     */
    private void notifyListRefreshed() {
        listRefreshed = true;
        broadcastManager.sendBroadcast(new Intent(REFRESH_COMPLETE_ACTION));
    }

    private void notifyDataRefreshed() {
        dataRefreshed = true;
        broadcastManager.sendBroadcast(new Intent(REFRESH_COMPLETE_ACTION));
    }

    /**
     * Registered in onRefreshBegin. Broadcasts while only one flag is set are ignored; once both
     * are set it unregisters itself, closes the refresh header and resets both flags for the next
     * refresh.
     */
    private BroadcastReceiver refreshCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listRefreshed && dataRefreshed) {
                broadcastManager.unregisterReceiver(this);
                refreshLayout.refreshComplete();
                listRefreshed = false;
                dataRefreshed = false;
            }
        }
    };

    private MixedAdBannerView adBannerView;

    private AdBannerView subAdBanner;

    /**
     * Counts tools whose red-point value is 1 and shows that number on the tools tab, e.g. two
     * flagged tools out of three give 2. Does nothing when LinkRouter has no tab badge view.
     */
    private void updateToolsBadge(List<ToolsBoxModel> boxList) {
        if (LinkRouter.tabBadgeView != null) {
            int spotCount = 0;
            for (ToolsBoxModel toolsBoxModel : boxList) {
                if (toolsBoxModel.getRedRaint() != null && toolsBoxModel.getRedRaint() == 1) {
                    spotCount++;
                }
            }
            LinkRouter.tabBadgeView.setTabBadge(AppConfig.toolsTabId, spotCount);
        }
    }

    private static class FunctionViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        ImageView redPoint;

        private FunctionViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imageview_function);
            title = itemView.findViewById(R.id.textview_function);
            redPoint = itemView.findViewById(R.id.imageview_red_point);
        }
    }

    private class FunctionAdapter extends RecyclerView.Adapter<FunctionViewHolder> {

        private ArrayList<ToolsBoxModel> items;

        private FunctionAdapter() {
            items = new ArrayList<>();
        }


        /**
         * Appends to the current items; refreshToolsBox clears the adapter first, so the grid
         * shows exactly the given list.
         */
        public void addItems(List<ToolsBoxModel> items) {
            this.items.addAll(items);
        }

        @Override
        @NonNull
        public FunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FunctionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_item_extra_function, parent, false));
        }

        /**
         * Returns null past the end of the list, and onBindViewHolder hides such rows.
         */
        public ToolsBoxModel getItem(int position) {
            if (position >= items.size()) return null;
            return items.get(position);
        }

        @Override
        public void onBindViewHolder(@NonNull FunctionViewHolder holder, int position) {
            ToolsBoxModel boxModel = getItem(position);
            if (null == boxModel) {
                holder.itemView.setVisibility(View.GONE);
                return;
            }
            holder.itemView.setVisibility(View.VISIBLE);

            String iconUrl = boxModel.getIcon();
            if (!TextUtils.isEmpty(iconUrl)) {
                // Icons ending in "jpg" are rewritten by ImageUrlUtils for a 100 x 100 size; other
                // icons load as given.
                if (iconUrl.endsWith("jpg")) {
                    iconUrl = ImageUrlUtils.resize(new AspectRatio(100, 100), iconUrl, 0);
                }
                glideManager.load(iconUrl).placeholder(placeholderDrawable).into(holder.icon);
            }

            holder.title.setText(boxModel.getTitle());

            // A missing red-point value counts as 0. The value is captured for the click handler,
            // which decides from it whether to hide the dot.
            int redPoint = boxModel.getRedRaint() == null ? 0 : boxModel.getRedRaint();
            holder.redPoint.setVisibility(1 == redPoint ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> onItemClick(boxModel, redPoint, holder, v));
        }

        /**
         * Opens the tool's link with its injected script in the extras and reports the click to
         * ToolsBoxManager. If the dot was shown it is hidden and the badge is recounted from
         * toolsBoxList, then the click is logged.
         */
        private void onItemClick(ToolsBoxModel boxModel, int redPoint, @NonNull FunctionViewHolder holder, View v) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_inject_js", boxModel.getInjectJs());
            LinkRouter.open(v.getContext(), boxModel.getLink(), "", bundle);
            ToolsBoxManager.onToolClicked(v.getContext(), boxModel);
            if (1 == redPoint) {
                holder.redPoint.setVisibility(View.GONE);
                updateToolsBadge(toolsBoxList);
            }
            Analytics.onEvent(context, "732_bjnewindexV1.1.0", boxModel.getTitle());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void clear() {
            items.clear();
        }
    }

    /**
     * Shows the grid only for a non-empty list, then replaces the adapter contents and redraws.
     */
    private void refreshToolsBox(List<ToolsBoxModel> toolsModels) {

        if (toolsModels != null && !toolsModels.isEmpty()) {
            functionRecyclerView.setVisibility(View.VISIBLE);
        } else {
            functionRecyclerView.setVisibility(View.GONE);
        }
        functionAdapter.clear();
        functionAdapter.addItems(toolsModels);
        functionAdapter.notifyDataSetChanged();
    }

    /**
     * Chooses the banner ad ids by app type, then by package name, with a default otherwise, and
     * sizes the banner to the screen width minus 32dp.
     */
    private void loadAd() {
        String[] ids;
        if (ServiceType.DrivingTest.getValue().equals(AppConfig.getInstance().getAppType())) {
            ids = AdIds.DRIVING_TEST_INFO;
        } else if (ServiceType.QueryViolations.getValue().equals(AppConfig.getInstance().getAppType())) {
            ids = AdIds.QUERY_VIOLATIONS_INFO;
        } else if ("com.dratetia.carsecretary".equals(AppConfig.getInstance().getPackageName())) {
            ids = AdIds.CAR_SECRETARY_INFO;
        } else {
            ids = AdIds.DEFAULT_INFO;
        }

        updateAdScale();
        // Banner width in dp: at 1080 px and density 3 this is 1080 - 96 = 984 px, which is 328
        // dp.
        adBannerView.setAdapter(new MixedInfoAdBannerAdapter(adBannerView, DensityUtils.px2dp(adBannerView.getContext().getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(32.0F))));
        adBannerView.setIds(ids);
        adBannerView.load(this);
    }

    /**
     * Wires views and starts loading. initListViews must run before the requests, because their
     * callbacks use brandAdapter, loadingView, pageAlert and the drawer views that it finds.
     */
    private void initViews() {
        scrollTip = rootView.findViewById(R.id.scroll_tip);
        refreshLayout = rootView.findViewById(R.id.ptrframelayout);
        depreciateView = rootView.findViewById(R.id.depreciate_view);
        tipContainer = rootView.findViewById(R.id.fl_tip);

        refreshHeader = new PtrDefaultHeader(context);

        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.addPtrUIHandler(refreshHeader);
        // A pull re-registers the receiver and reruns the home and brand requests; the home
        // callbacks set the two flags the receiver waits for.
        refreshLayout.setPtrHandler(refreshHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                broadcastManager.registerReceiver(refreshCompleteReceiver, new IntentFilter(REFRESH_COMPLETE_ACTION));
                loadHomeData();
                loadCarTypeData();
            }


            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh works only in home-list mode, and only when PtrDefaultHandler's
                // own check allows it. So onRefreshBegin never runs loadHomeData in pick-brand
                // mode.
                return listType == TYPE_HOME_LIST && super.checkCanDoRefresh(frame, content, header);
            }
        });
        // Keeps horizontal swipes from starting a pull.
        refreshLayout.disableWhenHorizontalMove(true);

        if (getActivity() != null) {
            screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        }
        subAdBanner = rootView.findViewById(R.id.sub_ad);
        // The sub-list banner is set up unless the "qcp_ad_close" online value is "1" and the city
        // code is "010" at the same time. For example, value "1" with city "020" still shows it.
        if (!"1".equals(OnlineConfig.getInstance().getString("qcp_ad_close")) || !"010"
                .equals(AppConfig.cityCode)) {

            String[] ids;
            if (ServiceType.DrivingTest.getValue().equals(AppConfig.getInstance().getAppType())) {
                ids = AdIds.DRIVING_TEST_SUB;
            } else if (ServiceType.QueryViolations.getValue().equals(AppConfig.getInstance().getAppType())) {
                ids = AdIds.QUERY_VIOLATIONS_SUB;
            } else {
                ids = AdIds.DEFAULT_SUB;
            }

            subAdBanner.setScale(0.20300752F);
            subAdBanner.setIds(ids);
            subAdBanner.bindLifecycle(this);
        }

        initListViews();

        loadCarTypeData();

        // Home data loads only in home-list mode, since its callback writes to header views and
        // the tools grid that exist only in that mode.
        if (listType == TYPE_HOME_LIST) {
            loadHomeData();
        }

        loadDepreciateData();

        conditionMoreClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.END);
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Locks the drawer again after it closes, so it can't be swiped open until a brand
                // is chosen.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    private void initListViews() {
        sideBarView = rootView.findViewById(R.id.sidebar);
        rightDrawerLayout = rootView.findViewById(R.id.right_drawer_layout);
        adjustDrawerWidth();
        pageAlert = rootView.findViewById(R.id.bj_alert);
        subPageAlert = rootView.findViewById(R.id.subAlert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);

        drawerLayout = rootView.findViewById(R.id.drawer_layout);
        // A light scrim; the drawer starts locked closed and is unlocked only just before a brand
        // opens it.
        drawerLayout.setScrimColor(0x11000000);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        carListView = rootView.findViewById(R.id.car_listView);
        carListView.setShadowVisible(false);

        conditionMoreTitle = rootView.findViewById(R.id.condition_more_title);
        conditionMoreClose = rootView.findViewById(R.id.condition_more_close);

        // The header exists only in home-list mode and is added as a non-selectable item before
        // the adapter is set. This is also where the tools grid, banner and text-link ad are set
        // up.
        if (listType == TYPE_HOME_LIST) {
            View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.bj_header_findcar, null);

            topTipView = headerView.findViewById(R.id.ttview);
            hotTagView = headerView.findViewById(R.id.ht_view);
            shopView = headerView.findViewById(R.id.sv_view);

            adTextLinkLayout = headerView.findViewById(R.id.linearlayout_ad_text_link);
            adTextLinkView = headerView.findViewById(R.id.textswitcher_ad_text_link);
            initTextLinkAd();

            CloseableAdWrapper closeableAdWrapper = headerView.findViewById(R.id.closeable_ad_wrapper);
            closeableAdWrapper.setPositionId("3");

            adBannerView = headerView.findViewById(R.id.ad_info_view);

            hotSeriesWidget = headerView.findViewById(R.id.shc_car);

            carListView.addHeaderView(headerView, null, false);

            functionRecyclerView = headerView.findViewById(R.id.recyclerview_extra_function);
            functionRecyclerView.setNestedScrollingEnabled(false);
            functionRecyclerView.setAdapter(functionAdapter = new FunctionAdapter());
            // Tools are laid out five per row.
            functionRecyclerView.setLayoutManager(functionLayoutManager = new GridLayoutManager(context, 5));
            functionRecyclerView.addItemDecoration(new FragmentCarServicesBoxDecoration());

            loadAd();
        }

        carListView.setAdapter(brandAdapter = new BrandListAdapter());
        // The side bar shows '$', A-Z and '#', and its taps are turned into list positions by the
        // adapter's getToSelectionPosition.
        sideBarView.setLetters(sectionLetters);
        sideBarView.bindListView(carListView);

        subListView = rootView.findViewById(R.id.car_sub_list);
        subListView.setAdapter(subListAdapter = new BrandAdapter(context, listType == TYPE_HOME_LIST));
        subListView.setOnItemClickListener(this::onSeriesItemClick);

        // The scroll tip stays visible until the first scroll state change, which hides it and
        // stores that it was shown.
        if (PrefsUtil.shouldShowScrollTip(getActivity())) {
            scrollTip.setVisibility(View.VISIBLE);
        } else {
            scrollTip.setVisibility(View.GONE);
        }

        carListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollTip.getVisibility() == View.VISIBLE) {
                    PrefsUtil.setScrollTipShown(getActivity());
                    scrollTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });
    }

    /**
     * Subtracts the list header count to get the adapter index. The raw position is sent as text,
     * and selectedBrandName is passed as the brand in ReferInfo.
     */
    private void onSeriesItemClick(AdapterView<?> parent, View view, int position, long id) {
        Analytics.onEvent(getActivity(), "736_cxlbdjV1.1.2", "车系列表点击");

        int headerViewsCount = subListView.getHeaderViewsCount();
        CarSeries carSeries = subListAdapter.getItem(position - headerViewsCount);

        ReferInfo referInfo = new ReferInfo();
        referInfo.setBrand(selectedBrandName);
        CarInfoMainActivity.enter(getActivity(), carSeries.getAliasName(), carSeries.getSerialID(), String.valueOf(position), sourceTag, referInfo);
    }


    private void startTipAnimation(Animation outAnimation) {
        tipContainer.startAnimation(outAnimation);
    }

    /**
     * Opens the remembered series, starts the slide-out and cancels the pending auto-dismiss, so
     * the animation doesn't run twice.
     */
    private void onTipClick(String aliasName, String seriesId, Animation outAnimation, Runnable runnable, View view) {
        Analytics.onEvent(context, "732_bjnewindexV1.1.0", "上次关注运营位点击");
        CarInfoMainActivity.enter(getContext(), aliasName, seriesId, "0", "innerLink", new ReferInfo());
        tipContainer.startAnimation(outAnimation);
        tipContainer.removeCallbacks(runnable);
    }

    /**
     * Close button: same slide-out and cancel as a tip click, without opening anything.
     */
    private void onTipClose(Animation outAnimation, Runnable runnable, View view) {
        tipContainer.startAnimation(outAnimation);
        tipContainer.removeCallbacks(runnable);
    }

    /**
     * Shows a tip for the series the user last looked at, if BaojiaPrefs has both a name and an
     * id. It slides in, dismisses itself after 5000 ms unless tapped or closed, and the container
     * is hidden when the slide-out ends.
     */
    public void showCarIntoTip() {
        if (!carIntoTipShown) {
            String aliasName = BaojiaPrefs.getLastSeriesName(requireContext());
            String seriesId = BaojiaPrefs.getLastSeriesId(requireContext());
            if (!TextUtils.isEmpty(aliasName) && !TextUtils.isEmpty(seriesId)) {
                carIntoTipShown = true;
                // Clearing the stored series means the same series is not offered again on a later
                // call.
                BaojiaPrefs.clearLastSeries(requireContext());
                tipContainer.removeAllViews();

                View view = LayoutInflater.from(getActivity()).inflate(R.layout.bj_car_into_toast, null);
                LinearLayout llMain = view.findViewById(R.id.ll_main);
                TextView tvContent = view.findViewById(R.id.tv_content);
                ImageView closeImage = view.findViewById(R.id.tv_close);
                TextView tvCheck = view.findViewById(R.id.tv_check);
                tvCheck.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvContent.setText(HtmlCompat.fromHtml("您上次关注的<font color='#f8e71c'>" + aliasName + "</font>，多位4S经销商为您报价", HtmlCompat.FROM_HTML_MODE_LEGACY));

                Animation outAnimation = AnimationUtils.makeOutAnimation(getContext(), true);
                // Auto-dismiss task, posted on the container so a click or close can remove it by
                // the same reference.
                Runnable runnable = () -> startTipAnimation(outAnimation);
                outAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The container is hidden only after the slide-out finishes, so the
                        // animation stays visible while it runs.
                        tipContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                llMain.setOnClickListener(v -> onTipClick(aliasName, seriesId, outAnimation, runnable, v));
                closeImage.setOnClickListener(v -> onTipClose(outAnimation, runnable, v));

                tipContainer.addView(view);
                tipContainer.postDelayed(runnable, 5000L);

                Animation inAnimation = AnimationUtils.makeInAnimation(getContext(), false);
                inAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Made visible when the slide-in starts, since the out animation of an
                        // earlier tip may have left it hidden.
                        tipContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                tipContainer.startAnimation(inAnimation);
            }
        }
    }

    /**
     * carListView is null until the view has been created, so this is a no-op before then.
     */
    public void scrollToTop() {
        if (carListView != null) {
            carListView.smoothScrollToPosition(0);
        }
    }

    /**
     * Only "series_name" events update the top tip, with the name inserted in a blue font span;
     * topTipView is created only in home-list mode.
     */
    @Subscribe
    public void getAskPriceEvent(AskPriceEvent event) {
        if (TextUtils.equals(event.type, "series_name")) {
            topTipView.setHotContentText(String.format("免费询价的 <font color='#6A94EC'>%s</font> 提交成功，专业顾问即将来电", event.name));
        }
    }

    /**
     * Width-based sizes are recomputed after rotation or other configuration changes; the banner
     * scale applies only in home-list mode, where the banner exists.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (listType == TYPE_HOME_LIST) {
            updateAdScale();
        }
        adjustDrawerWidth();
    }

    /**
     * Unregisters the refresh receiver in case a pull-to-refresh is still pending, and removes the
     * EventBus registration made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null)
            broadcastManager.unregisterReceiver(refreshCompleteReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads depreciation data on return to the screen only when BaojiaPrefs reports that it
     * needs it.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getContext() != null) {
            if (BaojiaPrefs.needReloadDepreciate(getContext())) {
                loadDepreciateData();
            }
        }

    }
}
