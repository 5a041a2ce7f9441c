/*
 * Plots nearby jobs as markers on a Baidu map centred on the user's position, and opens a job's
 * detail screen from its marker's popup. initHttp fetches the jobs around the stored coordinates
 * into data, and initOverlay adds one marker per job to the map and to markers, so markers.get(i)
 * belongs to data.get(i). A marker click looks up that index to fill the popup and stores the
 * job's jid for the popup's click handler. Location fixes update the my-location layer, centre the
 * map once, and rebuild the markers, which onResume also does.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.base.MapBaseActivity;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.SharedPrefsUtil;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.core.widget.MyProgressDialog;
import com.elnolor.jianzhi.model.NearbyMapJobBean;
import com.elnolor.jianzhi.model.ResultConsel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyMapActivity extends MapBaseActivity implements View.OnClickListener {
	private BaseApplication application;
	private MyProgressDialog progressDialog;

	private ImageView backImage;
	private TextView backText;
	private ImageView backOriginBg;
	private Context context;
	/**
	 * Jobs from the last successful response, kept in the same order as markers.
	 */
	private List<NearbyMapJobBean> data;
	private InfoWindow mInfoWindow;
	/**
	 * Map markers in data order; the click handler finds a job by matching the clicked marker
	 * against this list by identity.
	 */
	private List<Marker> markers;
	/**
	 * jid of the most recently clicked marker; the info window's listener reads it only when the
	 * window is tapped.
	 */
	private String jid;

	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	MapView mMapView;
	BaiduMap mBaiduMap;

	// UI相关
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	Button requestLocButton;

	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Only the first fix moves the camera, so later fixes leave the user's panning alone.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_nearby_map);
		context = this;
		application = getBaseApplication();
		data = new ArrayList<NearbyMapJobBean>();
		markers = new ArrayList<Marker>();
		initView();
	}

	private void initView() {
		// data was just created empty, so the request always starts here, before progressDialog is
		// assigned below; this is why onStart checks progressDialog for null.
		if (data.isEmpty()) {
			initHttp();
		}
		progressDialog = new MyProgressDialog(context, "请稍等,正在加载中...",
				R.anim.image);
		backImage = (ImageView) findViewById(R.id.ui_map_back_image);
		backText = (TextView) findViewById(R.id.ui_map_back_title);
		backOriginBg = (ImageView) findViewById(R.id.ui_map_backOrigin);
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		// The listener is registered before start so that it receives the first fix.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(2);
		mLocClient.setLocOption(option);
		// From here fixes arrive at MyLocationListenner.onReceiveLocation until onDestroy stops
		// the client.
		mLocClient.start();

		backImage.setOnClickListener(this);
		backText.setOnClickListener(this);
		backOriginBg.setOnClickListener(this);
		// markers is always empty here. data fills in asynchronously, and its markers are drawn
		// when it arrives.
		if (markers.isEmpty()) {
			initOverlay();
		}
		// A new popup view is inflated for each click, and returning true consumes the click.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				View popView = getLayoutInflater().inflate(
						R.layout.map_pop_view, null);
				TextView titleText = (TextView) popView
						.findViewById(R.id.map_popView_title);
				TextView addressText = (TextView) popView
						.findViewById(R.id.map_popView_address);
				TextView phoneText = (TextView) popView
						.findViewById(R.id.map_popView_phone);
				TextView distanceText = (TextView) popView
						.findViewById(R.id.map_popView_distance);

				phoneText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(context, "测试手机",
								Toast.LENGTH_SHORT).show();
					}
				});

				// Uses the jid field when the window is tapped, which is the value set by the
				// latest marker click.
				InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
						Intent intent = new Intent(context,
								PartTimeDetailActivity.class);
						intent.putExtra("jid", jid);
						startActivity(intent);
						mBaiduMap.hideInfoWindow();
					}
				};
				Log.e("Test", "markers数量:" + markers.size());
				// Linear search by identity; the matching index selects the job in data, so the
				// third marker added shows data.get(2).
				for (int i = 0; i < markers.size(); i++) {
					if (marker == markers.get(i)) {
						titleText.setText(data.get(i).getTitle());
						addressText.setText(data.get(i).getAddress());
						phoneText.setText(data.get(i).getLinktel());
						distanceText.setText(data.get(i).getDistance());
						jid = data.get(i).getJid();
						LatLng ll = marker.getPosition();
						// popView is turned into a bitmap anchored at the marker's position, and a
						// tap on the window runs listener.
						mInfoWindow = new InfoWindow(
								BitmapDescriptorFactory.fromView(popView), ll,
								-47, listener);
						mBaiduMap.showInfoWindow(mInfoWindow);

					}
				}
				return true;
			}
		});
	}

	/**
	 * Runs asynchronously, appends every returned job to data and draws their markers. Rows
	 * added before a JSON error stay, and the error itself is swallowed.
	 */
	private void initHttp() {
		// Only the stored coordinates are sent, as empty strings when none are saved.
		RequestParams params = new RequestParams();
		params.put("lat", SharedPrefsUtil.getValue(context, "latitude", ""));
		params.put("lng", SharedPrefsUtil.getValue(context, "longitude", ""));
		HttpHelper.get(context, Urls.nearbyJobMap, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						if (progressDialog != null
								&& progressDialog.isShowing() == false) {
							progressDialog.show();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						// The dialog is dismissed before parsing, so it closes even when the body
						// fails to parse.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Log.e("Test", "附近地图:" + responseString);
						ResultConsel result = new ResultConsel();
						try {
							result = JSON.parseObject(responseString, ResultConsel.class);
							if (result.getErrcode() == 0) {
								JSONArray array = new JSONArray(result
										.getData());
								// getString and getDouble throw on a missing or non-numeric field,
								// which ends the loop and skips initOverlay below; rows added so
								// far get their markers at the next location fix or onResume.
								for (int i = 0; i < array.length(); i++) {
									NearbyMapJobBean bean = new NearbyMapJobBean();
									JSONObject jsonObject = array
											.getJSONObject(i);
									String jid = jsonObject.getString("jid");
									double lat = jsonObject.getDouble("lat");
									double lng = jsonObject.getDouble("lng");
									String title = jsonObject.getString("title");
									String address = jsonObject
											.getString("address");
									String linktel = jsonObject
											.getString("linktel");
									String distance = jsonObject
											.getString("distance");
									bean.setJid(jid);
									bean.setLat(lat);
									bean.setLng(lng);
									bean.setTitle(title);
									bean.setAddress(address);
									bean.setLinktel(linktel);
									bean.setDistance(distance);
									data.add(bean);
								}
								// markers is still empty here because every earlier rebuild ran
								// over an empty data, so the new markers line up with data from
								// index 0.
								initOverlay();
							} else {
								UIHelper.showToastMsg(context, result.getMsg(),
										R.drawable.ic_error);
							}

						} catch (Exception e) {

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						UIHelper.ToastError(context, throwable.toString());
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_map_back_title:
		case R.id.ui_map_back_image:
			finishMine();
			break;
		case R.id.ui_map_backOrigin:
			// Needs a stored location; before one is stored the tap does nothing.
			if ("".equals(SharedPrefsUtil.getValue(context, "latitude", ""))
					|| "".equals(SharedPrefsUtil.getValue(context, "longitude", ""))) {
				break;
			}
			// Both stored values must parse as doubles; a non-numeric string throws
			// NumberFormatException here.
			LatLng ll = new LatLng(Double.parseDouble(SharedPrefsUtil.getValue(
					context, "latitude","")),
					Double.parseDouble(SharedPrefsUtil.getValue(context,
							"longitude","")));

			MapStatus.Builder builder = new MapStatus.Builder();
			// Same target zoom as the first location fix.
			builder.target(ll).zoom(18.0f);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory
					.newMapStatus(builder.build()));
			break;
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix centres and zooms the map.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());

				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(18.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));

			}
			// Each fix rebuilds the markers from data. The map's overlays are cleared with the list,
			// so no job keeps an old marker that markers no longer holds.
			if (!markers.isEmpty()) {
				mBaiduMap.clear();
				markers.clear();
			}
			initOverlay();
			Log.e("Test", "markers数量:" + markers.size());
			Log.e("Test", "data数量:" + data.size());

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Appends one marker per job in data and never removes old ones; callers that rebuild clear
	 * mBaiduMap and markers first so the indices stay paired, as onResume and the location
	 * listener do.
	 */
	public void initOverlay() {

		for (int i = 0; i < data.size(); i++) {
			LatLng point = new LatLng(data.get(i).getLat(), data.get(i)
					.getLng());
			// 构建Marker图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_gcoding);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions opt = new MarkerOptions().position(point).icon(
					bitmap).zIndex(9).draggable(true);
			// 在地图上添加Marker，并显示
			// Cast to Marker because the options are MarkerOptions. The marker goes to the same
			// index as its job.
			Marker marker = (Marker) mBaiduMap.addOverlay(opt);
			markers.add(marker);
		}

	}

	@Override
	protected void onPause() {
		// Forwards the pause to the MapView before the activity's own onPause.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		// Clearing the map and markers together before redrawing keeps markers.get(i) paired with
		// data.get(i).
		mBaiduMap.clear();
		markers.clear();
		initOverlay();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// mMapView is set to null after it is destroyed, so onReceiveLocation drops any fix that
		// arrives later.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through finishMine instead of the default handling; other keys are passed to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishMine();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
}
