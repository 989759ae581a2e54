/*
 * Builds a row of segmented tabs from an array of titles, one RadioButton per title, so the group
 * keeps a single tab checked. Each button's id is its index, and its background is chosen from
 * left, middle or right shapes by position.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.branonex.baojia.R;

import com.dratetia.support.clutils.utils.DensityUtils;

public class TabChangeView extends RadioGroup implements RadioGroup.OnCheckedChangeListener{
	
	private String[] tabTitles;
	private OnTabCheckListener tabListener;

	
	public TabChangeView(Context context) {
		super(context);
		init();
	}
	
	public TabChangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		setOrientation(HORIZONTAL);
	}
	
	private void addTab(String tab, int pos) {
		RadioButton tabBtn = new RadioButton(getContext());
		tabBtn.setText(tab);
		// One color is used for the checked state; the empty state set matches every other state.
		tabBtn.setTextColor(new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_checked }, new int[] { } },
				new int[] { 0xFF2EA6F2, 0xFFFFFFFF }));
		// A transparent drawable hides the radio circle, leaving only text and background.
		tabBtn.setButtonDrawable(new ColorDrawable(0));
		tabBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		// With three titles, index 0 gets the left shape, 1 the middle and 2 the right; a single
		// title gets the left shape.
		if (pos == 0) {
			tabBtn.setBackgroundResource(R.drawable.bj_selector_generic_top_tab_left);
		} else if (pos < tabTitles.length - 1) {
			tabBtn.setBackgroundResource(R.drawable.bj_selector_generic_top_tab_middle);
		} else {
			tabBtn.setBackgroundResource(R.drawable.bj_selector_generic_top_tab_right);
		}
		
		int p = DensityUtils.dp2px(8.0F);
		tabBtn.setPadding(p, p, p, p);
		
		// The index becomes the view id, so a checked id from the group is the tab position.
		tabBtn.setId(pos);
		addView(tabBtn);
	}
	
	public void setTabs(String[] tabs) {
		// Null or empty input leaves the existing tabs untouched.
		if (tabs == null || tabs.length == 0) {
			return;
		}
		
		tabTitles = tabs;
		
		// Buttons are appended, so a second call adds to the current tabs rather than replacing
		// them.
		for (int i = 0; i < tabs.length; i++) {
			addTab(tabs[i], i);
		}
	}
	
	public void setOnTabCheckListener(OnTabCheckListener listener) {
		this.tabListener = listener;
	}
	
	public static interface OnTabCheckListener {
		public void onTabChecked(View v, int pos);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
	}
	
}
