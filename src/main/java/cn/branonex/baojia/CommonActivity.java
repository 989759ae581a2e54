/*
 * Hosts whichever fragment its start intent names by class. enterActivity packs the fragment class
 * name and the toolbar title, onCreate instantiates the fragment and adds it to the frame
 * container or finishes when it cannot, and onStart puts the title on the toolbar that the base
 * class found.
 */
package cn.branonex.baojia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

public class CommonActivity extends BaseActionBarActivity {

    private static final String EXTRA_FRAGMENT_NAME = "fragmentName";
    private static final String EXTRA_TITLE_TEXT = "titleText";

    /**
     * fragmentName must be a full fragment class name, because onCreate instantiates it by that
     * name.
     */
    public static void enterActivity(Context context, String fragmentName, String toolbarText)
    {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentName);
        intent.putExtra(EXTRA_TITLE_TEXT, toolbarText);
        context.startActivity(intent);
    }

    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_common);

        Intent intent = getIntent();
        String fragmentName = intent.getStringExtra(EXTRA_FRAGMENT_NAME);
        try {
            // A null or empty name leaves mFragment null, and a failed instantiation, such as an
            // unknown class, is swallowed with the same result.
            if (!TextUtils.isEmpty(fragmentName)) {
                mFragment = Fragment.instantiate(this, fragmentName);
            }
        } catch (Exception e) {}

        if (mFragment == null) {
            finish();
        }
        else {
            // The fragment is added unless a restored one already sits in the container.
            Fragment restored = savedInstanceState != null
                    ? getSupportFragmentManager().findFragmentById(R.id.framelayout) : null;
            // Adding again after recreation would put a second copy over the restored one, so the
            // new instance is dropped.
            if (restored != null) {
                mFragment = restored;
            } else {
                // commitAllowingStateLoss lets the add go through even after state has been saved.
                getSupportFragmentManager().beginTransaction().add(R.id.framelayout, mFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        String titleText = intent.getStringExtra(EXTRA_TITLE_TEXT);
        // Relies on the base onStart having found the toolbar in this layout; an empty title
        // leaves the toolbar as it is.
        if (!TextUtils.isEmpty(titleText)) {
            mToolbar.setTitle(titleText);
        }
    }
}
