/*
 * Customizes the shared topic-posting fragment for car-buying questions. Drafts are off, a
 * question menu is used, and a car model entry opens the rank picker. Every request gets extra
 * fields from putTopicParams. Before sending, a question with no chosen car is handed to the
 * subclass hook shouldShowGuide, which may show an overlay pointing at the car entry and stop the
 * send. A successful send posts a TopicPublishEvent on EventBus before the base success handling
 * runs.
 */
package com.dratetia.libraries.clcommunity.ui.send;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.event.TopicPublishEvent;
import com.dratetia.libraries.clui.mask.MaskView;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.callback.SuccessModel;
import com.branonex.libries.send.service.TopicSender;
import com.branonex.libries.topic.fragment.NormalSyncFragment;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * com.dratetia.libraries.clcommunity.ui.send
 *
 * 选车问答
 */
public abstract class BaseNewCarQASendTopic extends NormalSyncFragment {

    /**
     * Consulted by checkBeforeSend only when no car has been picked; returning false stops the
     * send, true lets it go ahead without a car.
     */
    abstract boolean shouldShowGuide();

    @Override
    protected boolean isDraftEnabled() {
        return false;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.clcom_question_topic_menu;
    }


    @Override
    protected void configureSender(TopicSender<SuccessModel> manager) {
        // Hands putTopicParams to the sender as its parameter callback; it receives the draft
        // model and the request map.
        manager.setParamsCallback(this::putTopicParams);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Runs after the base setup, so these labels, hints and visibility settings apply on top
        // of the base form.
        initViews();
    }

    /**
     * 自定义界面
     */
    private void initViews() {
        requiredExpenseText.setRankVoteButtonVisible(false);
        carModelText.setFName("添加车型");
        carModelText.setVisibility(View.VISIBLE);
        carModelText.setOnClickListener(v -> {
            requiredExpenseText.getRankView().open();
            if (!requiredExpenseText.getRank_layout().isSelected()) {
                // 如果标签项没有被选中，就触发它的点击逻辑
                requiredExpenseText.handleClick(requiredExpenseText.getRank_layout());
            }
        });
        wholePriceLayout.setTitle("选车问题");
        contentView.setTextHint("问题描述(选购新车你有什么疑问吗,让老司机给你参谋参谋)");
    }

    /*
    发帖 提交参数
     */
    private void putTopicParams(ForumDraftModel model, Map params) {
        // Every question is posted with pub set to 1; classifty is 11 when isStandaloneApp is true
        // and 2 otherwise.
        params.put("pub", "1");
        if (isStandaloneApp()) {
            params.put("classifty", "11");
        } else {
            params.put("classifty", "2");
        }
    }



    @Override
    protected boolean checkBeforeSend() {
        // Because of short-circuiting, shouldShowGuide and its side effects run only when the vote
        // car list is empty.
        if (requiredExpenseText.getRankView().getVoteCars().isEmpty() && !shouldShowGuide()) {
            return false;
        }
        plateFeeText.showLoading("正在处理贴子");
        return true;
    }


    @Override
    protected void onSendSuccess(SuccessModel data) {
        // Posted before delegating, so subscribers hear of the publish ahead of the base success
        // handling.
        EventBus.getDefault().post(new TopicPublishEvent());
        super.onSendSuccess(data);
    }

    protected void showCarGuide() {
        View decor = getActivity().getWindow().getDecorView();
        // The image is positioned with FrameLayout margins, so the guide is shown only when the
        // decor view is a FrameLayout; otherwise nothing happens.
        if (decor instanceof FrameLayout) {
            final ViewGroup decorView = (ViewGroup) decor;
            MaskView maskView = new MaskView(getActivity());
            final ImageView imageView = new ImageView(getActivity());
            imageView.setId(R.id.carGuide);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dp2px(177.0F), DensityUtils.dp2px(87.0F));
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.clcom_icon_new_car_ask_choose_car);
            // -1 by -1 is MATCH_PARENT in both directions, so the mask covers the whole window.
            maskView.setLayoutParams(new WindowManager.LayoutParams(-1, -1));
            // 计算carModelText实际位置
            Rect textRect = new Rect();
            // The image's top-left is placed 15dp left of the car entry's right edge and 95dp
            // above its top, in window coordinates; e.g. at density 3 with right 600 and top 1000
            // px, the margins become 555 and 715.
            carModelText.getGlobalVisibleRect(textRect);
            // 调整图片的位置
            params.setMargins(textRect.right - DensityUtils.dp2px(15.0F), textRect.top - DensityUtils.dp2px(95.0F), 0, 0);

            maskView.setId(R.id.carMask);
            maskView.setOptions(new MaskView.Options()
                    .setMode(1)
                    .setPadding(0));
            // Tapping the mask removes both the mask and the image.
            maskView.setOnClickListener(v -> {
                decorView.removeView(v);
                decorView.removeView(imageView);
            });
            decorView.addView(maskView);
            decorView.addView(imageView);

        }

    }


}
