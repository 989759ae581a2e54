/*
 * Hosts a MapFragment under a SlidingUpPanelLayout whose panel is opened and closed from the
 * toolbar title rather than by dragging. Tapping the title inflates a stubbed view on first use
 * and toggles the panel. Local broadcasts for a chosen city item or the located city collapse it
 * again, as does the back key. A panel listener swaps the panel's layer type and the sliding
 * menu's touch mode as it expands or collapses. Login and logout broadcasts go to a
 * LoginStateReceiver registered in onCreate and unregistered in onDestroy.
 */
package cn.branonex.drivingtest.ui.cs;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.view.ViewCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.ui.SlidingMainActivity;
import cn.branonex.drivingtest.ui.fragment.MapFragment;
import cn.branonex.drivingtest.ui.popup.CoacheListFilterView;
import cn.branonex.drivingtest.widget.FrameProgressbar;
import cn.branonex.drivingtest.widget.SlidingUpPanelLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.List;

/**
 * 签约学车区域
 *
 */
public class CitySchoolActivity extends BaseActivity
	implements View.OnClickListener, MapFragment.MapFragmentListener {

    /**
     * Value of extraFromType that makes back navigation return to the sign tab of
     * SlidingMainActivity instead of only finishing.
     */
    public static final int fromSignType = 1;
    public static final String requestTag = "my status";
    public static final String extraFromType = "extra_from_type";

	FrameProgressbar loadingBar;
	CoacheListFilterView filterView;

	SlidingUpPanelLayout panelLayout;

    View stubView;

    boolean stateFlag = false;

    int fromType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // A missing extra yields 0, which is not fromSignType, so only callers that pass 1 get the
        // special back behaviour.
        fromType = getIntent().getIntExtra(extraFromType, 0);

        setContentView(R.layout.fragment_sign_learning);

		setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
		setDisplayHome(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		loadingBar = findViewById(R.id.sign_learning_loading);
		
		panelLayout = findViewById(R.id.slidingdown_layout);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receiver_login_success");
        intentFilter.addAction("receiver_logout_success");
        // Paired with the unregister call in onDestroy. loginStateReceiver is already set here
        // because field initializers run before onCreate.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginStateReceiver, intentFilter);

        // With touch dragging off, the panel moves only through the setPanelState calls in
        // onClick, doReceive and onBackPressed.
        panelLayout.setTouchEnabled(false);
        panelLayout.setPanelSlideListener(panelListener);

        mToolbarTitle.setOnClickListener(this);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Looking the fragment up by tag first stops a recreated activity, whose fragment manager
        // restores the old MapFragment, from adding a second copy.
        MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag("map");
        if(mapFragment == null) {
            ft.add(R.id.sliding_main_content, MapFragment.newInstance(), "map");
        } else {
            ft.show(mapFragment);
        }
        // commitAllowingStateLoss lets the transaction run even after state has been saved,
        // accepting that it is then lost on restore.
        ft.commitAllowingStateLoss();
	}

    public Toolbar getToolbar() {
        return super.getToolbar();
    }

    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        // Adds the two city-selection actions to the filter supplied by the base class; doReceive
        // below reacts to them.
        intentFilter.addAction("action_cs_city_item_clicked");
        intentFilter.addAction("action_cs_location_city_clicked");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        String action = intent.getAction();
        // Picking a city, from the list or from the located-city entry, closes the panel so the
        // map is visible again.
        if("action_cs_city_item_clicked".equals(action) || "action_cs_location_city_clicked".equals(action)) {
            panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    protected void onBackPressedTemp(boolean fromBackPress) {
        if(fromBackPress) {
            // Only when opened from the sign flow: relaunch SlidingMainActivity with
            // FLAG_ACTIVITY_SINGLE_TOP and the destination_sign tab extra, then finish. Every
            // other case defers to the base handler.
            if(fromType == fromSignType) {
                Intent intent = new Intent(this, SlidingMainActivity.class);
                intent.putExtra("destination_tab", "destination_sign");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                return;
            }
            super.onBackPressedTemp(true);
        } else {
            super.onBackPressedTemp(false);
        }
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Each non-null fragment gets onDestroyOptionsMenu before the pending "my status" requests
		// are cancelled and the login receiver is removed.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				if (null != fragment)
					fragment.onDestroyOptionsMenu();
			}
		}

        RequestManager.getInstance().cancelPendingRequests(requestTag);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginStateReceiver);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded panel; the activity finishes only when the panel is not
        // expanded.
        if (panelLayout.getPanelState() ==  SlidingUpPanelLayout.PanelState.EXPANDED) {
            panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.abs_title: {
                // A ViewStub can be inflated only once and leaves the view hierarchy afterwards,
                // so the inflated view is kept and reused on later taps.
                if(stubView == null) {
                    stubView = ((ViewStub)findViewById(R.id.stub)).inflate();
                }
                stubView.setVisibility(View.VISIBLE);
                // Any state other than COLLAPSED, including anchored or hidden, collapses the
                // panel; only a collapsed panel expands.
                if(panelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else {
                    panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
                break;
            }
        }
    }

	protected BroadcastReceiver loginStateReceiver = new LoginStateReceiver(this);

    /**
     * Gates the sliding-menu touch-mode changes in panelListener and is the value isSwipeEnabled
     * reports.
     */
    boolean swipeEnabled = true;

    SlidingUpPanelLayout.PanelSlideListener panelListener = new SlidingUpPanelLayout.PanelSlideListener() {
        public void onPanelSlide(View panel, float slideOffset) {

        }

        // Once collapsed or hidden, the panel drops its hardware layer and the sliding menu again
        // accepts full-screen swipes.
        public void onPanelCollapsed(View panel) {
            ViewCompat.setLayerType(panelLayout, ViewCompat.LAYER_TYPE_NONE, null);
            if(swipeEnabled) {
                getSlidingMenu().getMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            }
        }

        public void onPanelExpanded(View panel) {
            // While expanded, the panel draws into a hardware layer and the sliding menu's touch
            // mode is set to none, so swipes over the panel do not open the menu.
            ViewCompat.setLayerType(panelLayout, ViewCompat.LAYER_TYPE_HARDWARE, null);
            if(swipeEnabled) {
                getSlidingMenu().getMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            }
        }

        public void onPanelAnchored(View panel) {

        }

        public void onPanelHidden(View panel) {
            ViewCompat.setLayerType(panelLayout, ViewCompat.LAYER_TYPE_NONE, null);
            if(swipeEnabled) {
                getSlidingMenu().getMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            }
        }
    };
}
