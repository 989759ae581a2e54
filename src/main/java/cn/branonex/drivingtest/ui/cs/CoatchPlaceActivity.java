/*
 * Shows a swipeable photo gallery for a coach's teaching place, with a page counter, a title and a
 * toolbar map item. start packs the photo URLs, title, location and address into Intent extras,
 * and onCreate reads most of them back and feeds the photos to a PhotoPagerAdapter on the pager.
 * The map item is shown only when a usable location arrived. Tapping it reads the address extra
 * and hands the coordinates, title and address to MapActivity.
 */
package cn.branonex.drivingtest.ui.cs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.widget.TouchView.GalleryViewPager;
import cn.branonex.drivingtest.widget.TouchView.PhotoPagerAdapter;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 教练教学场地页面
 */
public class CoatchPlaceActivity extends BaseActivity {

    /**
     * These keys are shared by start and the readers in onCreate and onOptionsItemSelected, so a
     * key must be renamed on both sides at once.
     */
    static final String EXTRA_PHOTOS = "CoatchPlace_Gallery";
    static final String EXTRA_LAT_LNG = "lat_lng";
    static final String EXTRA_PLACE_TITLE = "place_title";
    static final String EXTRA_ADDRESS = "address";

    TextView currentPageView;
    TextView totalPageView;
    TextView titleView;
    GalleryViewPager galleryPager;
    List<String> photoUrls;
    LatLng location;
    String placeTitle;
    String addressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coatch_place);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        toolbar.setBackgroundColor(getResources().getColor(android.R.color.black));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setDisplayShowTitleEnabled(false);

        // The list must be non-null, because its size is read below with no null check.
        photoUrls = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        location = getIntent().getParcelableExtra(EXTRA_LAT_LNG);
        placeTitle = getIntent().getStringExtra(EXTRA_PLACE_TITLE);
        galleryPager = findViewById(R.id.galleryviewer);
        titleView = findViewById(R.id.coach_title);
        titleView.setText(placeTitle);

        currentPageView = findViewById(R.id.current_page);

        totalPageView = findViewById(R.id.total_page);
        // Only the total is filled in here; currentPageView is looked up but given no text in this
        // method.
        totalPageView.setText(photoUrls.size() + "");

        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(this, photoUrls);
        pagerAdapter.setOnPageListener(new GalleryPageListener(this));

        galleryPager = findViewById(R.id.galleryviewer);
        // Using the photo count as the offscreen limit asks the pager to keep every page alive, so
        // 5 photos give a limit of 5 and swiping back does not rebuild a page.
        galleryPager.setOffscreenPageLimit(photoUrls.size());
        galleryPager.setAdapter(pagerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_coatch_place, menu);
        // A location at exactly (0, 0) counts as no location, so (0, 0) hides the map item while
        // (31.2, 0) shows it.
        menu.findItem(R.id.menu_map).setVisible(location != null && (location.latitude != 0 || location.longitude != 0));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_map) {
            String address = getIntent().getStringExtra(EXTRA_ADDRESS);
            // location is non-null here because the map item is visible only when location is set,
            // and a fresh LatLng is built from its two coordinates.
            MapActivity.startMapWithFormType(this, new LatLng(location.latitude, location.longitude), placeTitle, address, 1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * All four values travel as extras, and the photo list goes in as an ArrayList so that
     * onCreate can read it with getStringArrayListExtra.
     */
    public static void start(Context context, ArrayList<String> photoUrls, String title, LatLng la, String address) {
        Intent data = new Intent(context, CoatchPlaceActivity.class);
        data.putExtra(EXTRA_PHOTOS, photoUrls);
        data.putExtra(EXTRA_PLACE_TITLE, title);
        data.putExtra(EXTRA_LAT_LNG, la);
        data.putExtra(EXTRA_ADDRESS, address);
        context.startActivity(data);
    }
}
