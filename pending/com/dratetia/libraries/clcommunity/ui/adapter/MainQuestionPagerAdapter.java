/*
 * Pages endlessly through a list of questions, each page showing the asker's avatar and the
 * question text. Taps lead to the question screen or to the asker's personal center. Four page
 * views are inflated up front and reused in a ring, each carrying a QuestionViewHolder as its tag,
 * so instantiateItem only rebinds one of them. Page positions map onto questions and onto views by
 * modulo, and returning POSITION_NONE makes the pager rebuild its pages after setQuestions.
 */
package com.dratetia.libraries.clcommunity.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.BaseUserInfo;
import com.dratetia.libraries.clcommunity.model.QuestionItem;
import com.dratetia.libraries.clcommunity.stat.StatisticsAgent;
import com.dratetia.libraries.clcommunity.utils.ImageLoadOptions;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;
import com.dratetia.support.courier.RouteRequest;
import com.dratetia.support.image.ImageLoader2;
import com.dratetia.support.image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

public class MainQuestionPagerAdapter extends PagerAdapter {

    private Context context;
    private List<QuestionItem> questions = new ArrayList<>();
    private List<View> pageViews = new ArrayList<>();
    /**
     * Looked up once at construction; openUserCenter does nothing while it is null.
     */
    AppCourierClient courierClient = Courier.getInstance().getClient(AppCourierClient.class);

    public MainQuestionPagerAdapter(Context context) {
        this.context = context;
        // Page p and page p + 4 share one view; for example, pages 1 and 5 both bind the view at
        // index 1.
        for (int i = 0; i < 4; i++) {
            View view = View.inflate(context,
                    R.layout.clcom_main_layout_question_item, null);
            view.setTag(new QuestionViewHolder(view));
            pageViews.add(view);
        }
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages give endless swiping over the questions. An empty list gives no
        // pages, so instantiateItem never takes a modulo by zero.
        return questions.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Treats every page as changed, so notifyDataSetChanged destroys and re-instantiates the
        // live pages with current data.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    public void setQuestions(List<QuestionItem> questions) {
        // Lists are compared by reference: passing the same list object again, even after changing
        // its contents, does not refresh the pages.
        if (this.questions != questions) {
            this.questions = questions;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // With three questions, page 7 shows question 7 % 3 = 1 on view 7 % 4 = 3.
        QuestionItem item = questions.get(position % questions.size());
        View view = pageViews.get(position % pageViews.size());
        QuestionViewHolder viewHolder = (QuestionViewHolder) view.getTag();

        // Without a user, the avatar is cleared so this reused view does not show a previous
        // question's picture.
        if (item.user != null) {

            ImageLoader2.load(context,
                    new ImageRequest.ImageRequestBuilder()
                    .url(item.user.avatar)
                    .circleCrop()
                    .into(viewHolder.avatarView)
                    .defaultImage(ImageLoadOptions.AVATAR_PLACEHOLDER)
                    .build());
        } else {
            viewHolder.avatarView.setImageDrawable(null);
        }
        // The title is shown when present, otherwise the content.
        viewHolder.contentView.setText(TextUtils.isEmpty(item.title) ? item.content : item.title);

        // Listeners are reset on every bind so that a reused view opens the item it now shows.
        viewHolder.contentView.setOnClickListener(v -> openQuestionDetail(view, item, v));
        viewHolder.iconView.setOnClickListener(v -> openQuestionPage(item, v));
        viewHolder.avatarView.setOnClickListener(v -> openUserCenter(item, v));

        container.addView(view);
        return view;
    }

    public void openLink(Context context, String link, String title) {
    }

    private void openQuestionDetail(View view, QuestionItem item, View v) {
        String wenen = "社区频道_信息流";
        // Logs a statistics event with a fixed label, then routes to the question host with the
        // item's id under tag_tiezi_id.
        StatisticsAgent.INSTANCE.onEvent(view.getContext(), "620_wdrk", wenen);
        Bundle bundle = new Bundle();
        bundle.putString("tag_tiezi_id", item.id);
        Courier.getInstance().startActivity(context, new RouteRequest.Builder().host("question").extras(bundle).build());
    }

    private void openQuestionPage(QuestionItem item, View v) {
        String wenda = "社区频道_信息流";
        StatisticsAgent.INSTANCE.onEvent(v.getContext(), "620_wdrk", wenda);
        Bundle bundle = new Bundle();
        bundle.putString("tag_tiezi_id", item.id);
        Courier.getInstance().startActivity(context, new RouteRequest.Builder().host("question").extras(bundle).build());
    }


    private void openUserCenter(QuestionItem item, View v) {
        BaseUserInfo user = item.user;
        // Needs both a user on the item and a courier client; otherwise the tap is ignored.
        if (user != null && courierClient != null) {
            courierClient.enterPersonCenter(context, user.uid);
        }
    }

    private static class QuestionViewHolder {

        private ImageView avatarView;
        private TextView contentView;
        private ImageView iconView;

        QuestionViewHolder(View view) {
            avatarView = view.findViewById(R.id.main_question_avatar);
            contentView = view.findViewById(R.id.main_question_content);
            iconView = view.findViewById(R.id.main_question_icon);
        }
    }

}
