/*
 * Connects OrderClassActivity's annotated fields and click handlers to the views of its inflated
 * layout. bind looks up each id through the finder, casts the view to the field's declared type
 * and stores it on the target. It also attaches debounced click listeners that call the target's
 * handler methods. unbind later clears the same fields. bind must run after the layout is set,
 * since every lookup is required.
 */
package cn.branonex.drivingtest.ui.apply;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingtest.widget.classdetail.TrainingServicesView;

/**
 * Generic over the activity type so bind and unbind can write the target's package-private fields
 * directly.
 */
public class OrderClassActivity$$ViewBinder<T extends cn.branonex.drivingtest.ui.apply.OrderClassActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the object searched for views; the activity passes itself, so its content view
     * must already be set.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each description string names the field or method the view serves, and ButterKnife uses
        // it in the error when a required view is absent or has the wrong type.
        view = (View) finder.findRequiredView(source, R.id.apply_school_avatar, "field 'avatar'");
        target.avatar = finder.castView(view, R.id.apply_school_avatar, "field 'avatar'");
        view = (View) finder.findRequiredView(source, R.id.apply_school_name, "field 'name'");
        target.name = finder.castView(view, R.id.apply_school_name, "field 'name'");
        view = (View) finder.findRequiredView(source, R.id.apply_school_rating, "field 'ratingBar'");
        target.ratingBar = finder.castView(view, R.id.apply_school_rating, "field 'ratingBar'");
        view = (View) finder.findRequiredView(source, R.id.apply_school_num, "field 'num'");
        target.num = finder.castView(view, R.id.apply_school_num, "field 'num'");
        view = (View) finder.findRequiredView(source, R.id.apply_school_comments_count, "field 'commentsCount'");
        target.commentsCount = finder.castView(view, R.id.apply_school_comments_count, "field 'commentsCount'");
        view = (View) finder.findRequiredView(source, R.id.apply_school_place_area, "field 'placeArea'");
        target.placeArea = finder.castView(view, R.id.apply_school_place_area, "field 'placeArea'");
        view = (View) finder.findRequiredView(source, R.id.apply_school_place_name, "field 'placeName'");
        target.placeName = finder.castView(view, R.id.apply_school_place_name, "field 'placeName'");
        view = (View) finder.findRequiredView(source, R.id.rv_horizontal_view, "field 'rv_horizontal_view'");
        target.rv_horizontal_view = finder.castView(view, R.id.rv_horizontal_view, "field 'rv_horizontal_view'");
        view = (View) finder.findRequiredView(source, R.id.trainingServicesView, "field 'trainingServicesView'");
        target.trainingServicesView = finder.castView(view, R.id.trainingServicesView, "field 'trainingServicesView'");
        view = (View) finder.findRequiredView(source, R.id.tips_view, "field 'tipsView'");
        target.tipsView = finder.castView(view, R.id.tips_view, "field 'tipsView'");
        // contentView is declared as a plain View, so the found view is stored without a cast.
        view = (View) finder.findRequiredView(source, R.id.content_view, "field 'contentView'");
        target.contentView = view;
        view = (View) finder.findRequiredView(source, R.id.apply_class_name, "field 'applyClassName'");
        target.applyClassName = finder.castView(view, R.id.apply_class_name, "field 'applyClassName'");
        view = (View) finder.findRequiredView(source, R.id.apply_class_info, "field 'applyClassInfo'");
        target.applyClassInfo = finder.castView(view, R.id.apply_class_info, "field 'applyClassInfo'");
        // One view serves both the applyClassUpgrade field and the upgrade handler, so it is
        // looked up once and that same reference receives the listener.
        view = (View) finder.findRequiredView(source, R.id.apply_class_upgrade, "field 'applyClassUpgrade' and method 'upgrade'");
        target.applyClassUpgrade = finder.castView(view, R.id.apply_class_upgrade, "field 'applyClassUpgrade'");
        // The debouncing listener drops repeat clicks that arrive in quick succession, so a fast
        // double tap calls upgrade once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.upgrade();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ivArrow, "field 'ivArrow'");
        target.ivArrow = finder.castView(view, R.id.ivArrow, "field 'ivArrow'");
        // The two containers below carry only click handlers and no field, so they are bound here
        // but have nothing to clear in unbind.
        view = (View) finder.findRequiredView(source, R.id.apply_school_header_container, "method 'onSchoolClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onSchoolClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.apply_school_place_container, "method 'onPlaceClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onPlaceClick();
            }
        });
    }

    /**
     * Nulls every field that bind assigned, so the target stops holding views; the listeners set
     * on the views stay in place and still reference the target.
     */
    @Override public void unbind(T target) {
        target.avatar = null;
        target.name = null;
        target.ratingBar = null;
        target.num = null;
        target.commentsCount = null;
        target.placeArea = null;
        target.placeName = null;
        target.rv_horizontal_view = null;
        target.trainingServicesView = null;
        target.tipsView = null;
        target.contentView = null;
        target.applyClassName = null;
        target.applyClassInfo = null;
        target.applyClassUpgrade = null;
        target.ivArrow = null;
    }
}
