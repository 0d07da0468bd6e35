/*
 * Sets up process-wide services when the app starts: the map SDK, a static context and singleton,
 * push notification handling, a location client and a cache directory path. Location fixes flow
 * from the location client into MyLocationListenner. The listener stores the latest fix on the
 * singleton and writes the city into homeFragment's header text. Once after each startNaviInMap
 * call, it also centres the attached map on the fix. The map view, map and first_navi flag are
 * static and shared by startNaviInMap, stopNaviInMap and the listener. homeFragment must be
 * assigned before a fix with a city arrives.
 */
package com.welsaro.automarket.user.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.welsaro.automarket.user.app.fragment.main.HomeFragment;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.util.Map;

public class App extends Application {

    private static App mInstance             = null;

    public  static float density;
    public  static int   width;
    public  static int   height;
    private static String  cacheDir;

    private LocationClient mLocationClient;
    /**
     * Registered with the location client in initLocation, so it receives every fix the client
     * delivers.
     */
    public  MyLocationListenner myListener          = new MyLocationListenner();
    /**
     * Latest fix, replaced on each non-null update and cleared by stopNaviInMap; it stays null
     * until the first fix arrives.
     */
    public  MyLocationData location = null;

    private PushAgent mPushAgent;
    public boolean inCome = false;

    @Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(this);
        // _context must be assigned before initLocation and initCacheDirPath, because both read
        // it; calling them earlier would hand them a null context.
        _context = this;
        mInstance = this;
        initPushMsg();
        initLocation();
        initCacheDirPath();
     }

    /**
     * Turns off notification merging, keeps the library's default message handler and replaces
     * only how notification clicks are handled.
     */
    private  void initPushMsg(){
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(true);
        mPushAgent.setPushCheck(true);
        //合并通知
        mPushAgent.setMergeNotificaiton(false);

        //--友盟消息处理
        mPushAgent.setMessageHandler(new UmengMessageHandler());

        //--修改通知打开的动作
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler(){
            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
            }
            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
            }
            @Override
            public void launchApp(Context context, UMessage msg) {
                // NEW_TASK is required because the context here is the application rather than an
                // activity. Each push extra is copied as a string extra, so keys such as type and
                // orderId reach MainActivity.printKeyValue.
                Intent intent = new Intent(App.context(),MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);

                Map<String, String> extras=msg.extra;
                if(extras!=null){
                    for(Map.Entry<String, String> entry: extras.entrySet()){
                        intent.putExtra(entry.getKey() ,entry.getValue());
                    }
                }
                startActivity(intent);
            }
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // A custom action only shows the message's custom text as a long toast.
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static App getInstance() {
        return mInstance;
    }
    public static String getCacheDirPath(){
        return cacheDir;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Null until onCreate runs, so context() returns null and assets() cannot be used before then.
     */
    private static Context _context = null;

    /**
     * 获取全局上下文
     *
     * @return Context
     */
    public static Context context() {
        return _context;
    }

    /**
     * 得到App应用资源包的AssetManager对象 可以通过此对象获取assets目录下资源文件及子目录的内容.
     *
     * @return AssetManager
     */
    public static AssetManager assets() {
        return _context.getAssets();
    }

    //=========================================百度定位相关====================================

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, and the previous location is kept.
            if (location == null) {
                return;
            } else {
                App.getInstance().location = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();

                // The city is written only when it is non-empty, so a fix without an address
                // leaves the last shown city in place.
                if(!TextUtils.isEmpty(location.getCity())){
                    homeFragment.tv_bar_where.setText(location.getCity());
                }
                // The location and city are still recorded while no map is attached. The map work
                // below needs startNaviInMap to have run, with no stopNaviInMap since.
                if (mMapView == null || mBaiduMap ==null){
                    return;
                }
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();

                // Only the first fix after startNaviInMap sets the location layer's data and
                // animates the map centre to it. Later fixes change nothing on the map from here.
                if (first_navi) {
                    mBaiduMap.setMyLocationData(locData);
                    LatLng ll = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);
                    first_navi = false;
                }
            }
        }
    }

    /**
     * Static, so the listener can reach them. startNaviInMap sets them and stopNaviInMap clears
     * them.
     */
    private static MapView mMapView;
    private static BaiduMap mBaiduMap;
    public HomeFragment homeFragment;
    /**
     * Set by startNaviInMap once the client has been started, and cleared by the first fix that
     * reaches an attached map.
     */
    private static boolean first_navi = false;
    /**
     * Requests high-accuracy fixes in bd09ll coordinates every 2000 ms, with GPS on and address
     * lookup on so getCity is filled. It does not start the client; startNaviInMap and startNavi
     * do that.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(_context);
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        int span = 2000;
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(true);
        mLocationClient.setLocOption(option);
    }

    public void startNaviInMap(MapView mapView,BaiduMap baiduMap) {
        mMapView = mapView;
        // 隐藏百度logo
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView
                || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mBaiduMap = baiduMap;
        // 定位图层可用
        mBaiduMap.setMyLocationEnabled(true);
        // 设置定位图层的配置（定位模式，是否允许方向信息，用户自定义定位图标）

        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        mBaiduMap
                .setMyLocationConfigeration(new MyLocationConfiguration(
                        mCurrentMode, true, null));
        mMapView.showScaleControl(false);// 隐藏比例尺
        mMapView.showZoomControls(false);// 隐藏缩放图标
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.getUiSettings().setCompassEnabled(false);

        mLocationClient.start();
        first_navi = true;

    }

    public void stopNaviInMap(){
        // Detaching the map makes the listener stop at its map check; the client is stopped as
        // well.
        location = null;
        mMapView = null;
        mBaiduMap = null;
        mLocationClient.stop();
    }

    /**
     * Starts fixes without a map, so the listener only records location and city.
     */
    public void startNavi(){
        mLocationClient.start();
    }

    public void stopNavi(){
        mLocationClient.stop();
    }



    /**
     * Uses the external cache directory, creating it if absent, when external storage is mounted;
     * otherwise it uses the internal cache directory. getCacheDirPath returns null until this has
     * run in onCreate.
     */
    private void initCacheDirPath(){
        File file = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            file = context().getExternalCacheDir();
            if (!file.exists()) file.mkdir();
        }else{
            file = context().getCacheDir();
        }
        cacheDir =   file.getAbsolutePath();
        Log.e("TAG", "缓存目录=" + cacheDir);
    }
}
