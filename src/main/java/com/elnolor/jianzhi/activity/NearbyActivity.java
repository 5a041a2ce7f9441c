/*
 * Shows a paged list of nearby part-time jobs that grows when the user taps the list footer and
 * restarts on pull-to-refresh. initHttp requests one page using the stored city id and
 * coordinates, parses each job into a NearByBean appended to data, and picks one of five footer
 * panels through setFooterType. The shared fields showPage and isRefresh tie the calls together: a
 * footer tap advances showPage before loading, an error steps it back, and a refresh resets it to
 * 1 after clearing the rows. Tapping a row opens the detail screen with that job's jid.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.adapter.NearbyAdapter;
import com.elnolor.jianzhi.core.base.BaseActivity;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.SharedPrefsUtil;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.core.widget.MyProgressDialog;
import com.elnolor.jianzhi.model.GlobalConfig;
import com.elnolor.jianzhi.model.JianzhiTagsBean;
import com.elnolor.jianzhi.model.NearByBean;
import com.elnolor.jianzhi.model.ResultConsel;
import com.elnolor.jianzhi.model.SaveCityMessage;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	private Context context = this;
	private BaseActivity activity = this;
	private TextView backText;
	private ImageView backImg, locationBg;
	private ListView myList;
	private SwipeRefreshLayout swipeRefreshLayout;
	private BaseApplication application;
	private MyProgressDialog progressDialog;
	/**
	 * Rows handed to myAdapter when it is built; initHttp appends each loaded page to this same
	 * list.
	 */
	private List<NearByBean> data;
	/**
	 * Footer appended to myList; setFooterType leaves just one of its five panel children visible,
	 * and footerLayout inside it is the tap target that loads the next page.
	 */
	private View footerView;
	private View footerViewType01;
	private View footerViewType02;
	private View footerViewType03;
	private View footerViewType04;
	private View footerViewType05;
	private View footerLayout;

	private NearbyAdapter myAdapter;
	/**
	 * Guards onRefresh, which only starts a reload while this is false. initHttp clears it when it
	 * finishes.
	 */
	private boolean isRefresh = true;
	private boolean isLoading = false;
	private boolean isLast = false;
	/**
	 * 1-based page number sent as "page": a footer tap increments it, setFooterType(3) decrements
	 * it, and onRefresh resets it to 1.
	 */
	private int showPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_nearby);
		data = new ArrayList<NearByBean>();
		initView();
	}

	private void initView() {
		progressDialog = new MyProgressDialog(context, "请稍等!正在加载中...",
				R.anim.image);
		application = getBaseApplication();
		backImg = (ImageView) findViewById(R.id.nearbyUI_back_image);
		backText = (TextView) findViewById(R.id.nearbyUI_back_title);
		locationBg = (ImageView) findViewById(R.id.nearbyUI_mapLocation);

		footerView = LayoutInflater.from(context).inflate(
				R.layout.footer_item, null);
		footerViewType01 = footerView
				.findViewById(R.id.footer_main_Layout_type01);
		footerViewType02 = footerView
				.findViewById(R.id.footer_main_Layout_type02);
		footerViewType03 = footerView
				.findViewById(R.id.footer_main_Layout_type03);
		footerViewType04 = footerView
				.findViewById(R.id.footer_main_Layout_type04);
		footerViewType05 = footerView
				.findViewById(R.id.footer_main_Layout_type05);
		footerLayout = footerView.findViewById(R.id.footer_main_Layout);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.Layout_swipeParentLayout_10);
		myList = (ListView) findViewById(R.id.Layout_swipeListView_10);
		// The footer is added before setAdapter runs below, because older Android releases refuse
		// addFooterView on a ListView that already has an adapter.
		myList.addFooterView(footerView);

		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		myList.setOnItemClickListener(this);

		footerLayout.setOnClickListener(this);
		backImg.setOnClickListener(this);
		backText.setOnClickListener(this);
		locationBg.setOnClickListener(this);
		// data was just created empty, so the first page always loads here. The request is
		// asynchronous, so the adapter below is built before its rows arrive.
		if (data.isEmpty()) {
			initHttp();
		}
		myAdapter = new NearbyAdapter(context, data);
		myList.setAdapter(myAdapter);

	}

	/**
	 * Requests page showPage with pagesize 10, appends the parsed rows to data and notifies the
	 * adapter.
	 */
	private void initHttp() {
		// Shows the loading panel first; the callbacks always replace it, with panel 0, 2 or 4
		// after a parsed page and panel 3 after any error.
		setFooterType(1);
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", "1");
		params.put("city", SaveCityMessage.getInstance().getCityId());
		// Coordinates fall back to empty strings when none are saved and are sent as they are.
		params.put("lat", SharedPrefsUtil.getValue(context, "latitude", ""));
		params.put("lng", SharedPrefsUtil.getValue(context, "longitude", ""));
		Log.e("TAG","纬度:"+SharedPrefsUtil.getValue(context, "latitude", ""));
		Log.e("TAG","经度:"+SharedPrefsUtil.getValue(context, "longitude", ""));
		// Sent as decimal strings; for example, after two footer taps from a fresh load, page is
		// "3".
		params.put("page", showPage + "");
		params.put("pagesize", GlobalConfig.PAGE_SIZE + "");
		HttpHelper.get(context, Urls.nearbyJobList, new RequestParams(params),
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							ResultConsel result = JSON.parseObject(responseString,
									ResultConsel.class);
							// errcode 0 means the data field holds the job array; any other code
							// shows the server's message instead.
							if (result.getErrcode() == 0) {
								JSONArray array = new JSONArray(result.getData());
								// For a page of n rows: n == 0 on page 1 picks the no-data panel,
								// any n below PAGE_SIZE picks the all-loaded panel, and a full
								// page picks panel 0 so another tap is offered. If PAGE_SIZE is
								// 10, 10 rows on page 2 pick 0, 4 rows pick 2, and 0 rows on page
								// 3 also pick 2.
								if (array.length() == 0 && showPage == 1) {
									setFooterType(4);// 没有数据
								} else if (array.length() < GlobalConfig.PAGE_SIZE && showPage == 1) {
									setFooterType(2);// 数据加载完毕
								} else if (array.length() < GlobalConfig.PAGE_SIZE) {
									setFooterType(2);// 数据加载完毕
								} else if (array.length() >= GlobalConfig.PAGE_SIZE) {
									setFooterType(0);// 数据没有加载完毕
								}
								// getString, getInt and getJSONArray throw JSONException on a
								// missing key, which jumps to the catch with the earlier rows of
								// this page already in data.
								for (int i = 0; i < array.length(); i++) {
									NearByBean bean = new NearByBean();
									JSONObject jsonObject = array.getJSONObject(i);
									String jid = jsonObject.getString("jid");
									String cat_ico = jsonObject.getString("cat_ico");
									String zone_name = jsonObject.getString("zone_name");
									String job_price = jsonObject.getString("job_price");
									String job_price_unit = jsonObject
											.getString("job_price_unit");
									String title = jsonObject.getString("title");
									String views = jsonObject.getString("views");
									String distance = jsonObject.getString("distance");
									String workdates = jsonObject.getString("workdates");
									String jobover = jsonObject.getString("jobover");
									int j_danbao = jsonObject.getInt("j_danbao");
									List<JianzhiTagsBean> tagsData = new ArrayList<JianzhiTagsBean>();
									JSONArray tagsArray = jsonObject.getJSONArray("tags");
									if (tagsData.size() != 0 || tagsData != null) {
										tagsData.clear();
									}
									// A job without tags gets a null tag list, not an empty one,
									// so readers of getTags see null.
									if (tagsArray.length() == 0) {
										tagsData = null;
									} else {
										for (int j = 0; j < tagsArray.length(); j++) {
											JianzhiTagsBean tagBean = new JianzhiTagsBean();
											tagBean.setColor(tagsArray.getJSONObject(j)
													.getString("color"));
											tagBean.setName(tagsArray.getJSONObject(j)
													.getString("name"));
											tagsData.add(tagBean);
										}
									}

									bean.setJid(jid);
									bean.setCat_ico(cat_ico);
									bean.setZone_name(zone_name);
									bean.setJob_price(job_price);
									bean.setJob_price_unit(job_price_unit);
									bean.setTitle(title);
									bean.setViews(views);
									bean.setDistance(distance);
									bean.setWorkdates(workdates);
									bean.setJobover(jobover);
									bean.setJ_danbao(j_danbao);
									bean.setTags(tagsData);
									Log.e("TAG", "图片:" + cat_ico);
									data.add(bean);
								}
								// Notified once after the whole page is appended, not per row.
								myAdapter.notifyDataSetChanged();
							} else {
								// Server-side error: setFooterType(3) also undoes the page
								// increment, so a failed page 3 leaves showPage at 2 and the next
								// footer tap asks for page 3 again.
								swipeRefreshLayout.setRefreshing(false);
								isRefresh = false;
								UIHelper.ToastMessage(activity, context, result.getMsg());
								setFooterType(3);// 当网络出现异常需要将页码减掉,否则会出现跳页的错误
								setFooterVisibility();
							}
						} catch (Exception e) {
							e.printStackTrace();
							setFooterType(3);
						} finally {
							swipeRefreshLayout.setRefreshing(false);
							isRefresh = false;
							setFooterVisibility();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Network failure takes the same path as a server error: the page is
						// stepped back and the error panel is shown.
						swipeRefreshLayout.setRefreshing(false);
						isRefresh = false;
						setFooterType(3);// 当网络出现异常需要将页码减掉,否则会出现跳页的错误
						setFooterVisibility();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, PartTimeDetailActivity.class);
		// position indexes the adapter's list directly; this class adds no header view, so row n
		// is element n.
		intent.putExtra("jid", myAdapter.getData().get(position).getJid());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// While a load has isRefresh set, the gesture only stops the spinner.
		if (!isRefresh) {
			// Set before the request so that further pulls during this load are ignored; the
			// callbacks clear it.
			isRefresh = true;
			isLast = false;
			this.showPage = 1;
			// Clearing first keeps page 1 from being appended after the stale rows.
			myAdapter.getData().clear();
			myAdapter.notifyDataSetChanged();
			// Hidden while page 1 reloads; setFooterVisibility in the callbacks shows it again.
			footerView.setVisibility(View.GONE);
			Log.e("Test", "刷新后data数据量:" + data.size());
			initHttp();
		} else {
			swipeRefreshLayout.setRefreshing(false);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nearbyUI_back_title:
		case R.id.nearbyUI_back_image:
			finishMine();
			break;
		case R.id.nearbyUI_mapLocation:
			UIHelper.goToAct(context, NearbyMapActivity.class);
			break;
		case R.id.footer_main_Layout:
			// Advanced before the request; for example, after page 1 shows panel 0, a tap requests
			// page 2.
			showPage++;
			initHttp();
			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (data.size() != 0) {

			// Redraws the rows on return from another screen, such as the detail or map screen.
			myAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through finishMine instead of the default handling; every other key is passed
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishMine();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/*
	 * 设置底部显示的view的状态
	 */
	private void setFooterType(int type) {
		// Type to panel: 0 shows type01, 1 shows type02, 2 shows type03, 3 shows type04, 4 shows
		// type05. Type 3 also decrements showPage and type 4 sets isLast; any other value changes
		// nothing.
		switch (type) {
		case 0:
			footerViewType01.setVisibility(View.VISIBLE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.GONE);
			footerViewType05.setVisibility(View.GONE);
			break;
		case 1:// 正在加载
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.VISIBLE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.GONE);
			footerViewType05.setVisibility(View.GONE);
			break;
		case 2:// 数据加载完毕
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.VISIBLE);
			footerViewType04.setVisibility(View.GONE);
			footerViewType05.setVisibility(View.GONE);
			break;
		case 3:// 网络出现错误
			// Undoing the tap's increment makes a retry request the same page; after a failed
			// first load showPage drops to 0 and the next tap brings it back to 1.
			showPage--;
			isLast = false;
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.VISIBLE);
			footerViewType05.setVisibility(View.GONE);
			break;
		case 4:// 没有数据
			isLast = true;
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.GONE);
			footerViewType05.setVisibility(View.VISIBLE);
			break;
		}
	}

	/*
	 * 显示Footer View
	 */
	private void setFooterVisibility() {
		// Undoes the GONE set by onRefresh once a load has finished.
		if (footerView.getVisibility() == View.GONE) {
			footerView.setVisibility(View.VISIBLE);
		}
	}

}
