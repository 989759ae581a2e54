/*
 * Shows a numbered list of MainMenuModel items passed in the intent, with a download header when
 * the type extra is "SUBLIST_VIDEO". registerReceiver reads that type and, for the video type,
 * subscribes to "action_download_list"; initData and onResume then branch on it. The header's
 * title and counts come from the DataManager and are refreshed on resume and on each such
 * broadcast.
 */
package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.data.DataManager;
import cn.branonex.drivingtest.model.MainMenuModel;
import cn.branonex.drivingtest.model.MainMenuType;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.utils.app.AppUtils;
import cn.branonex.drivingtest.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class SubListActivity extends BbsBaseActivity {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ARRAYS = "arrays";
    public static final String EXTRA_KM = "km";

    Context context;

    private ListView listView;

    private View headerView;

    private TextView titleText;
    private TextView countText;
    private ImageView iconView;

    private SubListAdapter adapter;

    private String type;

    int km;


    int downloadedCount;


    private List<MainMenuModel> items = new ArrayList<MainMenuModel>();

    private void findViews() {
        context = this;

        listView = findViewById(R.id.list_view);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sub_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // type is set only in registerReceiver, so the checks here and in initData rely on that
        // having run first.
        if ("SUBLIST_VIDEO".equals(type)) {
            refreshHeader();
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.sublist_video_head_view, null);
        titleText = headerView.findViewById(R.id.download_title);
        iconView = headerView.findViewById(R.id.download_icon);
        countText = headerView.findViewById(R.id.downloaded_count);
    }

    /**
     * Shows getFinishedCount over getDownloadCount in the count view, e.g. 3 and 5 give "3/5".
     * With no downloads it shows the download-all title and the icon instead. The header views
     * exist only for the video type, and this is only called for that type.
     */
    private void refreshHeader() {
        DataManager dm = ((JKApplication) getApplication()).getDataManager();
        downloadedCount = dm.getDownloadCount(km, AppUtils.getCurrentType(this));
        int downloadingCount = dm.getFinishedCount(km, AppUtils.getCurrentType(this));
        if (downloadedCount > 0) {
            titleText.setText("视频下载管理");
            countText.setText(downloadingCount + "/" + downloadedCount);
            countText.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
        } else {
            titleText.setText("一键下载全部视频");
            iconView.setVisibility(View.VISIBLE);
            countText.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {
        // Defaults to 2 when absent, and 4 is treated as 3. The video title "科目二视频" is used only
        // for 2, and the other title for every other value.
        km = getIntent().getIntExtra(EXTRA_KM, 2);
        if (km == 4) {
            km = 3;
        }

        findViews();
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        ArrayList<MainMenuModel> arrays = (ArrayList<MainMenuModel>) getIntent().getSerializableExtra(EXTRA_ARRAYS);
        if ("SUBLIST_VIDEO".equals(type)) {
            if (km == 2) {
                getTitleLayout().setTitle("科目二视频");
            } else {
                getTitleLayout().setTitle("科目三视频");
            }
        } else {
            getTitleLayout().setTitle(title);
        }


        // The adapter is built on items itself, so the addAll below still fills the list after
        // setAdapter.
        adapter = new SubListAdapter(context, items);

        // The header exists only for the video type and is inserted ahead of the adapter rows.
        if ("SUBLIST_VIDEO".equals(type)) {
            initHeaderView();
            headerView.setOnClickListener(new VideoHeaderClickListener(this));
            listView.addHeaderView(headerView);
        }

        listView.setAdapter(adapter);
        items.addAll(arrays);
        getTitleLayout().addButton(TitleLayout.Position.HORIZONTAL_LEFT, R.layout.widget_nb_item_back, new SubListBackClickListener(this));
    }

    class SubListAdapter extends ArrayAdapter<MainMenuModel> {
        private Context context;

        SubListAdapter(Context context, List<MainMenuModel> items) {
            super(context, R.layout.row_main_sublist_item, items);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowHolder holder = null;

            // Rows are recycled. A new row is inflated and tagged with a RowHolder only when
            // convertView is null; otherwise the stored holder is reused.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.row_main_sublist_item, null);
                holder = new RowHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RowHolder) convertView.getTag();
            }

            holder.bind(context, position, getItem(position));

            return convertView;
        }
    }

    /**
     * Finds the three child views by tag on first use and caches them, so a recycled row looks
     * each one up only once.
     */
    class RowHolder {
        private View rowView = null;

        Button numberButton = null;
        TextView titleView = null;
        TextView countView = null;

        RowHolder(View row) {
            rowView = row;
        }

        void bind(Context context, int position, final MainMenuModel item) {
            // A new listener is attached on every bind, so a recycled row acts on the item it now
            // shows.
            rowView.setOnClickListener(new SubItemClickListener(this, item));

            // Numbers start at 1 from the adapter position, e.g. position 0 shows "1".
            getNumberView().setText(String.valueOf(position + 1));
            getTitleView().setText(item.getTitle());

            // Only TRAFFIC_SIGNS items show an amount such as "12张". Others get an empty string,
            // which also clears text left on a recycled row.
            if (item.getMainMenuType() != null && item.getMainMenuType() == MainMenuType.TRAFFIC_SIGNS) {
                getCountView().setText(String.format("%d张", item.getAmount()));
            } else {
                getCountView().setText("");
            }
        }

        Button getNumberView() {
            if (numberButton == null) {
                numberButton = (Button) rowView.findViewWithTag("row_tag_1");
            }
            return (numberButton);
        }

        TextView getTitleView() {
            if (titleView == null) {
                titleView = (TextView) rowView.findViewWithTag("row_tag_2");
            }
            return (titleView);
        }

        TextView getCountView() {
            if (countView == null) {
                countView = (TextView) rowView.findViewWithTag("row_tag_3");
            }
            return (countView);
        }

    }

    @Override
    protected void handleBroadcast(Intent intent) {
        String action = intent.getAction();
        // Only "action_download_list" is acted on; it re-reads the header counts.
        if ("action_download_list".equals(action)) {
            refreshHeader();
        }
    }

    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        // Sets type as a side effect for initData and onResume. Returns true only for the video
        // type, after adding "action_download_list" to the filter.
        type = getIntent().getStringExtra(EXTRA_TYPE);
        if ("SUBLIST_VIDEO".equals(type)) {
            intentFilter.addAction("action_download_list");
            return true;
        }
        return false;
    }

}
