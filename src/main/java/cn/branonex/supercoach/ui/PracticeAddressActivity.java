/*
 * Shows a coach's training fields or enrollment areas both as a list and as markers on a Baidu
 * map. enter hands the list over through DataCache, and onCreate reads it back. Each entry becomes
 * a marker, and the entry whose isCheck flag is set gets a growing animation. The map centers on
 * the first entry, and the device location is looked up once and drawn as the my-location marker.
 * Tapping another row moves the isCheck flag and redraws every marker, while onPause, onResume and
 * onDestroy pass the lifecycle on to the MapView.
 */
package cn.branonex.supercoach.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.DataCache;
import cn.branonex.supercoach.adapter.CoachPracticeAddressAdapter;
import cn.branonex.supercoach.jsonbean.CoachCardInfo;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * 练车场地或招生区域页面
 */
public class PracticeAddressActivity extends BaseActionBarActivity{
    @Bind(R.id.abs_title)
    TextView absTitle;
    @Bind(R.id.abs_toolbar)
    Toolbar absToolbar;
    @Bind(R.id.activity_address_map)
    MapView mapView;
    @Bind(R.id.activity_address_list)
    RecyclerView activityAddressList;
    /**
     * Taken from mapView in onCreate; every marker and the location layer go through it.
     */
    private BaiduMap mBaidumap;
    /**
     * Created and started in onCreate; onDestroy calls stop on it, so it must exist by then.
     */
    private LocationClient mLocClient;
    private MyBDLocationListener myListener = new MyBDLocationListener();

    private List<CoachCardInfo.FieldsEntity> mFieldsList;
    private boolean mIsPractice;


    /**
     * Adds one marker at latLng with the given drawable. The grow animation is used only when
     * isAnimation is true, and the callers pass each entry's isCheck flag, so the checked field is
     * the one that animates.
     */
    private void addOverlay(LatLng latLng,int resId,boolean isAnimation){
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(resId);
        MarkerOptions options = new MarkerOptions().position(latLng).icon(bitmap);
        if(isAnimation) {
            options.animateType(MarkerOptions.MarkerAnimateType.grow);
        }
        mBaidumap.addOverlay(options);
    }

    /**
     * The list travels through DataCache under "address_info_list" rather than in the Intent, and
     * onDestroy removes it, except when the screen is recreated for a configuration change such as
     * a rotation. isPractice selects the title text.
     */
    public static void enter(Context context, List<CoachCardInfo.FieldsEntity> data ,boolean isPractice){
        Intent intent = new Intent(context,PracticeAddressActivity.class);
        DataCache.getInstance().put("address_info_list",data);
        intent.putExtra("isPractice",isPractice);
        context.startActivity(intent);

    }

    /**
     * Builds a Baidu LatLng from the entry's lat and lng, latitude first; a null entry gives null.
     */
    public LatLng getLatLng(CoachCardInfo.FieldsEntity entity ){
        return entity!= null ? new LatLng(entity.lat,entity.lng) : null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_practice);
        ButterKnife.bind(this);
        supportActionBar(absToolbar,true,false);

        // Unchecked cast: the value must be the list that enter stored under the same key.
        mFieldsList = (List<CoachCardInfo.FieldsEntity>) DataCache.getInstance().get("address_info_list");
        mIsPractice =  getIntent().getBooleanExtra("isPractice",false);
        absTitle.setText(mIsPractice ? "训练场" : "招生区域");
        activityAddressList.setLayoutManager(new LinearLayoutManager(this));
        CoachPracticeAddressAdapter adapter = new CoachPracticeAddressAdapter(mFieldsList);
        activityAddressList.setAdapter(adapter);

        mapView.showZoomControls(true);
        mBaidumap = mapView.getMap();
        mBaidumap.setMyLocationEnabled(true);

        // Markers are added in list order, one per entry.
        for(CoachCardInfo.FieldsEntity entity : mFieldsList){
            addOverlay(getLatLng(entity), R.drawable.map_field_location,entity.isCheck);
        }

        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.location_my_address);
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
        mBaidumap.setMyLocationConfigeration(config);

        // Centers on the first field at zoom level 13, so the list must hold at least one entry.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder()
                        .target(getLatLng(mFieldsList.get(0))).zoom(13).build());

        mBaidumap.animateMapStatus(mapStatusUpdate);


        // 开启定位图层
        mBaidumap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll is Baidu's latitude and longitude coordinate system, which matches the map's
        // LatLng values.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(0);// 设置定位请求间隔,单位是毫秒
        mLocClient.setLocOption(option);
        // The listener unregisters itself after its first fix, so the device location is drawn
        // once rather than tracked.
        mLocClient.start();

        // The adapter's mTempPosition is read as the row that is currently checked; clicking that
        // same row does nothing.
        adapter.setOnItemClickListener((listAdapter, view, clickedPosition) -> {
                    if(adapter.mTempPosition != clickedPosition){
                        CoachCardInfo.FieldsEntity entity = (CoachCardInfo.FieldsEntity) listAdapter.getItem(clickedPosition);
                        CoachCardInfo.FieldsEntity preEntity = (CoachCardInfo.FieldsEntity) listAdapter.getItem(adapter.mTempPosition);

                        // Both rows must exist; otherwise the flags and markers stay as they were.
                        if(entity != null && preEntity != null) {
                            entity.isCheck = true;
                            preEntity.isCheck = false;
                            // Both the old row and the new row are refreshed so their checked look
                            // changes.
                            listAdapter.notifyItemChanged(adapter.mTempPosition);
                            listAdapter.notifyItemChanged(clickedPosition);
                            // clear removes every overlay, so all markers are drawn again, and
                            // only the newly checked entry gets the grow animation.
                            mBaidumap.clear();
                            for (CoachCardInfo.FieldsEntity fieldEntity : mFieldsList) {
                                addOverlay(getLatLng(fieldEntity), R.drawable.map_field_location, fieldEntity.isCheck);
                            }
                        }
                    }
        });

    }

    /**
     * Receives fixes from mLocClient. It draws the first one on the map's location layer, then
     * detaches itself and stops the client.
     */
    private class MyBDLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 如果bdlocation为空或mapView已销毁
            if (location == null || mapView == null)
                return;
            // 设置定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius()).direction(500)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // The fix's radius becomes the accuracy circle drawn around the my-location marker,
            // which uses the icon set in onCreate.
            mBaidumap.setMyLocationData(locData);
            // 定位一次后停止
            if (mLocClient != null) {
                mLocClient.unRegisterLocationListener(myListener);
                mLocClient.stop();
            }

        }
    }

    /**
     * Stops location first, then turns off the layer and destroys the map. mapView is then nulled
     * so a late location callback returns early, and the cached list is removed unless the screen is
     * being recreated, which reads it again.
     */
    @Override
    protected void onDestroy() {  //在activity结束的时候销毁定位
        mLocClient.stop(); // 关闭定位

        // 关闭定位图层
        mBaidumap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        if (!isChangingConfigurations()) DataCache.getInstance().remove("address_info_list");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The MapView follows the activity's pause and resume through these forwarded calls.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }
}
