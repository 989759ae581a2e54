/*
 * Binds the list view and tips view of a ClassListActivity by id and nulls both on unbind. Each
 * lookup is required, so a layout missing either id makes bind fail and name the field.
 */
package cn.branonex.drivingtest.ui.apply;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

public class ClassListActivity$$ViewBinder<T extends ClassListActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
		target.mListview = finder.castView(view, R.id.listview, "field 'mListview'");
		view = finder.findRequiredView(source, R.id.tips_view, "field 'mTipsView'");
		target.mTipsView = finder.castView(view, R.id.tips_view, "field 'mTipsView'");
	}

	@Override
  	public void unbind(T target) {
		target.mListview = null;
		target.mTipsView = null;
	}
}
