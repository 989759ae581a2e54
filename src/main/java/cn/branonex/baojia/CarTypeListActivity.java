/*
 * Shows the car type list by placing a FragmentCarTypeList in the cartypelist_layout container;
 * the list's type comes from the intent's "extra_type" int, or 1000 when the caller sent none.
 */
package cn.branonex.baojia;

import cn.branonex.baojia.ui.fragment.FragmentCarTypeList;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

public class CarTypeListActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_cartype_pick_baojia;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initFragment() {
        //init list fragment
        Fragment fragment = FragmentCarTypeList.newInstance(getIntent().getIntExtra("extra_type", 1000));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace swaps out any fragment already in the container instead of stacking a second
        // one.
        ft.replace(R.id.cartypelist_layout, fragment);
        ft.commit();
    }


}
