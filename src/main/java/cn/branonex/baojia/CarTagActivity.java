/*
 * Hosts FragmentCarTag full-screen under a toolbar with a back arrow and a fixed title. Callers
 * open it through start with a tag index, which onCreate hands to the fragment; the index is 0
 * when the extra is missing.
 */
package cn.branonex.baojia;

import cn.branonex.baojia.ui.fragment.FragmentCarTag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.Toolbar;

public class CarTagActivity extends BaseActivity {

    private static final String EXTRA_TAG_INDEX = "tag_index";

    /**
     * Builds the only intent shown that sets the tag index extra.
     */
    public static void start(Context context, int tagIndex) {
        Intent intent = new Intent(context, CarTagActivity.class);
        intent.putExtra(EXTRA_TAG_INDEX, tagIndex);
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
        setTitle("个性选车");
        Fragment fragment = FragmentCarTag.newInstance(getIntent().getIntExtra(EXTRA_TAG_INDEX, 0));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Using replace rather than add keeps a single fragment in the container.
        transaction.replace(R.id.cartypelist_layout, fragment);
        transaction.commit();
    }
}
