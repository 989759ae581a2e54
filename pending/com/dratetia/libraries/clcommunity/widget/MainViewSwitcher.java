/*
 * Rotates headline items from models.data through the two child views of a ViewSwitcher, each item
 * with an optional coloured tag. While attached with more than one item, a Handler fires every 4
 * seconds. It calls showNext, which advances index and flips the view, then updateView fills the
 * now-current view with the item at index modulo the list size. A tap opens the current item's
 * link through AppCourierClient. setModels must come before reset, updateView or a tap, because
 * those read models.data, which must not be empty.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.RestrictTo;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.main.DataResponse;
import com.dratetia.libraries.clcommunity.model.main.SwitchItem;
import com.dratetia.support.clutils.utils.DipUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MainViewSwitcher extends ViewSwitcher implements ViewSwitcher.ViewFactory {
    /**
     * Bound to the looper of the thread that builds the view. Clearing all its messages before
     * each post keeps at most one advance pending.
     */
    private Handler handler = new Handler();
    private DataResponse<SwitchItem> models;
    /**
     * Grows without bound through showNext. Each read reduces it modulo the list size, for example
     * index 3 with 3 items gives 0.
     */
    int index = 0;
    final AppCourierClient courierClient;

    public MainViewSwitcher(Context context) {
        super(context);
        courierClient = Courier.getInstance().create(AppCourierClient.class);
        initAnimations();
    }

    public MainViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        courierClient = Courier.getInstance().create(AppCourierClient.class);
        initAnimations();
    }

    public void setModels(DataResponse<SwitchItem> models) {
        this.models = models;
    }

    /**
     * Replaces ViewSwitcher's reset without calling super. It only rewinds to the first item and
     * fills the current view.
     */
    @Override
    public void reset() {
        index = 0;
        updateView();
    }

    public void updateView() {
        // Saving the reduced index back keeps it within the list. An empty list makes the modulo
        // throw.
        index = index % models.data.size();
        SwitchItem model = models.data.get(index);
        View current = getCurrentView();
        TextView tagText = current.findViewById(R.id.switch_tag);

        if (!TextUtils.isEmpty(model.name)) {
            tagText.setText(model.name);
            GradientDrawable gradientDrawable1 = new GradientDrawable();
            gradientDrawable1.setCornerRadius(DipUtils.dip2px(5));
            // A fully transparent fill, so only the 1dp stroke and the text carry the colour.
            gradientDrawable1.setColor(0x0000000);
            String btn_color = model.btn_color;
            if (!TextUtils.isEmpty(btn_color)) {
                int color = 0xffd55962;
                // A colour that Color.parseColor rejects keeps the same default as an empty
                // btn_color.
                try {
                    color = Color.parseColor(btn_color);
                } catch (IllegalArgumentException e) {
                    // Falls back to the default tag colour.
                }
                gradientDrawable1.setStroke(DipUtils.dip2px(1),color);
                tagText.setTextColor(color);
            } else {
                gradientDrawable1.setStroke(DipUtils.dip2px(1),0xffd55962);
                tagText.setTextColor(0xffd55962);
            }
            tagText.setBackgroundDrawable(gradientDrawable1);

            tagText.setVisibility(VISIBLE);
        } else {
            tagText.setVisibility(GONE);
        }

        TextView text = current.findViewById(R.id.swtich_text);
        text.setText(model.title);
    }

    @Override
    public void showNext() {
        // Incremented before the flip, so the updateView that follows in advance fills the view
        // now showing with the next item.
        index++;
        super.showNext();
    }

    public DataResponse<SwitchItem> getModels() {
        return models;
    }

    private void initAnimations() {
        Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.clcom_tips_slide_in_bottom);
        Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.clcom_tips_slide_out_top);
        setInAnimation(in);
        setOutAnimation(out);
        setFactory(this);
    }

    public void stopAutoSwitch() {
        handler.removeCallbacksAndMessages(null);
    }

    public void startAutoSwitch() {
        scheduleNext();
    }

    /**
     * Clears any pending advance first, so repeated startAutoSwitch calls do not stack timers.
     */
    private void scheduleNext() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> advance(), 4 * 1000);
    }

    private void advance() {
        showNext();
        updateView();
        scheduleNext();
    }

    @Override
    public View makeView() {
        View view = View.inflate(getContext(), R.layout.clcom_main_item_switcher_item, null);
        view.setOnClickListener(view1 -> onItemClick(view1));
        return view;
    }

    private void onItemClick(View view) {
        // index has already been advanced and reduced by updateView, so a tap opens the item on
        // screen.
        index = index % models.data.size();
        SwitchItem model = models.data.get(index);
        if (courierClient != null) {
            courierClient.openUrl(getContext(), model.link, "");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A single item never rotates. Models set after attaching start no rotation until
        // startAutoSwitch is called.
        if (models != null && models.data.size() > 1) {
            startAutoSwitch();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoSwitch();
    }
}
