/*
 * Binds one question message to a list row: the intro text plus an optional source suffix, the
 * nickname of the topic's author, the topic text, a formatted time, an adopted badge and a
 * resolved label. Tapping the row opens the question detail screen. Nicknames come from a user map
 * that putAllUsers fills and that each bind reads, so users added after a row is bound only appear
 * once that row binds again. The fromQa flag is fixed at construction and passed on to the detail
 * screen.
 */
package cn.branonex.wzsearch.ui.tab_forum.question.multiType;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.utils.ContentUtils;
import cn.branonex.drivingtest.utils.DateUtils2;
import cn.branonex.wzsearch.ui.tab_forum.question.QuestionDetailActivity;
import cn.branonex.wzsearch.ui.tab_forum.question.model.QuestionMessageModel;

import com.dratetia.libraries.clui.multitype.ItemViewBinder;

import java.util.HashMap;
import java.util.Map;

public class QuestionMsgProvoder extends ItemViewBinder<QuestionMessageModel, QuestionMsgProvoder.ViewHolder> {
    /**
     * Keyed by user id string; entries are only ever added, so the map keeps growing across
     * putAllUsers calls.
     */
    private Map<String, UserInfo> userInfoMap = new HashMap<>();
    /**
     * Stays false when the no-argument constructor is used.
     */
    boolean fromQa;

    public QuestionMsgProvoder() {
    }

    public QuestionMsgProvoder(boolean fromQa) {
        this.fromQa = fromQa;
    }

    /**
     * A null map is ignored; for keys already present, the incoming UserInfo replaces the stored
     * one.
     */
    public void putAllUsers(Map<String, UserInfo> userInfo) {
        if (userInfo != null) {
            userInfoMap.putAll(userInfo);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull final QuestionMessageModel questionModel) {
        final Context context = viewHolder.itemView.getContext();
        // Defaults to "" so an empty or null source suffix adds nothing, instead of the literal
        // "null" that string concatenation would produce.
        String source_char = "";
        if (!TextUtils.isEmpty(questionModel.getSource_char())) {
            source_char = questionModel.getSource_char();
        }
        viewHolder.tvContent.setText(questionModel.getIntro() + source_char);
        // With no matching user the nickname is cleared, so a recycled row never keeps the
        // previous item's name.
        UserInfo userInfo = userInfoMap.get(ContentUtils.safeString(questionModel.getTopic_uid()));
        if (userInfo != null) {
            viewHolder.tvQueNick.setText(userInfo.getBeizName() + ":");
        } else {
            viewHolder.tvQueNick.setText("");
        }
        viewHolder.tvQueContent.setText(ContentUtils.safeString(questionModel.getTopic_content()));
        // ctime is stored as text and goes through ContentUtils.toLong before it is formatted.
        viewHolder.tvTime.setText(DateUtils2.formatTime(ContentUtils.toLong(questionModel.getCtime())));
        ContentUtils.parseType(questionModel.getType());
        // Visibility is reset on every bind because rows are recycled between items.
        viewHolder.rowItem.setVisibility(View.VISIBLE);
        // The badge shows only when adopt_pid is non-empty and equals this message's tid; e.g.
        // adopt_pid "42" with tid "42" shows it, tid "43" hides it.
        if (!TextUtils.isEmpty(questionModel.getAdopt_pid()) && questionModel.getAdopt_pid().equals(questionModel.getTid())) {
            viewHolder.ivIsAdopt.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivIsAdopt.setVisibility(View.GONE);
        }
        // Only the value 1 counts as resolved (green); any other value, including 0, gets the red
        // unresolved label.
        if (questionModel.getResolved() == 1) {
            viewHolder.tvIsAnswer.setTextColor(Color.parseColor("#60d8af"));
            viewHolder.tvIsAnswer.setText("已解决");
        } else {
            viewHolder.tvIsAnswer.setTextColor(Color.parseColor("#ff2929"));
            viewHolder.tvIsAnswer.setText("未解决");
        }
        viewHolder.rowItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item view's context is cast to Activity, and only the tid and fromQa vary;
                // the remaining arguments are fixed.
                QuestionDetailActivity.enter((Activity) context,fromQa,questionModel.getTid(), "", "", "", false);

            }
        });
        viewHolder.tvTopSpace.setVisibility(View.GONE);

    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.row_question_msg_item, viewGroup, false);
        return new ViewHolder(view);
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rowItem;
        private TextView tvContent;
        private TextView tvQueNick;
        private TextView tvIsAnswer;
        private TextView tvQueContent;
        private TextView tvTime;
        private ImageView ivIsAdopt;
        private TextView tvTopSpace;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTopSpace = (TextView) itemView.findViewById(R.id.tvTopSpace);
            rowItem = (LinearLayout) itemView.findViewById(R.id.row_item);
            // The id for tvContent comes from the cn.branonex.baojia R class, while the other
            // views use cn.branonex.drivingtest.R.
            tvContent = (TextView) itemView.findViewById(cn.branonex.baojia.R.id.tvContent);
            tvQueNick = (TextView) itemView.findViewById(R.id.tvQueNick);
            tvIsAnswer = (TextView) itemView.findViewById(R.id.tvIsAnswer);
            tvQueContent = (TextView) itemView.findViewById(R.id.tvQueContent);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            ivIsAdopt = (ImageView) itemView.findViewById(R.id.ivIsAdopt);
        }
    }

}
