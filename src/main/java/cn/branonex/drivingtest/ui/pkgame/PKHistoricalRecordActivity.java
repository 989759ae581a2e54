/*
 * Shows the stored user's PK match history: a header with avatar, nickname and win/loss counts
 * taken from launch extras, above a paged list of past matches. Pages of 20 are requested through
 * ApiClient once on create and again each time the list asks for more; results are appended to
 * records and drawn by the inner HistoryAdapter. The share menu item captures the main layout as a
 * bitmap on the UI thread, saves it on a background executor, then returns to the UI thread to
 * open the share delegate. Views are bound in onCreate and unbound in onDestroy, so the network
 * callbacks check them for null.
 */
package cn.branonex.drivingtest.ui.pkgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.pkgame.PKHistoryRecordVO;
import cn.branonex.drivingtest.model.pkgame.PKPlayer;
import cn.branonex.drivingtest.model.pkgame.PKRows;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.utils.BackgroundExecutor;
import cn.branonex.drivingtest.utils.BitmapUtils;
import cn.branonex.drivingtest.utils.DateUtils3;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.LQRNineGridImageView;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.NineGridAdapter;
import cn.branonex.drivingtest.widget.WinAndLossView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class PKHistoricalRecordActivity extends PKGameBaseActivity implements LoadMoreListView.OnLoadMoreListener {

    @Bind(R.id.listView)
    LoadMoreListView listView;
    @Bind(R.id.rlMain)
    RelativeLayout rlMain;

    /**
     * Header views come from the inflated head layout in initUI, not from ButterKnife binding.
     */
    ImageView avatarView;
    TextView nameView;
    WinAndLossView winLossView;

    HistoryAdapter adapter;
    /**
     * Backing list for the adapter; each successful page is appended and the list is never
     * cleared, so its size doubles as the paging position.
     */
    private List<PKHistoryRecordVO> records = new ArrayList<>();
    public static final String EXTRA_WIN = "win";
    public static final String EXTRA_LOSS = "loss";
    private int winCount = 0;
    private int lossCount = 0;

    /**
     * Runs on the UI thread via shareBitmap; a null content or a finishing activity gives a "share
     * failed" toast instead of opening the delegate.
     */
    private void showShare(final ShareContent shareContent) {
        if (shareContent != null && !isFinishing()) {
            mShareDelegate.show(null, null, null, null, shareContent, null, null);
        } else {
            ToastUtils2.show("分享失败");
        }
    }

    /**
     * Launcher that carries the win and loss counts as extras; initUI reads them back with a
     * default of 0.
     */
    public static void enter(Activity activity, int win, int loss) {
        Intent intent = new Intent(activity, PKHistoricalRecordActivity.class);
        intent.putExtra(EXTRA_WIN, win);
        intent.putExtra(EXTRA_LOSS, loss);
        activity.startActivity(intent);
    }

    /**
     * Runs on the background executor started by share(); if saving yields an empty path, nothing
     * happens and no toast is shown.
     */
    private void shareBitmap(final Bitmap bitmap) {
        String filePath = BitmapUtils.saveToFile(this, bitmap, 4);
        if (!TextUtils.isEmpty(filePath)) {
            final ShareContent shareContent = ShareUtils.createImageShare(filePath, "我在玩试题PK 加入一起战啊");
            // The delegate must be shown from the UI thread, so the content is posted back there.
            runOnUiThread(() -> showShare(shareContent));
        }
    }

    private void initUI() {
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("历史记录");

        // Counts are read before updateHeader so the header shows them on first display.
        winCount = getIntent().getIntExtra(EXTRA_WIN, 0);
        lossCount = getIntent().getIntExtra(EXTRA_LOSS, 0);
        LayoutInflater inflater = LayoutInflater.from(this);
        View headView = inflater.inflate(R.layout.layout_pkhistoricalrecordhead, null);
        avatarView = headView.findViewById(R.id.ivHead);
        nameView = headView.findViewById(R.id.tvName);
        winLossView = headView.findViewById(R.id.winAndLossView);
        // Header text is filled before the head view is attached to the list.
        updateHeader();
        listView.addHeaderView(headView);
        listView.setDivider(null);
        // The load-more footer stays enabled until a response or failure calls setHasMore(false).
        listView.setShowLoadMore(true);
        listView.setOnLoadMoreListener(this);
        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);

        // First page request; later pages come only through onLoadMore.
        loadData();
    }

    /**
     * Requests the next page by passing the number of records already held and a page size of 20;
     * with 40 records loaded, the call is getPkHistory(40, 20).
     */
    private void loadData() {
        ApiClient.getService().getPkHistory(adapter.getCount(), 20).enqueue(new Callback<ApiResponse<PKRows>>() {
            @Override
            public void onFailure(Call<ApiResponse<PKRows>> call, Throwable t) {
                ToastUtils2.show("网络不给力");
                // listView may be null here if the activity was destroyed before the call failed.
                if (listView != null) {
                    // A failure stops further paging until the screen is opened again.
                    listView.setHasMore(false);
                    listView.loadMoreComplete();
                }
            }

            @Override
            public void onResponse(Call<ApiResponse<PKRows>> call, Response<ApiResponse<PKRows>> response) {
                // Only a non-empty rows list counts as a page; a missing body, data or rows, or an
                // empty page, falls to the else branch and ends paging.
                if (response.body() != null && response.body().getData() != null && response.body().getData().rows != null && response.body().getData().rows.size() > 0) {
                    records.addAll(response.body().getData().rows);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (listView != null) {
                        listView.loadMoreComplete();
                        // More pages are expected while the loaded count is below the server
                        // total: with a total of 45, 40 loaded gives true and 45 gives false.
                        listView.setHasMore(adapter.getCount()<response.body().getData().total?true:false);
                    }
                } else {
                    if (listView != null){
                        listView.loadMoreComplete();
                        listView.setHasMore(false);
                    }
                }
            }
        });
    }

    /**
     * Win/loss text is always set; avatar and nickname are set only when user info exists,
     * otherwise the head layout's defaults stay.
     */
    private void updateHeader() {
        winLossView.setWinAndLoss(winCount + "胜", lossCount + "负");
        UserInfo userInfo = getUserPref().getUserInfo();
        if (userInfo == null) {
            return;
        }
        ImageLoader2.displayImage(ImageUrlBuilder.build(ImageUrlBuilder.TYPE_AVATAR, userInfo.getAvatar()), avatarView,
                true, true, R.drawable.pk_avatar_default, null);
        nameView.setText(userInfo.getNick());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkhistoryrecord);
        // Must run before initUI, which uses listView and rlMain.
        ButterKnife.bind(this);
        initUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the item that onOptionsItemSelected matches against
        // menu_share.
        getMenuInflater().inflate(R.menu.menu_top_ranks, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Called by LoadMoreListView when the footer is reached; the next offset comes from
     * adapter.getCount().
     */
    @Override
    public void onLoadMore() {
        loadData();
    }

    /**
     * Renders one row per record, reusing recycled rows through a ViewHolder2 kept in the view's
     * tag.
     */
    class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int i) {
            return records.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Position doubles as the id, since records have no id used here.
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder2 holder;
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(PKHistoricalRecordActivity.this).inflate(R.layout.item_list_pkhistoricalrecord, null);
                holder.avatarView = convertView.findViewById(R.id.ivHead);
                holder.gridView = convertView.findViewById(R.id.lqrNineGridImageView);
                holder.nameView = convertView.findViewById(R.id.tvName);
                holder.gameStyleView = convertView.findViewById(R.id.tvGameStyle);
                holder.gameTimeView = convertView.findViewById(R.id.tvGameTime);
                holder.resultView = convertView.findViewById(R.id.ivResult);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            // A new NineGridAdapter is attached on every call; it loads each avatar string as an
            // avatar-type URL with the default placeholder.
            if (records != null && records.size() > 0) {
                NineGridAdapter<String> nineGridAdapter = new NineGridAdapter<String>() {

                    @Override
                    protected ImageView createImageView(final Context context) {
                        return super.createImageView(context);
                    }

                    @Override
                    protected void onDisplayImage(Context context, ImageView imageView, String avatar) {
                        ImageLoader2.displayImage(ImageUrlBuilder.build(ImageUrlBuilder.TYPE_AVATAR, avatar), imageView,
                                true, true, R.drawable.pk_avatar_default, null);
                    }
                };
                holder.gridView.setAdapter(nineGridAdapter);
                // 两人以内显示对手头像，多于两人显示九宫格
                PKHistoryRecordVO newInfo = records.get(i);
                // With two players or fewer, the row shows the first opponent's single avatar and
                // name. A player is matched by id when it is non-empty, otherwise by uid, compared
                // case-insensitively with the record's uid. If every player matches uid, the row
                // shows the default avatar and an empty name.
                if (newInfo != null && newInfo.players != null && newInfo.players.size() <= 2) {
                    // Recycled rows keep the previous record's avatar and name, so they are reset
                    // before searching for an opponent.
                    ImageLoader2.displayImage(null, holder.avatarView, true, true, R.drawable.pk_avatar_default, null);
                    holder.nameView.setText("");
                    holder.avatarView.setVisibility(View.VISIBLE);
                    holder.gridView.setVisibility(View.GONE);
                    for (PKPlayer pkPlayer : newInfo.players) {
                        if (!TextUtils.isEmpty(pkPlayer.id)) {
                            // Only the first player whose identifier differs from the record's uid
                            // is shown, because of the break.
                            if (!newInfo.uid.equalsIgnoreCase(pkPlayer.id)) {
                                //非自己
                                ImageLoader2.displayImage(ImageUrlBuilder.build(ImageUrlBuilder.TYPE_AVATAR, pkPlayer.avatar), holder.avatarView,
                                        true, true, R.drawable.pk_avatar_default, null);
                                holder.nameView.setText(pkPlayer.name);
                                holder.avatarView.setVisibility(View.VISIBLE);
                                holder.gridView.setVisibility(View.GONE);
                                break;
                            }
                        } else {
                            if (!newInfo.uid.equalsIgnoreCase(pkPlayer.uid)) {
                                //非自己
                                ImageLoader2.displayImage(ImageUrlBuilder.build(ImageUrlBuilder.TYPE_AVATAR, pkPlayer.avatar), holder.avatarView,
                                        true, true, R.drawable.pk_avatar_default, null);
                                holder.nameView.setText(pkPlayer.name);
                                holder.avatarView.setVisibility(View.VISIBLE);
                                holder.gridView.setVisibility(View.GONE);
                                break;
                            }
                        }
                    }
                } else {
                    if (newInfo != null && newInfo.players != null) {
                        List<String> nineList = new ArrayList<>();
                        String name = "";
                        // Every player's avatar goes into the grid, the user's own included, while
                        // name keeps only the first non-self player's name.
                        for (PKPlayer player : newInfo.players) {
                            nineList.add(player.avatar);
                            if (TextUtils.isEmpty(name)){
                                if (!TextUtils.isEmpty(player.id)) {
                                    if (!newInfo.uid.equalsIgnoreCase(player.id)) {
                                        //非自己
                                        name = player.name;
                                    }
                                } else {
                                    if (!newInfo.uid.equalsIgnoreCase(player.uid)) {
                                        //非自己
                                        name = player.name;
                                    }
                                }
                            }
                        }
                        holder.gridView.setImagesData(nineList);
                        // The count comes from players_count, not from the list size; for a first
                        // opponent "A" and players_count 5, the text reads "A等5位好友".
                        holder.nameView.setText(name + "等" + newInfo.players_count + "位好友");
                        holder.avatarView.setVisibility(View.GONE);
                        holder.gridView.setVisibility(View.VISIBLE);
                    }
                }

                // pk_type 1 labels a friend match; every other value labels a random match.
                if (newInfo.pk_type == 1) {
                    holder.gameStyleView.setText("好友赛");
                } else {
                    holder.gameStyleView.setText("随机赛");
                }
                // Shown as month and day only, without the year.
                holder.gameTimeView.setText(DateUtils3.format(newInfo.pk_time, "MM月dd日"));
                // is_winner 1 gets the win stamp; any other value gets the lost stamp.
                if (newInfo.is_winner == 1) {
                    holder.resultView.setImageResource(R.drawable.pk_stamp_win);
                } else {
                    holder.resultView.setImageResource(R.drawable.pk_stamp_lost);
                }
            }
            return convertView;
        }

        /**
         * Holds the row's child views so findViewById runs only when a row is first inflated.
         */
        class ViewHolder2 {
            ImageView avatarView;
            LQRNineGridImageView gridView;
            TextView nameView;
            TextView gameStyleView;
            TextView gameTimeView;
            ImageView resultView;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_share) {
            share();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The delegate is created lazily here, before showShare needs it.
     */
    public void share() {
        if (mShareDelegate == null) {
            mShareDelegate = new ShareHelper2(this);
        }
        ToastUtils2.show(getString(R.string.get_ready_to_share));
        // Capturing the view happens on the UI thread; only saving the bitmap to a file is moved
        // to the background.
        Bitmap bitmap = BitmapUtils.captureView(rlMain);
        BackgroundExecutor.getInstance().execute(() -> shareBitmap(bitmap));
    }

}
