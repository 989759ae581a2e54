/*
 * Shows a list of forum topics for one driving-test subject, under a header row that opens a
 * fuller topic list. The two-argument constructor inflates the layout and looks up the views.
 * setSubject then picks the header title and the statistics key that both click handlers log with.
 * showTopics builds a fresh AskAdapter from a TieZiListModel's topic list and post map. Each row
 * shows the topic text, an answer line when the post map has non-empty content for the topic's
 * good-answer id, and a divider that is hidden on the last row.
 */
package cn.branonex.drivingtest.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.ui.SubjectsHotTopicAct;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSingleActivity;
import cn.branonex.drivingtest.utils.StatisticsUtils;
import cn.branonex.wzsearch.model.dratetia.TieZiListModel;
import cn.branonex.wzsearch.ui.tab_forum.question.QuestionDetailActivity;

import java.util.Map;

public class AllAskViewGroup extends LinearLayout {
    LinearLayout moreLayout;
    TextView moreText;
    ListView listView;
    int subject;
    String subjectTitle;String statKey;

    /**
     * Subjects 1 to 4 each get their own title and key; any other value, such as 0 or 7, falls to
     * the default pair. This writes into moreText, so it must run after initView has looked the
     * views up.
     */
    public void setSubject(int subject){
        this.subject = subject;
        switch (subject){
            case 1:
                subjectTitle = "科一热议";
                statKey = "660_course1_theory";
                break;
            case 2:
                subjectTitle = "科二热议";
                statKey = "660_course2_theory";
                break;
            case 3:
                subjectTitle = "科三热议";
                statKey = "660_course3_theory";
                break;
            case 4:
                subjectTitle = "科四热议";
                statKey = "660_course4_theory";
                break;
            default:
                subjectTitle = "新手热议";
                statKey = "660_course5_theory";
                break;
        }
        moreText.setText(subjectTitle);
    }


    public AllAskViewGroup(Context context) {
        super(context);
    }

    public AllAskViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * Inflates into this view itself, so the ids below are found among its own children. The
     * header click reads subject and statKey when it fires, so it uses whatever setSubject set
     * last.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_widget_all_ask, this);
        listView = (ListView) findViewById(R.id.list_view);
        moreLayout = (LinearLayout) findViewById(R.id.rl_all_watch_more);
        moreText = (TextView) findViewById(R.id.tv_all_watch_more);
        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.onEvent(JKApplication.getInstance(), statKey, "热议-更多");
                SubjectsHotTopicAct.enter(getContext(), subject);
            }
        });
    }

    /**
     * Each call builds and sets a new adapter instead of updating the old one; getPost and
     * getTopic are called on list, so list must not be null.
     */
    public void showTopics(TieZiListModel list) {
        AskAdapter adapter = new AskAdapter(getContext(), R.layout.cell_all_ask_item);
        adapter.setReplyMap(list.getPost());
        adapter.setItems(list.getTopic());
        listView.setAdapter(adapter);
    }


    public class AskAdapter extends CommonAdapter<ForumTopicModel> {

        /**
         * Maps a post id to its reply; each row looks it up with its topic's good-answer id.
         */
        public Map<String, ReplyToMeModel> replyMap;

        public void setReplyMap(Map<String, ReplyToMeModel> replyMap) {
            this.replyMap = replyMap;
        }

        public AskAdapter(Context context, int itemLayoutResId) {
            super(context, itemLayoutResId);
        }

        @Override
        protected void convert(final int position, ViewGroup parent, CommonAdapter.ViewHolder holder) {

            // The answer line is shown only when the map exists, holds an entry for the
            // good-answer id and that entry's content is non-empty; in every other case it is set
            // to GONE so it takes no space, and both states are set explicitly on every bind.
            if (replyMap != null && replyMap.get(getItem(position).getGood_answer_pid()) != null && !TextUtils.isEmpty(replyMap.get(getItem(position).getGood_answer_pid()).getContent())) {
                holder.setText(R.id.tv_all_ask_num, replyMap.get(getItem(position).getGood_answer_pid()).getContent()).setVisibility(R.id.ll_all_answer_title, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.ll_all_answer_title, View.GONE);
            }
            // The divider becomes INVISIBLE, so it keeps its space, only at the last position
            // (with 3 items, position 2). The row listener is set on every bind and fetches the
            // item by position when tapped.
            holder.setText(R
                    .id.tv_all_ask_title, getItem(position).getContent())
                    .setVisibility(R.id.line_all_ask, (position == items.size() - 1) ? View.INVISIBLE : View.VISIBLE)
                    .convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsUtils.onEvent(JKApplication.getInstance(), statKey, "点击热议");
                            ForumTopicModel data = getItem(position);
                            if (data != null) {
                                // Type "256" opens the question-detail screen, which needs the
                                // context cast to an Activity; every other type, including null,
                                // opens the ordinary topic screen.
                                if ("256".equals(data.getType())) { // 提问帖
                                    QuestionDetailActivity.enter((Activity) context, data.getTid(), data.getFid(), "", "", false);
                                } else { // 普通帖
                                    ForumSingleActivity.enter(context, data.getTid(), data.getFid());
                                }
                            }
                        }
                    });
        }

    }
}
