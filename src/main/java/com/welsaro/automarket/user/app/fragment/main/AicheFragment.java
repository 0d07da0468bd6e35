/*
 * Shows a map tab with three modes picked from a radio group. Two of the modes run a keyword
 * search bounded to the visible map area and add a marker for each new result. The third mode
 * posts the user's location and a brand keyword to a server and draws the returned stores.
 * initView wires the listeners, then initPOI, then initMap. A mode change clears the map and calls
 * search. Results come back through onGetPoiResult to drawOverlay, or through the load4s callback
 * and the handler to draw4S. All paths share markerDataList, curMarkerData, curChecked and
 * curIcon, and a marker click fills the details panel and calls updateIcon.
 */
package com.welsaro.automarket.user.app.fragment.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.user.app.App;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.aiche.SelectBrandFragment;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.http.BaseCallBack;
import com.welsaro.automarket.user.app.http.api.BaseApi;
import com.welsaro.automarket.user.app.http.model.BaseModel;
import com.welsaro.automarket.user.app.http.model.aiche.FourSListModel;
import com.welsaro.automarket.user.app.http.model.aiche.MarkerData;
import com.welsaro.automarket.user.app.utils.DistanceUtil;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.utils.LogUtil;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class AicheFragment extends BaseFragment implements OnGetPoiSearchResultListener,
		OnGetSuggestionResultListener {

	/**
	 * Id of the checked radio button. It starts at 0, so the first check always counts as a
	 * change, and search matches no case until a button is checked.
	 */
	private int curChecked;
	/**
	 * Brand text sent as the search parameter and printed on the 4S marker icons. initView seeds
	 * it from preferences and reload4S refreshes it.
	 */
	public String keyword;
	protected MapView mMapView;
	protected BaiduMap mBaiduMap;
	private LinearLayout ll_navi;
	private TextView tv_navi_name,tv_navi_dur;
	private RelativeLayout rl_wanto_navi;
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;

	boolean useDefaultIcon = false;
	/**
	 * Icon for new markers in the current mode. search sets it before each request, drawOverlay
	 * uses it, and updateIcon uses it to reset unselected markers.
	 */
	private BitmapDescriptor curIcon = null;
	/**
	 * Normal and highlighted icons come in pairs per mode. updateIcon gives the selected marker
	 * the highlighted one.
	 */
	BitmapDescriptor gas_normal = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_aiche_gas_normal);
	BitmapDescriptor gas_on = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_aiche_gas_click);
	BitmapDescriptor s4_normal = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_aiche_4s);
	BitmapDescriptor s4_on = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_aiche_4s_on);
	BitmapDescriptor p_normal = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_aiche_parkin);
	BitmapDescriptor p_on = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_aiche_parkin_on);
	private float curZoom=17;
	/**
	 * Holds one entry per marker on the map, in drawing order. It is always cleared together with
	 * mBaiduMap.clear(), so the entries and the overlays stay in step.
	 */
	private List<MarkerData> markerDataList=new ArrayList<MarkerData>();
	/**
	 * Marker whose details fill the ll_navi panel, or null when nothing is selected.
	 */
	private MarkerData curMarkerData;
	private ArrayAdapter<SuggestionResult.SuggestionInfo> sugAdapter = null;
	private final static int s4_Nai_NO_FIND = 1;
	private final static int s4_draw = 2;
	private final static int toast_find4s = 3;
	/**
	 * A no-argument Handler runs on the thread that constructs the fragment, so the network
	 * callback posts s4_draw here instead of drawing directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case s4_Nai_NO_FIND:
				load4s();
				break;
			case s4_draw:
				draw4S();
				break;
			case toast_find4s:
				ToastUtil.showToast(context, "寻找4s店中...");
				break;
			}
		};
	};

	private RadioGroup rg;
	
	/**
	 * True while a 4S request is in flight, so load4s starts no second one. It is reset on failure
	 * and by reload4S.
	 */
	private boolean load4S=false;
	/**
	 * Last successful 4S response. draw4S does nothing while it is null.
	 */
	public FourSListModel model;
	@Override
	protected void initView() {
		
		initAicheBar(null);
		keyword=PreferenceUtils.get4skeyword();
		rg = (RadioGroup) root.findViewById(R.id.aiche_selector);

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Re-selecting the already checked id is ignored, so the markers are not cleared
				// and reloaded.
				if (curChecked != checkedId) {
					switch (checkedId) {
					case R.id.aiche_park:
						initAicheBar("停车场");
						curZoom=17;
						break;
					case R.id.aiche_gas:
						initAicheBar("加油站");
						curZoom=14;
						break;
					case R.id.aiche_s4:
						initAicheBar("4S");
						// Only the 4S mode gets right-side bar text. Its click id,
						// bar_right_tv_ok, opens brand selection in processClick.
						setRightTextInBar("品牌选择",R.color.white);
						curZoom=13;
						break;
					}
					// The old markers are cleared before curChecked changes and search runs.
					// Otherwise drawOverlay's coordinate check would count the previous mode's
					// markers as duplicates.
					markerDataList.clear();
					mBaiduMap.clear();
					curChecked = checkedId;
					// The selected marker was just removed, so its panel is hidden.
					ll_navi.setVisibility(View.GONE);
					
					search();
				}
			}
		});

		// processClick has no case for these ids, so clicks on them fall to default, and mode
		// changes go through the checked-change listener above.
		root.findViewById(R.id.aiche_park).setOnClickListener(this);
		root.findViewById(R.id.aiche_gas).setOnClickListener(this);
		ll_navi=(LinearLayout) root.findViewById(R.id.ll_navi);
		ll_navi.setOnClickListener(this);
		rl_wanto_navi=(RelativeLayout) root.findViewById(R.id.want_to_navi);
		rl_wanto_navi.setOnClickListener(this);
		tv_navi_name=(TextView) root.findViewById(R.id.navi_name);
		tv_navi_dur=(TextView) root.findViewById(R.id.navi_dur_addr);
		root.findViewById(R.id.aiche_find_me).setOnClickListener(this);
		// initPOI runs before initMap, so mPoiSearch exists before the draw-frame callback can
		// call search.
		initPOI();
		initMap();
	}

	private void search() {
		switch (curChecked) {
		case R.id.aiche_park:
			curIcon=p_normal;
			// Searches the current visible bounds with a page capacity of 10, so each request
			// returns at most 10 places. Results arrive asynchronously in onGetPoiResult.
			mPoiSearch.searchInBound(new PoiBoundSearchOption().bound(
					mBaiduMap.getMapStatus().bound).keyword("停车场")
					.pageCapacity(10));
			break;
		case R.id.aiche_gas:
			curIcon=gas_normal;
			mPoiSearch.searchInBound(new PoiBoundSearchOption().bound(
					mBaiduMap.getMapStatus().bound).keyword("加油站")
					.pageCapacity(10));

			break;
		case R.id.aiche_s4:
			curIcon=s4_normal;
			// A null list means nothing has been requested yet or the last request failed. Once a
			// request starts the list is non-null, so later calls go to draw4S, which draws nothing
			// until the response sets model.
			if (list_4s == null) {
				if (TextUtils.isEmpty(keyword)) {
					// With no brand chosen yet, the brand picker opens instead of sending a
					// request with an empty keyword.
					startFragment(new SelectBrandFragment(this));
				}else{
					load4s();
				}
			} else {
				draw4S();
			}

			break;
		}
	}

	/**
	 * First resets every marker to its mode's normal icon, then gives the selected one its
	 * highlighted icon. In the 4S mode, getS4 inflates and renders a new bitmap for each marker on
	 * every call.
	 */
	private void updateIcon(){
		for (MarkerData data : markerDataList) {
			if (curChecked == R.id.aiche_s4) {
				data.marker.setIcon(getS4());
			}else{
			data.marker.setIcon(curIcon);
			}
		}
		switch (curChecked) {
		case R.id.aiche_park:
			if (curMarkerData != null) {
				curMarkerData.marker.setIcon(p_on);
			}
			break;
			
		case R.id.aiche_gas:
			if (curMarkerData != null) {
				curMarkerData.marker.setIcon(gas_on);
			}
			break;
		case R.id.aiche_s4:
			if (curMarkerData != null) {
				curMarkerData.marker.setIcon(getS4_on());
			}
			break;

		}
	}
	private void initMap() {
		mMapView = (MapView) root.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Paired with stopNaviInMap in onPause and onDestroy, and started again in onResume.
		App.getInstance().startNaviInMap(mMapView, mBaiduMap);
		mBaiduMap.setOnMapDrawFrameCallback(new BaiduMap.OnMapDrawFrameCallback() {

			@Override
			public void onMapDrawFrame(GL10 gl, MapStatus arg1) {
				// This runs on every rendered frame, so the parking and gas searches repeat while
				// the map moves. drawOverlay's coordinate check stops repeated results from
				// stacking markers. The 4S mode is excluded because its data comes from its own
				// request.
				if (curChecked != R.id.aiche_s4) {
					search();
				}
			}
		});
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Finds the entry for the tapped marker by comparing Marker objects.
				for (MarkerData data : markerDataList) {
					if (data.marker.equals(marker)) {
						// If the panel is showing, tapping the selected location again hides it
						// and clears the selection, and tapping another marker switches the
						// details. If the panel is hidden, it is shown with this marker.
						if(ll_navi.isShown())
						{
							if (curMarkerData!=null&&data.latLng.equals(curMarkerData.latLng)) {
								ll_navi.setVisibility(View.INVISIBLE);
								curMarkerData=null;
							}else{
								curMarkerData = data;
								ll_navi.setVisibility(View.VISIBLE);
								tv_navi_name.setText(data.index+"."+data.name);
								// A phone number adds a call icon and makes the name clickable.
								// The number rides in the view tag for the navi_name case in
								// processClick.
								if (!TextUtils.isEmpty(curMarkerData.phone)) {
									Drawable drawable= context.getResources().getDrawable(R.drawable.icon_4s_call);
									drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
									tv_navi_name.setCompoundDrawables(null, null, drawable, null);
									tv_navi_name.setTag(curMarkerData.phone);
									tv_navi_name.setOnClickListener(AicheFragment.this);
								}else{
									tv_navi_name.setCompoundDrawables(null, null, null, null);
									tv_navi_name.setOnClickListener(null);
								}
								tv_navi_dur.setText("距离你"+data.distance+"公里  "+data.address);
							}
							
						}else{
							ll_navi.setVisibility(View.VISIBLE);
							tv_navi_name.setText(data.index+"."+data.name);
							tv_navi_dur.setText("距离你"+data.distance+"公里  "+data.address);
							
							curMarkerData = data;
							if (!TextUtils.isEmpty(curMarkerData.phone)) {
								Drawable drawable= context.getResources().getDrawable(R.drawable.icon_4s_call);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								tv_navi_name.setCompoundDrawables(null, null, drawable, null);
								tv_navi_name.setTag(curMarkerData.phone);
								tv_navi_name.setOnClickListener(AicheFragment.this);
							}else{
								tv_navi_name.setCompoundDrawables(null, null, null, null);
								tv_navi_name.setOnClickListener(null);
							}
						}
						updateIcon();
						break;
					}
				}
				return false;
			}
		});
		
		// These callbacks only record the latest zoom level in curZoom.
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				curZoom=arg0.zoom;
			}
			
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				curZoom=arg0.zoom;
			}
			
			@Override
			public void onMapStatusChange(MapStatus arg0) {
				curZoom=arg0.zoom;
			}
		});
	}

	private void initPOI() {
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		// root is kept across view recreation, so the layout is inflated only once.
		if (root == null) {
			root = inflater.inflate(R.layout.mainfragment_aiche, container,
					false);
		}
		context = getActivity();
		return root;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	/**
	 * Clears the in-flight flag and the list so that load4s will send a fresh request. The keyword
	 * refresh, clearing and reload happen only while the 4S mode is checked.
	 */
	public void reload4S(){
		load4S=false;
		list_4s=null;
		if (!TextUtils.isEmpty(keyword)||!keyword.equals(PreferenceUtils.get4skeyword())) {
			if (curChecked == R.id.aiche_s4) {
				keyword=PreferenceUtils.get4skeyword();
				ll_navi.setVisibility(View.GONE);
				mBaiduMap.clear();
				markerDataList.clear();
				load4s();
			}
		}
	}
	public void load4s() {
		// A request goes out only when three things hold: no request is in flight, a location is
		// known, and no list exists yet.
		if (!load4S) {
			// A latitude or longitude of exactly 0 is treated as no fix yet.
			if (App.getInstance().location!=null&&App.getInstance().location.latitude!=0&&App.getInstance().location.longitude!=0) {
				if (list_4s==null) {
					load4S=true;
					Message msg = new Message();
					msg.what = toast_find4s;
					handler.sendMessage(msg);
					RequestParams params = new RequestParams();
					
					params.addBodyParameter("latitude", App.getInstance().location.latitude+"");
					params.addBodyParameter("longitude", App.getInstance().location.longitude+"");
					params.addBodyParameter("search", keyword);
					// The list is created before sending, so while the request is pending, search
					// routes to draw4S and load4s sees a non-null list and sends nothing.
					list_4s = new ArrayList<FourSListModel.FourS>();
					BaseApi.send(HttpRequest.HttpMethod.POST,
							"https://server.api-host.example/app/4s.php", params,
									new BaseCallBack<FourSListModel>() {
										@Override
										public void onsuccess(Object obj) {
											// Stores the response and appends its stores, then
											// asks the handler to draw on its thread.
											model = (FourSListModel) obj;
											list_4s.addAll(model.list);
											Message msg = new Message();
											msg.what = s4_draw;
											handler.sendMessage(msg);
											dismissProgressDialog();
										}
										
										@Override
										public void onfailure(BaseModel model) {
											super.onfailure(model);
											// Both are reset, so the next search or load4s call
											// retries from scratch.
											load4S=false;
											list_4s=null;
											dismissProgressDialog();
											if (ValidateUtil.isValidate(model.message))
												ToastUtil.showToast(context, model.message);
										}
									})
					;
				}

			}else{
				if (!load4S) {
					// no location yet: retry in 3 seconds
					final Handler handler=new Handler();
					Runnable run=new Runnable() {
						
						@Override
						public void run() {
							if (!load4S) {
								load4s();
							}
						}
					};
					handler.postDelayed(run, 3000);
				}
			}
		}
	}

	List<FourSListModel.FourS> list_4s;
	
	/**
	 * Scans model.list for the largest latitude. For example, 30.1 and 30.5 give 30.5. With an
	 * empty list, the starting value comes back unchanged.
	 */
	public double maxLat(FourSListModel model) {
		double max = -100;
		for (FourSListModel.FourS f : model.list) {
			if (max <= f.latitude)
				max = f.latitude;
		}
		return max;
	}

	public double maxLng(FourSListModel model) {
		double max = -100;
		for (FourSListModel.FourS f : model.list) {
			if (max <= f.longitude)
				max = f.longitude;
		}
		return max;
	}

	/**
	 * Mirror of maxLat for the smallest latitude. It also returns its starting value when the list
	 * is empty.
	 */
	public double minLat(FourSListModel model) {
		double min = 1100000000;
		for (FourSListModel.FourS f : model.list) {
			if (min >= f.latitude)
				min = f.latitude;
		}
		return min;
	}

	public double minLng(FourSListModel model) {
		double min = 1000000;
		for (FourSListModel.FourS f : model.list) {
			if (min >= f.longitude)
				min = f.longitude;
		}
		return min;
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		
		case R.id.bar_right_tv_ok:
			startFragment(new SelectBrandFragment(this));
			break;
		case R.id.aiche_find_me:
			// Before the first fix there is no location to centre on, so the tap does nothing.
			if (ValidateUtil.isValidate(App.getInstance().location)) {
				LatLng ll = new LatLng(App.getInstance().location.latitude,
						App.getInstance().location.longitude);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}

			break;
			// Tapping the panel itself hides it, but curMarkerData stays set.
			case R.id.ll_navi:
				ll_navi.setVisibility(View.GONE);
				break;
			case R.id.navi_name:
				// The phone number was stored as the tag when the marker was selected.
				String phone=(String) v.getTag();
				if (ValidateUtil.isValidate(phone)) {
					Intent intent =new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
					startActivity(intent);
				}else{
					ToastUtil.showToast(context, "没有电话号码");
				}
				break;
				
			case R.id.want_to_navi:
				// Navigation needs a selected marker. Without one, the tap does nothing.
				if (ValidateUtil.isValidate(curMarkerData)) {
					try {
						// This opens a geo URI with the coordinates and the address as the query.
						// If no installed app handles it, the exception is caught and a long toast
						// is shown instead.
						Uri mUri = Uri.parse("geo:"+curMarkerData.latLng.latitude+","+curMarkerData.latLng.longitude+"?q="+curMarkerData.address);
						Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
						startActivity(mIntent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context.getApplicationContext(), "您没有安装百度地图，无法完成导航！", Toast.LENGTH_LONG).show();
					}
				}
				break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		LogUtil.e("AicheFragment_onPause");
		// Pauses the map and stops in-map navigation. onResume reverses both in the opposite
		// order.
		if (mMapView != null) {
			mMapView.onPause();
			App.getInstance().stopNaviInMap();
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		LogUtil.e("AicheFragment_onResume");
		if (mMapView != null) {
			mMapView.onResume();
			App.getInstance().startNaviInMap(mMapView, mBaiduMap);

		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Releases the search objects and the location layer, then destroys the map view and nulls
		// it so later pause or resume calls skip it.
		App.getInstance().stopNaviInMap();
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		if (mSuggestionSearch != null) {
			mSuggestionSearch.destroy();
		}
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;

		}
		super.onDestroy();
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		// Suggestions with a null key are dropped before the adapter is refreshed.
		sugAdapter.clear();
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			if (info.key != null) {
				sugAdapter.add(info);
			}
		}
		sugAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(
					context,
					result.getName() + ": " + result.getAddress(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or a not-found error shows a long toast and stops, whichever mode is
		// active.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(context, "未找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Results that arrive after switching to the 4S mode are dropped, so they don't mix
			// with the store markers.
			if (curChecked != R.id.aiche_s4) {
				drawOverlay(result.getAllPoi());
			}

		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// Builds a message listing each suggested city followed by a comma, between the two
			// fixed fragments.
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			ToastUtil.showToast(context, strInfo);
		}
	}
	

	private void drawOverlay(List<PoiInfo> infos ) {
		// Distances are measured from the current location, so no markers are drawn until a
		// location exists.
		if (ValidateUtil.isValidate(App.getInstance().location)) {
			LatLng latLng=new LatLng(App.getInstance().location.latitude,App.getInstance().location.longitude);
			for (int i = 0; i < infos.size(); i++) {
			PoiInfo info=infos.get(i);
			boolean flag = true;
			// A result is skipped when an existing marker has exactly the same coordinates. This
			// keeps repeated frame-driven searches from adding duplicates.
			for (MarkerData markerData : markerDataList) {
				if(markerData.latLng.latitude==info.location.latitude
						&&markerData.latLng.longitude==info.location.longitude){
					flag=false;
				}
			}
			if (flag) {
				MarkerData data=new MarkerData();
				data.name=info.name;
				data.address=info.address;
				data.distance=DistanceUtil.GetDistance(info.location, latLng);
				data.latLng=info.location;
				OverlayOptions ooA = new MarkerOptions().position(data.latLng).icon(curIcon)
							.zIndex(20).draggable(true);
				Marker marker = (Marker) (mBaiduMap.addOverlay(ooA));
				data.marker=marker;
				// Numbering continues from the list size. With 10 markers already present, the
				// next one gets index 11.
				data.index=markerDataList.size()+1;
				markerDataList.add(data);
			}
	 
			}
			// Re-applies the icons so the selected marker stays highlighted after new markers are
			// added.
			updateIcon();
		}
	}
 
	public void draw4S() {
		if (model != null) {
			// The smallest and largest latitude and longitude form two corners. The bounds built
			// from them make the camera fit every returned store.
			double maxlat = maxLat(model);
			double maxlng = maxLng(model);

			double minlat = minLat(model);
			double minlng = minLng(model);
			LatLngBounds.Builder bounds = new LatLngBounds.Builder();
			bounds.include(new LatLng(minlat, minlng));
			bounds.include(new LatLng(maxlat, maxlng));
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.newLatLngBounds(bounds.build());

			mBaiduMap.animateMapStatus(mapStatusUpdate);
			// Clears the map and the entries, then rebuilds them from list_4s. After a single
			// successful response, list_4s holds the same stores as model.list.
			mBaiduMap.clear();
			markerDataList.clear();
			index = 0;
			 // One label bitmap is built and shared by all the new markers.
			 BitmapDescriptor icon=getS4();
			for (FourSListModel.FourS obj : list_4s) {
				MarkerData data=new MarkerData();
				data.index= ++index;
				data.name=obj.storeName;
				data.address=obj.address;
				data.distance=obj.distance;
				if (ValidateUtil.isValidate(obj.phone)) {
					data.phone=obj.phone;
				}
				data.latLng=new LatLng(obj.latitude, obj.longitude);
				
				
				OverlayOptions ooA = new MarkerOptions().position(data.latLng).icon(icon)
						.zIndex(20).draggable(true);
				Marker marker = (Marker) (mBaiduMap.addOverlay(ooA));
				data.marker=marker;
				// This overwrites the value set from the index counter. Because the list was just
				// cleared, both give the same 1-based number.
				data.index=markerDataList.size()+1;
				markerDataList.add(data);
				
			}
		}
	}
	
	public BitmapDescriptor getS4(){
		
		// Inflates the marker layout and labels it with the keyword plus "4S", then renders it to
		// a bitmap icon.
		View view =LayoutInflater.from(context).inflate(R.layout.s4, null);
		TextView tv=(TextView) view.findViewById(R.id.s_address);
		tv.setText(keyword+"4S");
		return BitmapDescriptorFactory.fromBitmap(getMarker(view));
	}
	
public BitmapDescriptor getS4_on(){
		
		View view =LayoutInflater.from(context).inflate(R.layout.s4, null);
		// Same as getS4, but with the highlighted background swapped in.
		view.setBackgroundResource(R.drawable.icon_aiche_4s_on);
		TextView tv=(TextView) view.findViewById(R.id.s_address);
		tv.setText(keyword+"4S");
		return BitmapDescriptorFactory.fromBitmap(getMarker(view));
	}
	// renders an unattached view into a bitmap for use as a marker icon
	public Bitmap getMarker(View view){
		view.setDrawingCacheEnabled(true);
		// Measuring with UNSPECIFIED lets the view take its natural size, and the layout call then
		// applies that size so the drawing cache has something to draw.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}
	/**
	 * Running counter used only by draw4S and reset to 0 at the start of each redraw.
	 */
	int index=0;
}
