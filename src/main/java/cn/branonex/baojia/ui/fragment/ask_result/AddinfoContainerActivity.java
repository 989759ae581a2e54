/*
 * Hosts a single fragment chosen by an int extra: the two static helpers start this activity with
 * EXTRA_TAG or EXTRA_NAME under EXTRA_TYPE. init maps that value to the tag or the contact-name
 * fragment and places it in the container.
 */
package cn.branonex.baojia.ui.fragment.ask_result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.fragment.ask_result.addinfo.FragmentAddExtraName;
import cn.branonex.baojia.ui.fragment.ask_result.addinfo.FragmentAddExtraTag;

public class AddinfoContainerActivity extends BaseActionBarActivity {


    public static void enterExtraTag(Context context) {
        Intent intent = new Intent(context, AddinfoContainerActivity.class);
        intent.putExtra(EXTRA_TYPE, EXTRA_TAG);
        context.startActivity(intent);
    }

    public static void enterExtraName(Context context) {
        Intent intent = new Intent(context, AddinfoContainerActivity.class);
        intent.putExtra(EXTRA_TYPE, EXTRA_NAME);
        context.startActivity(intent);
    }
    private int type;
    public static final String EXTRA_TYPE = "extra_string_car_price";

    /**
     * 补充标签
     */
    public static final int EXTRA_TAG = 0x01;
    /**
     * 补充联系人信息
     */
    public static final int EXTRA_NAME = 0x02;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_container);
        init();

    }

    private void init() {
        // A missing extra defaults to EXTRA_TAG. A value other than the two constants leaves
        // fragment null, and the container stays empty.
        type = getIntent().getIntExtra(EXTRA_TYPE,EXTRA_TAG);
        Fragment fragment = null;
        switch (type){
            case EXTRA_TAG:
                fragment = FragmentAddExtraTag.newInstance();
                break;
            case EXTRA_NAME:
                fragment = FragmentAddExtraName.newInstance();
                break;
        }
        // After the activity is recreated, the FragmentManager has already restored the fragment.
        // Checking the container first avoids adding a second copy, and commitAllowingStateLoss
        // avoids an exception if state was already saved.
        if (fragment != null && getSupportFragmentManager().findFragmentById(R.id.clwelfare_main_container) == null){
            fragment.setUserVisibleHint(true);
            fragment.setMenuVisibility(true);
            getSupportFragmentManager().beginTransaction().replace(R.id.clwelfare_main_container,fragment).commitAllowingStateLoss();
        }
    }
}
