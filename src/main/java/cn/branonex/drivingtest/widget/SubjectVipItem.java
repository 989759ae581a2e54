/*
 * Shows a fixed four-column grid of menu cells. Each cell shows either a default entry from
 * VipItemModel.buildDefaultItems or the server menu item at the same position, given through
 * setBiGuoMenuDatas. A single VipItemDelegate renders every cell and holds the shared state: the
 * menu list, the badge status and discount amount from setVipStatus, and the click listener from
 * setItemClickListener. Each setter writes a delegate field and has the adapter rebind, so the
 * grid is redrawn from that state. While binding, the delegate also draws either a red point or an
 * animated promotion badge. The badge goes on the cell whose menu type is 5, or on the first cell
 * when no menu item is bound there.
 */
package cn.branonex.drivingtest.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.anim.lottie.LottieHelper;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.BiGuoMenuItem;
import cn.branonex.drivingtest.model.vip.VipInfo;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.GlideHelper.GlideImageLoader;
import cn.branonex.drivingtest.utils.StringUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.items.ItemDelegate;
import com.lanlevio.delegate.holder.ViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SubjectVipItem extends LinearLayout {

    RecyclerView           recyclerView;
    RecyclerDelegateAdapter adapter;
    VipItemDelegate        vipAdapter;

    public SubjectVipItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public void init() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.layout_subject_vip2, this);
        recyclerView = findViewById(R.id.recycler_view);
        // Both scroll directions are disabled, so the grid never scrolls by itself and is laid out
        // as fixed rows of four.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });

        adapter = new RecyclerDelegateAdapter(getContext());
        vipAdapter = new VipItemDelegate();
        adapter.registerItem(vipAdapter);
        // Default items are set right after inflation so the grid is filled before any server data
        // arrives. Menu items are later matched to these rows by position.
        vipAdapter.setData(VipItemModel.buildDefaultItems());

        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置类型5条目的角标状态与价格
     *
     * @param vipStatus 角标状态
     * @param yuan      减多少元
     */
    public void setVipStatus(int vipStatus, String yuan) {
        // status and yuan are delegate-wide fields. They apply to whichever cell qualifies as the
        // badge cell on the next bind, not to one chosen row.
        if (vipAdapter != null) {
            vipAdapter.status = vipStatus;
            vipAdapter.yuan = yuan;
            vipAdapter.notifyDataChanged();
        }
    }

    public void setBiGuoMenuDatas(List<BiGuoMenuItem> menuItems) {
        if (vipAdapter != null) {
            // A null or empty list is ignored, so menu items set earlier stay on screen instead of
            // falling back to the defaults.
            if (menuItems != null && menuItems.size() > 0) {
                vipAdapter.menuItems = menuItems;
                vipAdapter.notifyDataChanged();
            }
        }

    }

    public static class VipItemDelegate extends ItemDelegate<VipItemModel> {
        /**
         * sCount is static, so it is shared by every delegate. It only advances in the
         * preference-driven path of bindItem.
         */
        public static int             sCount = -1;
        public        OnItemClickListener listener;
        public List<BiGuoMenuItem> menuItems;
        /**
         * -1 means no badge; 0, 1 and 2 pick the badge style drawn in bindItem.
         */
        public int    status = -1;
        public String yuan   = ""; //扣多少元

        public VipItemDelegate() {
            super(R.layout.layout_subject_vip_cell);
        }

        @Override
        protected void bindItem(final ViewHolder holder, final int position, int positionAtTotal, VipItemModel model) {

            BiGuoMenuItem item = null;
            // Menu items are matched to cells by position, so a shorter list leaves the later
            // cells on their default model.
            if (menuItems != null && menuItems.size() > position) {
                item = menuItems.get(position);
            }
            final LottieAnimationView imgIcon = (LottieAnimationView) holder.getView(R.id.img_icon);
            // A menu item is used only when its icon, title and url are all non-empty. Otherwise
            // the cell falls back to its default model, and its tap reports a null item.
            if (item != null && StringUtils.isNotEmpty(item.getIcon()) && StringUtils.isNotEmpty(
                    item.getTitle()) && StringUtils.isNotEmpty(item.getUrl())) {
                final BiGuoMenuItem finalItem = item;
                // The red point shows only when show_badge is 1 and the flag stored for this item
                // id is not true. A tap stores true.
                boolean isClickItem = AppPrefs.getInstance().getBoolean("KEY_BIGUOMENUREDPOINT" + item.getId(), false);
                if(item.getShow_badge() == 1 && !isClickItem)
                {
                    holder.setVisibility(R.id.iv_red_point, View.VISIBLE);
                }
                else {
                    holder.setVisibility(R.id.iv_red_point, View.GONE);
                }

                // A non-empty animation URL takes priority over the icon and loops forever. The
                // static icon is loaded only when no animation URL is given.
                if (!TextUtils.isEmpty(item.animation_json_url)) {
                    imgIcon.setAnimationFromUrl(item.animation_json_url);
                    LottieHelper.configure(imgIcon);
                    imgIcon.playAnimation();
                    imgIcon.setRepeatCount(ValueAnimator.INFINITE);
                } else {
                    GlideImageLoader.getInstance().loadImage(imgIcon.getContext(), item.getIcon(), imgIcon);
                }

                // Concatenating with an empty string turns a null title or subtitle into the text
                // null instead of passing null to setText.
                holder.setText(R.id.tv_main_title, "" + item.getTitle())
                        .setText(R.id.tv_sub_title, "" + item.getSub_title())
                        .itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPrefs.getInstance().putBoolean("KEY_BIGUOMENUREDPOINT" + finalItem.getId(), true);
                        // The red point is hidden at once on tap. The exception is a type 5 cell
                        // with an active status, where the same view carries the promotion badge
                        // and stays visible.
                        if (!"5".equals(finalItem.getMtype())  || status == -1) {
                            holder.setVisibility(R.id.iv_red_point, View.GONE);
                        }
                        if (listener != null) listener.onItemClick(position, finalItem);
                    }
                });
            } else {
                GlideImageLoader.getInstance().loadImage(imgIcon.getContext(), model.iconRes, imgIcon);
                holder.setVisibility(R.id.iv_red_point, View.GONE);

                holder.setText(R.id.tv_main_title, model.title).setText(R.id.tv_sub_title, model.subTitle).itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onItemClick(position, null);
                    }
                });
            }

            // Cells are reused, so the discount label is hidden first. Only status 1 below shows
            // it again.
            holder.getView((R.id.img_vip_free_experience)).setVisibility(View.GONE);
            // The red point view is a GifImageView. It shows a red circle background in the normal
            // case and a promotion gif in the badge case.
            final GifImageView gifImg = (GifImageView) holder.getView(R.id.iv_red_point);
            // With this preference on, the first menu cell is forced to type 5, and each bind
            // overwrites the shared status and yuan. sCount starts at -1, so the first bind gives
            // status -1 % 3 = -1 and yuan -1. The next binds give status 0 with yuan 0, then
            // status 1 with yuan 1, then status 2, then 0 again.
            if (AppPrefs.getInstance().getBoolean(PrefKeys.KEY_PREFIX + "VIP小icon", false) && position == 0 && item != null) {
                item.setMtype("5");
                status = sCount % 3;
                yuan = "" + sCount++;
            }

            // A cell shows a badge when its menu item's trimmed type is 5, or when the first cell
            // has no menu item. In both cases status must not be -1.
            if ((item != null && "5".equals(item.getMtype().trim()) && status != -1) || (item == null && position == 0 && status != -1))
            //需要获取gif显示
            {
                ViewGroup.LayoutParams layoutParams = gifImg.getLayoutParams();
                switch (status) {
                    case 0:
                        holder.setVisibility(R.id.iv_red_point, VISIBLE)
                                .getView(R.id.iv_red_point)
                                .setBackground(null);
                        // dp2px converts the 45 by 35 dp box to pixels so the gif keeps the same
                        // physical size on any screen density.
                        layoutParams.width = DensityUtils.dp2px(holder.itemView.getContext(), 45);
                        layoutParams.height = DensityUtils.dp2px(holder.itemView.getContext(), 35);
                        gifImg.setLayoutParams(layoutParams);
                        try {
                            GifDrawable gifDrawable = new GifDrawable(getContext()
                                    .getAssets(), "icon_subject_vip_on_sale.gif");
                            // Each badge gif plays three loops and then stops, instead of
                            // animating forever.
                            gifDrawable.setLoopCount(3);
                            gifImg.setImageDrawable(gifDrawable);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        final SuperTextView imgFreeLearn = (SuperTextView) holder.getView(R.id.img_vip_free_experience);
                        // Status 1 shows the discount text with a bounce when yuan is non-empty.
                        // When yuan is empty, it falls back to the same on-sale gif as status 0.
                        if (StringUtils.isNotEmpty(yuan)) {
                            gifImg.setVisibility(View.GONE);
                            imgFreeLearn.setVisibility(View.VISIBLE);
                            imgFreeLearn.setText(StringUtils.concat("立减", yuan, "元"));
                            startBounce(imgFreeLearn);


                        } else {
                            imgFreeLearn.setVisibility(View.GONE);
                            holder.setVisibility(R.id.iv_red_point, VISIBLE)
                                    .getView(R.id.iv_red_point)
                                    .setBackground(null);
                            layoutParams.width = DensityUtils.dp2px(holder.itemView.getContext(), 45);
                            layoutParams.height = DensityUtils.dp2px(holder.itemView.getContext(), 35);
                            gifImg.setLayoutParams(layoutParams);
                            try {
                                GifDrawable gifDrawable1 = new GifDrawable(getContext()
                                        .getAssets(), "icon_subject_vip_on_sale.gif");
                                gifDrawable1.setLoopCount(3);
                                gifImg.setImageDrawable(gifDrawable1);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                        break;
                    case 2:

                        holder.setVisibility(R.id.iv_red_point, VISIBLE)
                                .getView(R.id.iv_red_point)
                                .setBackground(null);
                        // Status 2 uses a different gif in a wider 55 dp box. A status outside 0
                        // to 2, other than -1, matches no case and leaves the red point view as it
                        // was.
                        layoutParams.width = DensityUtils.dp2px(holder.itemView.getContext(), 55);
                        layoutParams.height = DensityUtils.dp2px(holder.itemView.getContext(), 35);
                        gifImg.setLayoutParams(layoutParams);
                        try {
                            GifDrawable gifDrawable2 = new GifDrawable(getContext()
                                    .getAssets(), "icon_subject_vip_gif.gif");
                            gifDrawable2.setLoopCount(3);
                            gifImg.setImageDrawable(gifDrawable2);

                        } catch (IOException e) {
                            e.printStackTrace();

                        }
                        break;
                }

            } else {
                // Outside the badge case the view gets the red circle background back, which the
                // badge branches set to null.
                holder.getView(R.id.iv_red_point)
                        .setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.shape_generic_circle_red));
            }


        }


        /**
         * Chains two 600 ms moves, down by 5 dp and back, and each one's end listener starts the
         * other. After the 1st and 2nd downward moves the return starts at once; after the 3rd it
         * waits 700 ms. This gives groups of three bounces with a pause between them. After the
         * 9th downward move the return is not started, so the view stays shifted by 5 dp.
         */
        public void startBounce(View v) {

            final ObjectAnimator animIn = ObjectAnimator.ofFloat(v, "translationY", 0, DensityUtils.dp2px(getContext(), 5));
            final ObjectAnimator animOut = ObjectAnimator.ofFloat(v, "translationY", DensityUtils.dp2px(getContext(), 5), 0);
            final int[] animIndex = {0};
            animIn.setDuration(600);
            animOut.setDuration(600);
            animIn.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animIndex[0]++;
                    // animIndex is local to this call, so the count of 9 covers each call
                    // separately.
                    if (animIndex[0] < 9) {
                        if (animIndex[0] % 3 == 0) {
                            // A start delay stays on the animator once set, so both branches
                            // assign it to keep only every third return delayed.
                            animOut.setStartDelay(700);
                        } else {
                            animOut.setStartDelay(0);
                        }
                        animOut.start();
                    }
                }
            });
            animOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animIn.start();
                }
            });


            animIn.start();


        }

    }


    /**
     * position is the cell index. item is null when the cell shows its default model.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, BiGuoMenuItem item);
    }

    public static class VipItemModel {
        public int    iconRes;
        public String title;
        public String subTitle;

        /**
         * Builds exactly four models from parallel arrays read by the same index, so each array
         * must keep at least four entries.
         */
        public static ArrayList<VipItemModel> buildDefaultItems() {
            int[] iconResIds = {R.drawable.subject1_artifact1, R.drawable.subject1_artifact2, R.drawable.subject1_artifact4, R.drawable.subject1_artifact5};

            String[] titles = {"理论速成", "考前冲刺", "驾考PK", "预约考试"};
            VipInfo   vipInfo = VipSubjectStageAgent.getInstance().getVipInfo();
            // When the agent's VIP info reports type 2, only the first title is swapped; icons and
            // subtitles stay the same.
            if (vipInfo != null && vipInfo.getASVipType() == 2) {
                titles = new String[]{"全科VIP", "考前冲刺", "驾考PK", "预约考试"};
            }
            String[] subTitles = {"不过包赔", "教练给你划重点", "和好友比一比", "进度查询"};

            ArrayList<VipItemModel> vipItemModels = new ArrayList<>();

            for (int i = 0; i < 4; i++) {
                VipItemModel vipItemModel = new VipItemModel();
                vipItemModel.iconRes = iconResIds[i];
                vipItemModel.title = titles[i];
                vipItemModel.subTitle = subTitles[i];
                vipItemModels.add(vipItemModel);
            }

            return vipItemModels;
        }
    }

    /**
     * The listener is stored on the delegate and read at tap time, so it can be set before or
     * after data arrives.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        if (vipAdapter != null) {
            vipAdapter.listener = listener;
        }
    }
}
