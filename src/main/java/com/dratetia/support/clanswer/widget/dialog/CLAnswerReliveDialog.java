/*
 * Full-width dialog that fills its SnowFillView with falling particles drawn from seven drawables
 * and starts the animation during construction. A tap on the particle view or outside the dialog
 * closes it.
 */
package com.dratetia.support.clanswer.widget.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.dratetia.support.clanswer.R;
import com.dratetia.support.clanswer.widget.CLAnswerHeartView;
import com.dratetia.support.clanswer.widget.SnowFillView;

public class CLAnswerReliveDialog extends BaseDialog {
    CLAnswerHeartView heartView;
    SnowFillView snowFillView;

    public CLAnswerReliveDialog(@NonNull Context context) {
        this(context, R.style.CLAnswer_CustomDialogWhiteBg);
    }

    public CLAnswerReliveDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static CLAnswerReliveDialog newInstance(Context context) {
        return new CLAnswerReliveDialog(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.clanswer_dialog_layout_relive;
    }

    @Override
    protected void initUI(View view) {
        heartView = view.findViewById(R.id.clanswer_heart_view);
        snowFillView = view.findViewById(R.id.clanswer_snow_fall_view);
        // Together with the particle view's click handler, this gives two touch paths that close
        // the dialog.
        setCanceledOnTouchOutside(true);
        snowFillView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
        initSnow();
    }

    /**
     * Dialog has no getResources of its own, so this helper reads them from the dialog's context.
     */
    private Resources getResources() {
        return getContext().getResources();
    }

    /**
     * Builds seven particle kinds, one per drawable, each with setSize(50, 50, true) and its own
     * speed and wind values, and registers each with the same second argument 10. Because this
     * runs from initUI, the animation starts while the dialog is still being constructed, before
     * show.
     */
    private void initSnow() {
        SnowFillView.SnowObject obj1 = new SnowFillView.SnowObject.Builder(getResources().getDrawable(R.drawable.clanswer_particle_bg1))
                .setSpeed(5, true).setSize(50, 50, true).setWind(5, false, true).build();
        SnowFillView.SnowObject obj2 = new SnowFillView.SnowObject.Builder(getResources().getDrawable(R.drawable.clanswer_particle_bg2))
                .setSpeed(4, true).setSize(50, 50, true).setWind(7, false, true).build();
        SnowFillView.SnowObject obj3 = new SnowFillView.SnowObject.Builder(getResources().getDrawable(R.drawable.clanswer_particle_bg3))
                .setSpeed(6, true).setSize(50, 50, true).setWind(9, false, true).build();
        SnowFillView.SnowObject obj4 = new SnowFillView.SnowObject.Builder(getResources().getDrawable(R.drawable.clanswer_particle_bg4))
                .setSpeed(8, true).setSize(50, 50, true).setWind(3, false, true).build();
        SnowFillView.SnowObject obj5 = new SnowFillView.SnowObject.Builder(getResources().getDrawable(R.drawable.clanswer_particle_bg5))
                .setSpeed(9, true).setSize(50, 50, true).setWind(8, false, true).build();
        SnowFillView.SnowObject obj6 = new SnowFillView.SnowObject.Builder(getResources().getDrawable(R.drawable.clanswer_particle_bg6))
                .setSpeed(9, true).setSize(50, 50, true).setWind(10, false, true).build();
        SnowFillView.SnowObject obj7 = new SnowFillView.SnowObject.Builder(getResources().getDrawable(R.drawable.clanswer_particle_bg7))
                .setSpeed(4, true).setSize(50, 50, true).setWind(1, false, true).build();

        // Every kind is registered before startAnimation; a new kind is built like the others and
        // added to this list.
        snowFillView.addFallObject(obj1, 10);
        snowFillView.addFallObject(obj2, 10);
        snowFillView.addFallObject(obj3, 10);
        snowFillView.addFallObject(obj4, 10);
        snowFillView.addFallObject(obj5, 10);
        snowFillView.addFallObject(obj6, 10);
        snowFillView.addFallObject(obj7, 10);
        snowFillView.startAnimation();
    }

    @Override
    protected void initWindowsParams() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Uses the raw screen width in pixels instead of MATCH_PARENT; e.g. a 1080 px wide screen
        // gives lp.width = 1080. Gravity still comes from getGravity, centered unless overridden.
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;

        window.setGravity(getGravity());
        window.setAttributes(lp);
    }

}
