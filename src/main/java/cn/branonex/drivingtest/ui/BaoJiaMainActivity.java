/*
 * Hosts the 买车 screen. Its content is a fragment class supplied by the courier client, which
 * switchTab shows in R.id.container. A menu item opens a car comparison page in WebActivity.
 * Fragments are cached by tab tag in fragments, and currentTab records the tab on screen, so each
 * fragment is added once and later switches only hide and show.
 */
package cn.branonex.drivingtest.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.EventTracker;

import com.dratetia.support.courier.ClbaojiaCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.util.HashMap;
import java.util.Map;

public class BaoJiaMainActivity extends BaseActionBarActivity {
    /**
     * This is the only tag switchTab can create a fragment for; any other uncached tag is ignored.
     */
    private final String defaultTab = "tab_car_type_find";

    private String currentTab;
    private Map<String, Fragment> fragments = new HashMap<>();

    /**
     * Does nothing for a null tag, for a tag it cannot build (including when no
     * ClbaojiaCourierClient is registered), or for the tab already shown. In that last case it
     * returns before commit, so the transaction it began is never committed.
     */
    private void switchTab(String tab){
        if (tab == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment newFrag = null;
        if (fragments.containsKey(tab) &&  fragments.get(tab) != null) {
            newFrag = fragments.get(tab);
        } else {
            if (tab.equals(defaultTab)) {
                ClbaojiaCourierClient baojiaCourierClient = CourierManager.getInstance().getClient(ClbaojiaCourierClient.class);
                if (baojiaCourierClient != null) {
                    Class<?> c = baojiaCourierClient.getFragmentCarTypeListClass();
                    Bundle bundle = new Bundle();
                    // extra_type 1001 reaches the fragment as its argument bundle.
                    bundle.putInt("extra_type", 1001);
                    newFrag = Fragment.instantiate(this, c.getName(), bundle);
                }
            }
            if (newFrag != null) {
                transaction.add(R.id.container, newFrag,tab);
                fragments.put(tab, newFrag);
            }
        }
        if (newFrag == null) {
            return;
        }
        // Read before currentTab changes so the previous fragment can be hidden. On the first call
        // currentTab is null, so nothing is hidden.
        Fragment oldFrag = fragments.get(currentTab);
        if (tab.equals(currentTab)) {
            return;
        }
        currentTab = tab;
        if (oldFrag != null) {
            transaction.hide(oldFrag);
        }
        transaction.show(newFrag);
        transaction.commit();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baojia_main);
        setSupportActionBar(((Toolbar) findViewById(R.id.abs_toolbar)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("买车");
        switchTab(defaultTab);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_kjz_baojia, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_pk) {
            // Opens the comparison list in WebActivity through this scheme URI and records the
            // tap. The item still falls through to the superclass.
            WebActivity.enter(this, "autopaiwz://baojia/carcompare/list/");
            EventTracker.onEvent(this, "604_chexi", "对比");
        }
        return super.onOptionsItemSelected(item);
    }
}
