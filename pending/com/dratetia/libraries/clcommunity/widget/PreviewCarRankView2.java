/*
 * Shows exactly two cars side by side, with a vs icon between them, as a comparison preview.
 * initViews inflates the shared rank layout and adds a single two-car item, and bindItemViews
 * caches that item's views in fields. setModel fills the two halves from the first two list
 * entries. onLayout then moves both images and the vs icon to computed positions after the normal
 * LinearLayout layout. Tapping an image opens that car's page, and equalsView opens a comparison
 * of every id in the list.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RestrictTo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.extra.glide.ImageTransformation;
import com.dratetia.libraries.clcommunity.router.car.CarRouter;
import com.dratetia.libraries.clcommunity.utils.CarPageUtils;
import com.dratetia.support.climageloader.ImageConfig;
import com.dratetia.support.climageloader.ImageLoader;
import com.dratetia.support.clutils.utils.DipUtils;
import com.dratetia.support.courier.ClbaojiaCourierClient;
import com.dratetia.support.courier.Courier;
import com.branonex.libries.send.model.ForumCarModel;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * 车型对比预览
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PreviewCarRankView2 extends LinearLayout {

    private TextView statusView;
    private TextView equalsView;
    private TextView totalCountView;
    private LinearLayout contentLayout;
    private ImageView firstImage, secondImage;
    private ImageView vsIcon;
    private TextView firstCarName, firstType, firstPrice;
    private TextView secondCarName, secondType, secondPrice;
    private View firstVote, secondVote;

    /**
     * Read only in onItemClick, which returns early when it is null.
     */
    private ClbaojiaCourierClient courierClient = Courier.getInstance().create(ClbaojiaCourierClient.class);
   
    public PreviewCarRankView2(Context context) {
        this(context, null);
    }

    public PreviewCarRankView2(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PreviewCarRankView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.clcom_forum_topic_car_rank_layout, this, true);
        statusView = findViewById(R.id.forum_rank_statue);
        totalCountView = findViewById(R.id.forum_rank_total_count);
        equalsView = findViewById(R.id.forum_rank_equals);
        contentLayout = findViewById(R.id.forum_rank_content);

        // The item is inflated with no parent, so it gets default layout params when contentLayout
        // adds it.
        View rank2 = View.inflate(getContext(), R.layout.clcom_forum_topic_car_rank2, null);
        bindItemViews(rank2);
        contentLayout.addView(rank2);
    }

    private void bindItemViews(View rank2) {
        firstImage = rank2.findViewById(R.id.rank_item_img_first);
        firstCarName = rank2.findViewById(R.id.rank_item_car_first);
        firstType = rank2.findViewById(R.id.rank_item_type_first);
        firstPrice = rank2.findViewById(R.id.rank_item_price_first);
        firstVote = rank2.findViewById(R.id.rank_item_vote_first);

        secondImage = rank2.findViewById(R.id.rank_item_img_second);
        secondCarName = rank2.findViewById(R.id.rank_item_car_second);
        secondType = rank2.findViewById(R.id.rank_item_type_second);
        secondPrice = rank2.findViewById(R.id.rank_item_price_second);
        secondVote = rank2.findViewById(R.id.rank_item_vote_second);

        vsIcon = rank2.findViewById(R.id.rank_item_vs);
    }

    /**
     * The list must hold at least two entries, or list.get(1) throws IndexOutOfBoundsException.
     * Entries after the second are not shown, but their ids still go into the comparison.
     */
    public void setModel(@NotNull final List<? extends ForumCarModel> list) {
        setVisibility(View.VISIBLE);
        totalCountView.setText("");
        statusView.setText("");
        equalsView.setOnClickListener(view -> openCompareCars(list, view));

        // Each half has its own vote root. Both halves use the same progress view ids, so
        // searching from separate roots keeps the two halves apart.
        bindItem(firstVote, list.get(0), firstImage, firstCarName, firstType, firstPrice);
        bindItem(secondVote, list.get(1), secondImage, secondCarName, secondType, secondPrice);

        // The first logo is loaded through Glide as a bitmap with ImageTransformation applied. The
        // second is loaded through ImageLoader without that transformation. Both use the same grey
        // placeholder.
        Glide.with(getContext()).load(list.get(0).getSeries_logo()).asBitmap()
                .transform(new BitmapTransformation[]{new ImageTransformation(getContext())})
                .placeholder(new ColorDrawable(0xffe9e9e9)).into(firstImage);
        ImageLoader.displayImage(secondImage.getContext(),
                new ImageConfig.Builder()
                        .url(list.get(1).getSeries_logo())
                        .into(secondImage)
                        .placeholder(new ColorDrawable(0xffe9e9e9))
                        .build());
    }

    /**
     * Comma-joins the car ids in list order, for example "12", "34" gives "12,34". An empty or
     * null first id is followed by the next id with no comma.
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * This runs after super.onLayout, so these positions replace LinearLayout's placement of the
     * three views. It uses the sizes from the last measure pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // layout() takes coordinates relative to each view's own parent, while cw is the width of
        // this whole view.
        int cw = getMeasuredWidth();
        // The second image starts 20 dp right of the middle. For example, if cw is 1080, 20 dp is
        // 60 px and the image is 200 px wide, then rimg is 600 and right2 is 800.
        int rimg = cw / 2 + DipUtils.dip2px(20);
        int rowHeight = DipUtils.dip2px(15);
        int right2 = rimg + secondImage.getMeasuredWidth();
        int rowHeight2 = rowHeight + secondImage.getMeasuredHeight();
        secondImage.layout(rimg, rowHeight, right2, rowHeight2);

        // The first image is fixed 10 dp from the left, so with 10 dp at 30 px and a 200 px image,
        // right1 is 230.
        int limg = DipUtils.dip2px(10);
        int right1 = limg + firstImage.getMeasuredWidth();
        int rowHeight1 = rowHeight + firstImage.getMeasuredHeight();
        firstImage.layout(limg, rowHeight, right1, rowHeight1);

        // Center the "vs" icon in the gap between the two images
        int vsLeft = right1 + (rimg - right1) / 2 - vsIcon.getMeasuredWidth() / 2;
        // With right1 230, rimg 600 and a 40 px icon, vsLeft is 230 + 185 - 20 = 395 and vsRight
        // is 435.
        int vsRight = vsLeft + vsIcon.getMeasuredWidth();
        // The vs icon shares the 15 dp top of both images.
        int vsTop = rowHeight;
        int vsBottom = vsTop + vsIcon.getMeasuredHeight();
        vsIcon.layout(vsLeft, vsTop, vsRight, vsBottom);
    }

    /**
     * Puts one half into its before-vote state by hiding the four progress views found under root
     * and showing the vote icon. It then sets the car texts and the image click.
     */
    private void bindItem(View root, ForumCarModel model, ImageView carImage, TextView carName, TextView carType, TextView carPrice) {
        ImageView voteIcon = root.findViewById(R.id.forum_rank_car_vote);
        CircleProgressBar progressBar = root.findViewById(R.id.forum_rank_progress);
        TextView ptext = root.findViewById(R.id.forum_rank_progress_text);
        TextView ppercent = root.findViewById(R.id.forum_rank_progress_percent);
        TextView pperson = root.findViewById(R.id.forum_rank_progress_person);

        pperson.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        ppercent.setVisibility(View.GONE);
        ptext.setVisibility(View.GONE);
        voteIcon.setVisibility(View.VISIBLE);

        carName.setText(model.getCar_series());
        carType.setText(model.getCar_name());
        carPrice.setText("点击查看报价");

        // The lambda captures this model. Each setModel call replaces the listener with one for
        // the new car.
        carImage.setOnClickListener(view -> onItemClick(model, view));
        progressBar.setProgressColor(getResources().getColor(R.color.clcom_button_normal_gray));
        ptext.setTextColor(getResources().getColor(R.color.clcom_button_normal_gray));
        ppercent.setTextColor(getResources().getColor(R.color.clcom_button_normal_gray));
        pperson.setTextColor(getResources().getColor(R.color.clcom_button_normal_gray));

    }

    /**
     * Returns without opening anything when courierClient is null. A null car id becomes the
     * string "null" through carId + "".
     */
    private void onItemClick(ForumCarModel model, View view) {
        String carId = model.getCar_id();
        if (courierClient == null) {
            return;
        }
        CarPageUtils.openCarPage(view.getContext(), carId + "");
    }
}
