/*
 * Shows a list of cars as a ranked vote preview. setModel makes the number of visible rows in
 * contentLayout match the list, then binds each row to its car. Each row is a vertical
 * LinearLayout holding an inflated item and a divider, and it keeps its ViewHolder as its tag, so
 * rows are reused across calls instead of being rebuilt. Every row is bound in the same
 * before-vote state: the progress views are hidden, the vote icon is shown and the price text is
 * fixed. Tapping a row or its image opens that car's page, and tapping equalsView opens a
 * comparison of all listed car ids.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RestrictTo;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.router.car.CarRouter;
import com.dratetia.libraries.clcommunity.utils.CarPageUtils;
import com.dratetia.support.climageloader.ImageConfig;
import com.dratetia.support.climageloader.ImageLoader;
import com.dratetia.support.courier.ClbaojiaCourierClient;
import com.dratetia.support.courier.Courier;
import com.branonex.libries.send.model.ForumCarModel;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * 选择车型榜单
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PreviewCarRankView extends LinearLayout {

    private TextView statusView;
    private TextView equalsView;
    private LinearLayout contentLayout;
    private TextView totalCountView;

    /**
     * Read only by the click handlers, which do nothing when it is null.
     */
    private final ClbaojiaCourierClient courierClient = Courier.getInstance().create(ClbaojiaCourierClient.class);

    public PreviewCarRankView(Context context) {
        this(context, null);
    }

    public PreviewCarRankView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PreviewCarRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.clcom_forum_topic_car_rank_layout, this, true);
        statusView = findViewById(R.id.forum_rank_statue);
        totalCountView = findViewById(R.id.forum_rank_total_count);
        equalsView = findViewById(R.id.forum_rank_equals);
        contentLayout = findViewById(R.id.forum_rank_content);
    }

    /**
     * Appends one reusable row and creates its holder here, once; setModel later reads the holder
     * back through getTag, so rows must only be added through this method.
     */
    private void addRankItem() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        View itemView = View.inflate(getContext(), R.layout.clcom_forum_topic_car_rank_item, null);
        View divider = new View(getContext());
        // The divider is 1 pixel high, not 1 dp.
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundResource(R.color.clcom_divider);
        layout.addView(itemView);
        layout.addView(divider);
        layout.setTag(new ViewHolder(layout, PreviewCarRankView.this));
        contentLayout.addView(layout);
    }

    public void setModel(@NotNull final List<? extends ForumCarModel> list) {
        setVisibility(View.VISIBLE);
        totalCountView.setText("投票后查看结果");
        totalCountView.setText("");
        statusView.setText("");
        final int childCount = contentLayout.getChildCount();
        final int listCount = list.size();
        // A positive temp means there are spare rows, a negative one means rows are missing. With
        // 5 rows and 3 cars, temp is 2 and rows 3 and 4 are hidden. With 2 rows and 4 cars, temp
        // is -2 and two rows are added.
        int temp = childCount - listCount;
        if (temp < 0) {
            for (int i = 0; i < 0 - temp; i++) {
                addRankItem();
            }
        } else {
            // Spare rows are only hidden, never removed, so a later, longer list makes them
            // visible again without inflating new ones.
            for (int i = 0; i < temp; i++) {
                View view = contentLayout.getChildAt(listCount + i);
                view.setVisibility(View.GONE);
            }
        }
        // At this point a child exists for every list index. Setting VISIBLE undoes a hide from an
        // earlier call.
        for (int i = 0; i < list.size(); i++) {
            View view = contentLayout.getChildAt(i);
            view.setVisibility(View.VISIBLE);
            ViewHolder holder = (ViewHolder) view.getTag();
            ForumCarModel model = list.get(i);
            // The holder keeps the current model, so its click handlers read this car's id and not
            // the car the row showed when it was created.
            holder.setCar(model);
            bindRankItem(holder, model);
        }
        // The listener is replaced on each call and captures the latest list.
        equalsView.setOnClickListener(view -> openCompareCars(list, view));
    }

    /**
     * Joins the ids with commas, for example "12", "34", "56" gives "12,34,56", and an empty list
     * gives "". The check is whether ids is still empty, so an empty or null first id is followed
     * by the next id with no comma in front of it.
     */
    private void openCompareCars(@NotNull List list, View view) {
        String ids = "";
        for (Object o : list) {
            ForumCarModel model = (ForumCarModel) o;
            if (TextUtils.isEmpty(ids)) {
                ids = model.getCar_id();
            } else {
                ids += "," + model.getCar_id();
            }
        }
        CarRouter.openCompare(getContext(), ids);
    }

    private void bindRankItem(ViewHolder holder, ForumCarModel model) {
        // The grey ColorDrawable is shown until the series logo has loaded.
        ImageLoader.displayImage(holder.carImage.getContext(), new ImageConfig.Builder()
                .url(model.getSeries_logo())
                .into(holder.carImage)
                .placeholder(new ColorDrawable(0xffe9e9e9))
                .build());
        // All four progress views are hidden and the vote icon is shown, so each row always
        // appears in its before-vote state.
        holder.progressPerson.setVisibility(View.GONE);
        holder.progressPercent.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressText.setVisibility(View.GONE);
        holder.voteIcon.setVisibility(View.VISIBLE);
        holder.seriesName.setText(model.getCar_series());
        holder.typeName.setText(model.getCar_name());
        holder.priceName.setText("点击查看报价");
        // The grey colours are applied to the progress views even though they are hidden.
        holder.progressBar.setProgressColor(getResources().getColor(R.color.clcom_button_normal_gray));
        holder.progressText.setTextColor(getResources().getColor(R.color.clcom_button_normal_gray));
        holder.progressPercent.setTextColor(getResources().getColor(R.color.clcom_button_normal_gray));
        holder.progressPerson.setTextColor(getResources().getColor(R.color.clcom_button_normal_gray));
    }

    /**
     * Caches the views of one row. car is assigned by setModel right after the row is added,
     * before the row is shown.
     */
    private static class ViewHolder {
        View root;
        ImageView carImage, voteIcon;
        TextView seriesName, typeName, priceName;
        TextView progressText, progressPercent, progressPerson;
        CircleProgressBar progressBar;
        ForumCarModel car;

        ViewHolder(ViewGroup group, PreviewCarRankView parent) {
            // Child 0 is the inflated item added first in addRankItem. The divider is child 1 and
            // gets no listener.
            root = group.getChildAt(0);
            voteIcon = group.findViewById(R.id.forum_rank_car_vote);
            progressBar = group.findViewById(R.id.forum_rank_progress);
            progressText = group.findViewById(R.id.forum_rank_progress_text);
            progressPercent = group.findViewById(R.id.forum_rank_progress_percent);
            progressPerson = group.findViewById(R.id.forum_rank_progress_person);

            carImage = group.findViewById(R.id.forum_rank_icon);
            seriesName = group.findViewById(R.id.forum_rank_car_series);
            typeName = group.findViewById(R.id.forum_rank_car_type_name);
            priceName = group.findViewById(R.id.forum_rank_car_price_name);

            // The image and the rest of the row open the same car page. A tap on the image is
            // handled by the image's own listener.
            carImage.setOnClickListener(view -> onImageClick(parent, view));

            root.setOnClickListener(view -> onRootClick(parent, view));

        }

        private void onImageClick(PreviewCarRankView parent, View view) {
            // carId + "" turns a null id into the string "null".
            String carId = car.getCar_id();
            if (parent.courierClient == null) {
                return;
            }
            CarPageUtils.openCarPage(view.getContext(), carId + "");
        }

        private void onRootClick(PreviewCarRankView parent, View view) {
            String carId = car.getCar_id();
            if (parent.courierClient == null) {
                return;
            }
            CarPageUtils.openCarPage(view.getContext(), carId + "");
        }

        public void setCar(ForumCarModel car) {
            this.car = car;
        }
    }


}
