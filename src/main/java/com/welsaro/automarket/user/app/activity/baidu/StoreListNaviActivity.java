/*
 * Shows the stores passed in the intent's storeList extra as map markers and lets the user
 * navigate to one. Markers are added in the same order as stores, so a marker's index in markers
 * is its store's index. A marker tap sets curStore and fills the info panel, and the navigate
 * button opens a geo: URI for curStore. The map view receives the activity's resume, pause and
 * destroy calls.
 */
package com.welsaro.automarket.user.app.activity.baidu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.welsaro.automarket.user.app.BaseActivity;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.http.model.home.StorePageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 商铺列表的门店在地图上显示，点击门店可导航
 */
public class StoreListNaviActivity extends BaseActivity {
    private MapView mMapView;
    private View ll_info;
    /**
     * Parallel to markers: index i of one matches index i of the other.
     */
    private List<StorePageModel.StoreItem> stores;
    private List<Marker> markers = new ArrayList<Marker>();
    /**
     * Stays null until a marker is tapped, so the navigate button does nothing before then.
     */
    private StorePageModel.StoreItem curStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list_navi);
        initCommonBar("门店地图");
        ll_info = findViewById(R.id.store_navi_info);
        findViewById(R.id.store_navi_btn).setOnClickListener(this);
        mMapView = (MapView) findViewById(R.id.store_navi_map);
        BaiduMap baiduMap = mMapView.getMap();

        // The extra must be a StorePageModel; its page.list supplies the stores.
        stores = ((StorePageModel) getIntent().getSerializableExtra("storeList")).page.list;
        // One icon descriptor is shared by every marker.
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_aiche_4s);
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (StorePageModel.StoreItem store : stores) {
            LatLng latLng = new LatLng(store.latitude, store.longitude);
            markers.add((Marker) baiduMap.addOverlay(new MarkerOptions().position(latLng).icon(icon)));
            // Every store position goes into the bounds, so the camera move below fits all
            // markers.
            bounds.include(latLng);
        }
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // indexOf returns -1 for a marker not in the list, and that tap is ignored.
                int i = markers.indexOf(marker);
                if (i >= 0) {
                    curStore = stores.get(i);
                    ((TextView) findViewById(R.id.store_navi_name)).setText(curStore.storeName);
                    ((TextView) findViewById(R.id.store_navi_address)).setText(curStore.address);
                    ((TextView) findViewById(R.id.store_navi_distance)).setText(curStore.distance);
                    ll_info.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.store_navi_btn && curStore != null) {
            try {
                // Builds, for example, "geo:31.2,121.5?q=" followed by the store address as it
                // stands, and lets any app that handles geo URIs take it.
                Uri mUri = Uri.parse("geo:" + curStore.latitude + "," + curStore.longitude + "?q=" + curStore.address);
                startActivity(new Intent(Intent.ACTION_VIEW, mUri));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "您没有安装百度地图，无法完成导航！", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
