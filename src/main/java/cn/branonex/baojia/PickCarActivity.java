/*
 * Hosts the fragment for picking a car by conditions, full-screen under a toolbar with a back
 * arrow. start passes two indexes in the intent. onCreate reads them, each defaulting to 0, and
 * hands them to PickCarFragmentFactory, which decides the fragment that fills the container.
 */
package cn.branonex.baojia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.Toolbar;

public class PickCarActivity extends BaseActivity {

    private static final String EXTRA_P_INDEX = "p_index";
    private static final String EXTRA_L_INDEX = "l_index";

    /**
     * Builds the only intent shown that sets both index extras.
     */
    public static void start(Context context, int pIndex, int lIndex) {
        Intent intent = new Intent(context, PickCarActivity.class);
        intent.putExtra(EXTRA_P_INDEX, pIndex);
        intent.putExtra(EXTRA_L_INDEX, lIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_pick_car);
        Toolbar toolbar = findViewById(R.id.bj_abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.navigationbar_btn_back);
        setTitle("条件选车");
        // The factory picks the fragment from the pair of indexes; missing extras arrive as 0, 0.
        Fragment fragment = PickCarFragmentFactory.newFragment(getIntent().getIntExtra(EXTRA_P_INDEX, 0), getIntent().getIntExtra(EXTRA_L_INDEX, 0));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Using replace leaves a single fragment in the container.
        transaction.replace(R.id.cartypelist_layout, fragment);
        transaction.commit();
    }
}
