/*
 * Binds the views of a ClassDetailActivity to its fields through a ButterKnife Finder and clears
 * them again on unbind. bind looks up each required view by id in the source and casts it to the
 * field's type. The ask-price row also gets a click listener that forwards to
 * onOnlineServiceClick. unbind clears the same six fields, so the activity stops holding its
 * views.
 */
package cn.branonex.drivingtest.ui.apply;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingtest.widget.pop.PopUserView;

public class ClassDetailActivity$$ViewBinder<T extends ClassDetailActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails when the id is absent from the layout, and the quoted description
		// names the field in that error.
		view = finder.findRequiredView(source, R.id.tips_view, "field 'tipsView'");
		target.tipsView = finder.castView(view, R.id.tips_view, "field 'tipsView'");
		view = finder.findRequiredView(source, R.id.apply_school_online, "field 'askPrice' and method 'onOnlineServiceClick'");
		target.askPrice = finder.castView(view, R.id.apply_school_online, "field 'askPrice'");
		// The debouncing listener lets a burst of quick taps call onOnlineServiceClick once
		// instead of opening several consult screens.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onOnlineServiceClick();
			}
		});
		view = finder.findRequiredView(source, R.id.bottom_contnect_ll, "field 'mLinearLayoutAll'");
		target.mLinearLayoutAll = finder.castView(view, R.id.bottom_contnect_ll, "field 'mLinearLayoutAll'");
		view = finder.findRequiredView(source, R.id.bottom_pop_view, "field 'mPopUserView'");
		target.mPopUserView = finder.castView(view, R.id.bottom_pop_view, "field 'mPopUserView'");
		view = finder.findRequiredView(source, R.id.content_container, "field 'contentView'");
		// contentView is declared as a plain View, so it is assigned without a cast.
		target.contentView = view;
		view = finder.findRequiredView(source, R.id.img_installment_icon, "field 'imgInstallment'");
		target.imgInstallment = finder.castView(view, R.id.img_installment_icon, "field 'imgInstallment'");
	}

	@Override
  	public void unbind(T target) {
		target.tipsView = null;
		target.askPrice = null;
		target.mLinearLayoutAll = null;
		target.mPopUserView = null;
		target.contentView = null;
		target.imgInstallment = null;
	}
}
