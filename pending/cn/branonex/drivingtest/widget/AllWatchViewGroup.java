/*
 * Shows a short list of selected articles for one driving-test subject, under a header that opens
 * the full article list. Either constructor inflates the layout. setSubject sets the header title
 * and the statistics key used by both the header and the row clicks. showInformations keeps the
 * list and binds it through a fresh WatchAdapter. The kept list decides how the header opens the
 * list screen: if there are no articles, it opens plainly; otherwise it opens with the extra
 * option flag set to true.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.common.adapter.CommonAdapter;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.Information;
import cn.branonex.drivingtest.ui.CLJKHeadLineActivity;
import cn.branonex.drivingtest.ui.bbs.InformationDetailActivity;
import cn.branonex.drivingtest.utils.NumberUtils;
import cn.branonex.drivingtest.utils.StatisticsUtils;

import java.util.ArrayList;

public class AllWatchViewGroup extends LinearLayout {
    LinearLayout moreLayout;
    TextView moreText;
    ListView listView;
    String subjectTitle;
    String statKey;

    int subject;

    /**
     * Subjects 1 to 4 have their own title and key, and any other value gets the default pair. It
     * writes moreText, so it relies on initView having run in the constructor.
     */
    public void setSubject(int subject) {

        this.subject = subject;

        switch (subject) {
            case 1:
                subjectTitle = "科一精选";
                statKey = "660_course1_theory";

                break;
            case 2:
                subjectTitle = "科二精选";
                statKey = "660_course2_theory";

                break;
            case 3:
                subjectTitle = "科三精选";
                statKey = "660_course3_theory";

                break;
            case 4:
                subjectTitle = "科四精选";
                statKey = "660_course4_theory";

                break;
            default:
                subjectTitle = "新手必看";
                statKey = "660_course5_theory";

                break;
        }
        moreText.setText(subjectTitle);
    }


    public AllWatchViewGroup(Context context) {
        super(context);
        initView();
    }

    /**
     * Set by showInformations. It is null until then, and the header click treats null the same as
     * an empty list.
     */
    ArrayList<Information> informations;

    public AllWatchViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_widget_all_look, this);
        listView = (ListView) findViewById(R.id.list_view);
        moreLayout = (LinearLayout) findViewById(R.id.rl_all_watch_more);
        moreText = (TextView) findViewById(R.id.tv_all_watch_more);
        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.onEvent(JKApplication.getInstance(), statKey, "精选-更多");

                // A null or empty list opens the list screen through enter; a list of one or more
                // items goes through enterWithOption with the flag set to true.
                if (informations == null || informations.size() < 1) {
                    CLJKHeadLineActivity.enter(getContext(), subject, null);
                } else {
                    ArrayList<Information> subInformations = new ArrayList<>();
                    for (int i = 0; i < informations.size(); i++) {
                        subInformations.add(informations.get(i));
                    }
                    CLJKHeadLineActivity.enterWithOption(getContext(), subject, null, true);
                }
            }
        });

    }


    /**
     * Keeps the same list reference passed in, so later changes to that list are seen by the
     * header click.
     */
    public void showInformations(ArrayList<Information> informations) {
        this.informations = informations;
        WatchAdapter watchAdapter = new WatchAdapter(getContext(), R.layout.cell_all_look_item);
        watchAdapter.setItems(informations);
        listView.setAdapter(watchAdapter);
    }

    public class WatchAdapter extends CommonAdapter<Information> {


        public WatchAdapter(Context context, int itemLayoutResId) {
            super(context, itemLayoutResId);
        }

        @Override
        protected void convert(final int position, ViewGroup parent, CommonAdapter.ViewHolder holder) {
            // The title and the view count come straight from the model's public fields, and the
            // count is formatted by NumberUtils. The divider is INVISIBLE only on the last row.
            // The tap handler reads the item by position when it fires and passes info_tid as
            // text, so 1234 becomes "1234".
            Information information = getItem(position);
            holder.setText(R.id.tv_all_look_title, information.title)
                    .setText(R.id.tv_all_look_num, NumberUtils.formatCount(information.view_count))
                    .setVisibility(R.id.line_all_look, (position == items.size() - 1) ? View.INVISIBLE : View.VISIBLE)
                    .convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsUtils.onEvent(JKApplication.getInstance(), statKey, "点击精选");
                            InformationDetailActivity.enter(context, getItem(position).info_tid + "", null);
                        }
                    });
        }

    }
}
