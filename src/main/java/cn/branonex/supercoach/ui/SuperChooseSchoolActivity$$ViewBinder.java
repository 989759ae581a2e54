/*
 * Connects SuperChooseSchoolActivity's annotated fields and click handlers to the views in its
 * layout. bind looks up each view by id and casts it into the matching field. For the find-coach
 * and clear-search views it also installs a click listener that calls onClick or onClearClick.
 * unbind nulls every field it set.
 */
package cn.branonex.supercoach.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

public class SuperChooseSchoolActivity$$ViewBinder<T extends SuperChooseSchoolActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails, using the quoted description, when the id is absent from the
		// layout, so each of these ids must exist in the inflated layout before bind runs.
		view = finder.findRequiredView(source, R.id.activity_select_school_search, "field 'mSearchEdit'");
		target.mSearchEdit = finder.castView(view, R.id.activity_select_school_search, "field 'mSearchEdit'");
		view = finder.findRequiredView(source, R.id.activity_select_school_list, "field 'mListView'");
		target.mListView = finder.castView(view, R.id.activity_select_school_list, "field 'mListView'");
		view = finder.findRequiredView(source, R.id.tips_view, "field 'tipsView'");
		target.tipsView = finder.castView(view, R.id.tips_view, "field 'tipsView'");
		view = finder.findRequiredView(source, R.id.find_coach_tv, "field 'findCoachTv' and method 'onClick'");
		target.findCoachTv = finder.castView(view, R.id.find_coach_tv, "field 'findCoachTv'");
		// ButterKnife's debouncing listener ignores a tap that arrives right after another, so
		// rapid taps run the handler once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClick();
			}
		});
		view = finder.findRequiredView(source, R.id.iv_clear_search, "field 'ivClearSearch' and method 'onClearClick'");
		target.ivClearSearch = finder.castView(view, R.id.iv_clear_search, "field 'ivClearSearch'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClearClick();
			}
		});
	}

	@Override
	public void unbind(T target) {
		// Only the field references are cleared; the click listeners stay attached to the views
		// themselves.
		target.mSearchEdit = null;
		target.mListView = null;
		target.tipsView = null;
		target.findCoachTv = null;
		target.ivClearSearch = null;
	}
}
