/*
 * Shows a paged list of part-time jobs fetched from the server, filtered by category, area and
 * settlement type chosen from three dropdown popups under a title bar. onCreate binds the views,
 * and each onResume resets paging and fires four requests: initHttp fills mainData for the list
 * adapter, and the other three fill the option lists that each new popup's adapters wrap. Picking
 * a popup item stores catid, zone or balance and updates its header; dismissing the popup then
 * reloads the list from page 1 with those filters. A footer row loads the next page when tapped
 * and shows one of five states through setFooterType, while swipe refresh reloads page 1 only when
 * no refresh is pending, as tracked by isRefresh.
 */
package com.elnolor.jianzhi.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.adapter.AreaAdapter;
import com.elnolor.jianzhi.adapter.ClearTypeAdapter;
import com.elnolor.jianzhi.adapter.ClearTypeBean;
import com.elnolor.jianzhi.adapter.NearbyAdapter;
import com.elnolor.jianzhi.adapter.PopListViewAdapter;
import com.elnolor.jianzhi.core.base.BaseActivity;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.model.AreaBean;
import com.elnolor.jianzhi.model.GlobalConfig;
import com.elnolor.jianzhi.model.JianzhiTagsBean;
import com.elnolor.jianzhi.model.NearByBean;
import com.elnolor.jianzhi.model.ResultConsel;
import com.elnolor.jianzhi.model.SaveCityMessage;
import com.elnolor.jianzhi.model.WorkTypeBean;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页-附近以及兼职
 */
@SuppressLint("ShowToast")
public class HomeMainBgActivity extends BaseActivity implements OnClickListener, OnRefreshListener, OnItemClickListener{

	private BaseApplication application;
	private Context context;
	private BaseActivity activity;
	/**
	 * Read from the "orders" intent extra and sent unchanged as the "orders" request parameter of
	 * every list request.
	 */
	private int orders;
	/**
	 * Read from the "title" intent extra and shown in the title bar.
	 */
	private String title;
	private ImageView classifyImg,locationImg,sortTypeImg;
	private TextView classifyTxt,locationTxt,sortTypeTxt;
	private RelativeLayout classifyLayout,locationLayout,sortTypeLayout;
	ArrayList<String> data;
	private int screenWidth,screenHeigth;
	private ListView myList;
	private NearbyAdapter myAdapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	private PopListViewAdapter adapter;
	private AreaAdapter areaAdapter;
	private ClearTypeAdapter clearTypeAdapter;
	private PopupWindow popupWindow;
	private PopupWindow popupwindow;
	/**
	 * footerView is the list footer; the five type views inside it are switched by setFooterType
	 * so that only one state shows, and footerLayout is the tap target that loads the next page.
	 */
	private View footerView,footerViewType01,footerViewType02,footerViewType03,footerViewType04,footerViewType05,footerLayout;
	private ImageView backImg; //返回
	private TextView backText; //返回
	private RelativeLayout titleLayout;
	private TextView titleText;
	
	/**
	 * Passed to NearbyAdapter in initView and appended to in place by initHttp, so
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private List<NearByBean> mainData;
	/**
	 * These three lists are filled by the requests started in onResume and wrapped by new adapters
	 * each time a popup is built, so a popup opened before its request returns shows no rows.
	 */
	private List<WorkTypeBean> workTypeData;
	private List<AreaBean> areaTypeData;
	private List<ClearTypeBean> clearTypeData;
	
	// 类别
	private String catid;
	// 区域
	private String zone;
	// 结算
	private String balance;
	
	/**
	 * Set to 1, 2 or 3 in onClick just before initmPopupWindowView, which uses it to show only the
	 * category, area or settlement list.
	 */
	private int Tag; // 区分三个popWindow的点击事件
	int clickPsition = -1;
	/**
	 * True while a list load begun from onResume or onRefresh is pending; onRefresh starts a
	 * reload only when it is false, and every completion path of initHttp sets it back to false.
	 */
	private boolean isRefresh = true;
	@SuppressWarnings("unused")
	private boolean isLoading = false;
	private boolean isLast = false;
	/**
	 * 1-based page of the list, 10 items per page. It is reset to 1 on resume, on swipe refresh
	 * and when a popup closes.
	 */
	private int showPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The four lists are created before initView because the list adapter is built around
		// mainData there; the first data load happens in onResume, which runs after onCreate.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_part_time);
		context = this;
		activity = this;
		application = getBaseApplication();
		mainData = new ArrayList<NearByBean>();
		workTypeData = new ArrayList<WorkTypeBean>();
		areaTypeData = new ArrayList<AreaBean>();
		clearTypeData = new ArrayList<ClearTypeBean>();
 
		// 初始化对象
		initView();

	}

	/**
	 * Expects the launching intent to carry "orders" and "title" extras; getExtras() returns null
	 * when there are none, which would throw here.
	 */
	private void initView() {
		
		//取出值
		orders = this.getIntent().getExtras().getInt("orders");
		title = this.getIntent().getExtras().getString("title");
		Log.e("Test", "ordersKKKK:"+orders);
		
		backImg = (ImageView)findViewById(R.id.partTimeUI_back_image);
		backText = (TextView)findViewById(R.id.partTimeUI_back_title);
		titleLayout = (RelativeLayout)findViewById(R.id.partTimeUI_titleLayout);
		titleText = (TextView)findViewById(R.id.partTimeUI_titleText);
		titleLayout.setVisibility(View.VISIBLE);
		titleText.setText(title);

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeigth = getWindowManager().getDefaultDisplay().getHeight();

		classifyLayout = (RelativeLayout)findViewById(R.id.frag_partTime_classifyLayout);
		locationLayout = (RelativeLayout)findViewById(R.id.frag_partTime_locationLayout);
		sortTypeLayout = (RelativeLayout)findViewById(R.id.frag_partTime_sortTypeLayout);
		classifyTxt = (TextView)findViewById(R.id.frag_partTime_classify);
		locationTxt = (TextView)findViewById(R.id.frag_partTime_location);
		sortTypeTxt = (TextView)findViewById(R.id.frag_partTime_sortType);
		classifyImg = (ImageView)findViewById(R.id.frag_partTime_classifyImage);
		locationImg = (ImageView)findViewById(R.id.frag_partTime_locationImage);
		sortTypeImg = (ImageView)findViewById(R.id.frag_partTime_sortTypeImage);
		
		classifyLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		sortTypeLayout.setOnClickListener(this);

		// The footer is inflated without a parent and added before setAdapter, which older
		// ListView versions require for footers.
		footerView = LayoutInflater.from(context).inflate(R.layout.footer_item, null);
		footerViewType01 = footerView.findViewById(R.id.footer_main_Layout_type01);
		footerViewType02 = footerView.findViewById(R.id.footer_main_Layout_type02);
		footerViewType03 = footerView.findViewById(R.id.footer_main_Layout_type03);
		footerViewType04 = footerView.findViewById(R.id.footer_main_Layout_type04);
		footerViewType05 = footerView.findViewById(R.id.footer_main_Layout_type05);
		footerLayout = footerView.findViewById(R.id.footer_main_Layout);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.Layout_swipeParentLayout_10);
		myList = (ListView) findViewById(R.id.Layout_swipeListView_10);
		myList.addFooterView(footerView);
		
		myAdapter = new NearbyAdapter(context, mainData);
		myList.setAdapter(myAdapter);

		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_green_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

		myList.setOnItemClickListener(this);
		// Footer taps and back taps all go to onClick, which switches on the view id.
		footerLayout.setOnClickListener(this);
		backImg.setOnClickListener(this);
		backText.setOnClickListener(this);
	}

	/**
	 * 初始化PopupWindow视图
	 */
	@SuppressLint({ "ClickableViewAccessibility", "Recycle" })
	public void initmPopupWindowView() {

		// 获取自定义布局文件的视图
		View customView = getLayoutInflater().inflate(R.layout.popview_item, null, false);

		// 宽度占满屏幕,高度为屏幕高度的40%
		popupwindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT, (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.4), true);
		// 设置点击外部pop自动消失
		popupwindow.setOutsideTouchable(true);
		// 设置背景颜色
		ColorDrawable cd = new ColorDrawable(Color.WHITE);
		popupwindow.setBackgroundDrawable(cd);
		// Any touch that reaches the popup's root view dismisses it, which fires the dismiss
		// listener and reloads the list; nulling the field makes the next header tap build a new
		// popup.
		customView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				// Returning false leaves the touch unconsumed so normal handling continues.
				return false;
			}
		});
		ListView listview = (ListView) customView.findViewById(R.id.listView_select);
		ListView areaListview = (ListView) customView.findViewById(R.id.listView_areaType);
		ListView clrarListview = (ListView) customView.findViewById(R.id.listView_clearType);
		adapter = new PopListViewAdapter(context, workTypeData);
		areaAdapter = new AreaAdapter(context, areaTypeData);
		clearTypeAdapter = new ClearTypeAdapter(context, clearTypeData);
		listview.setAdapter(adapter);
		areaListview.setAdapter(areaAdapter);
		clrarListview.setAdapter(clearTypeAdapter);
		
		// Tag is only ever 1, 2 or 3 here, so exactly one of the three lists is visible.
		switch(Tag){
		case 1:
			listview.setVisibility(View.VISIBLE);
			areaListview.setVisibility(View.GONE);
			clrarListview.setVisibility(View.GONE);
			break;
		case 2:
			listview.setVisibility(View.GONE);
			areaListview.setVisibility(View.VISIBLE);
			clrarListview.setVisibility(View.GONE);
			
			break;
		case 3:
			listview.setVisibility(View.GONE);
			areaListview.setVisibility(View.GONE);
			clrarListview.setVisibility(View.VISIBLE);
			break;
		}

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This stores the filter and updates the header. Closing the popup reloads the list
				// with it. position indexes the adapter's data list.
				catid = adapter.getData().get(position).getId();
				classifyTxt.setText(adapter.getData().get(position).getName());
				classifyTxt.setTextColor(context.getResources().getColor(R.color.blue_light));
				classifyImg.setImageResource(R.drawable.bottom_selected);
				popupwindow.dismiss();
			}
		});

		areaListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen area's id becomes the "zone" filter sent by initHttp once the dismiss
				// listener reloads.
				zone = areaAdapter.getData().get(position).getId();
				Log.e("Test", "区域:"+zone);
				locationTxt.setText(areaAdapter.getData().get(position).getName());
				locationTxt.setTextColor(context.getResources().getColor(R.color.blue_light));
				locationImg.setImageResource(R.drawable.bottom_selected);
				popupwindow.dismiss();
			}
		});
		clrarListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The id is concatenated with an empty string to store it as a String in balance,
				// which initHttp sends as the "balance" parameter.
				balance = clearTypeAdapter.getData().get(position).getId()+"";
				sortTypeTxt.setText(clearTypeAdapter.getData().get(position).getName());
				sortTypeTxt.setTextColor(context.getResources().getColor(R.color.blue_light));
				sortTypeImg.setImageResource(R.drawable.bottom_selected);
				popupwindow.dismiss();
			}
		});

		// Closing any popup resets paging and reloads the list with the current catid, zone and
		// balance.
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				showPage = 1;
				myAdapter.getData().clear();
				myAdapter.notifyDataSetChanged();
				initHttp();
			}
		});
	}

	/**
	 * Runs on first show and on every return to this screen. It resets paging and clears both the
	 * list and the three option lists, then refetches everything. catid, zone and balance and the
	 * header labels are kept, so coming back from a job's detail screen reloads page 1 with the
	 * same filters.
	 */
	public void onResume() {
		super.onResume();
		titleLayout.setVisibility(View.VISIBLE);
		isRefresh = true;
		isLast = false;
		showPage = 1;

		if(mainData.size() != 0){
			mainData.clear();
			myAdapter.notifyDataSetChanged();
		}
		// The option callbacks append without clearing, so these clears keep each resume from
		// doubling the popup entries.
		workTypeData.clear();
		areaTypeData.clear();
		clearTypeData.clear();
		initHttp();
		initWorkType();
		initArea();
		initClearType();

	}

	/**
	 * 兼职列表
	 */
	private void initHttp() {
		// Builds the list query: act, city, orders, page and pagesize are always sent, and each
		// filter only when non-null and non-empty. With catid "5" and zone and balance unset, only
		// catid is added.
		RequestParams params = new RequestParams();
		params.put("act", "1");
		params.put("city", SaveCityMessage.getInstance().getCityId());
		params.put("orders", orders+"");
		if (catid != null && !("").equals(catid)) {
			params.put("catid", catid);
		}
		if(zone != null && !("").equals(zone)){
			params.put("zone", zone);
		}
		if (balance != null && !("").equals(balance)) {
			params.put("balance", balance);
		}

		params.put("page", showPage + "");
		params.put("pagesize", GlobalConfig.PAGE_SIZE + "");

		HttpHelper.get(context, Urls.partTimeList, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				// Switches the footer to its loading state while the request runs.
				setFooterType(1);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.e("TAG", "附近兼职列表:"+responseString);
				try {
					ResultConsel result = JSON.parseObject(responseString, ResultConsel.class);
					if (result.getErrcode() == 0) {
						JSONArray array = new JSONArray(result.getData());
						// An empty first page shows the no-data footer. The return still runs the
						// finally block below, so the spinner stops and the footer is made
						// visible.
						if (array.length() == 0 && showPage == 1) {
							setFooterType(4);
							return;
						}
						// A page shorter than GlobalConfig.PAGE_SIZE means the server has no more,
						// so the footer shows that all items are loaded; the first two branches
						// act alike. A full page leaves the tappable "more" footer.
						if (array.length() < GlobalConfig.PAGE_SIZE && showPage == 1) {
							setFooterType(2);
						} else if (array.length() < GlobalConfig.PAGE_SIZE) {
							setFooterType(2);
						} else if (array.length() >= GlobalConfig.PAGE_SIZE) {
							setFooterType(0);
						}

						// Each element becomes one NearByBean appended to mainData, so a later
						// page adds to the rows already shown. A missing key makes getString or
						// getInt throw, and the catch below then sets the failure footer.
						for (int i = 0; i < array.length(); i++) {
							NearByBean bean = new NearByBean();
							JSONObject jsonObject = array.getJSONObject(i);
							String jid = jsonObject.getString("jid");
							String cat_ico = jsonObject.getString("cat_ico");
							String zone_name = jsonObject.getString("zone_name");
							String job_price = jsonObject.getString("job_price");
							String job_price_unit = jsonObject.getString("job_price_unit");
							String title = jsonObject.getString("title");
							String views = jsonObject.getString("views");
							String workdates = jsonObject.getString("workdates");
							String jobover = jsonObject.getString("jobover");
							int j_danbao = jsonObject.getInt("j_danbao");

							List<JianzhiTagsBean> tagsData = new ArrayList<JianzhiTagsBean>();
							JSONArray tagsArray = jsonObject.getJSONArray("tags");
							if (tagsData.size() != 0 || tagsData != null) {
								tagsData.clear();
							}
							// A job with an empty tags array gets null tags rather than an empty
							// list.
							if (tagsArray.length() == 0) {
								tagsData = null;
							} else {
								for (int j = 0; j < tagsArray.length(); j++) {
									
									JianzhiTagsBean tagBean = new JianzhiTagsBean();
									tagBean.setColor(tagsArray.getJSONObject(j).getString("color"));
									tagBean.setName(tagsArray.getJSONObject(j).getString("name"));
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
							bean.setWorkdates(workdates);
							bean.setJobover(jobover);
							bean.setJ_danbao(j_danbao);
							bean.setTags(tagsData);
							Log.e("TAG", "图片:"+cat_ico);
							mainData.add(bean);

						}
						myAdapter.notifyDataSetChanged();
					} else {
						// A non-zero errcode shows the server's message and the failure footer;
						// the finally block repeats the spinner and footer reset.
						swipeRefreshLayout.setRefreshing(false);
						isRefresh = false;
						UIHelper.ToastMessage(activity, context, result.getMsg());
						setFooterType(3);
						setFooterVisibility();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The failure footer also steps showPage back by one, so the next footer tap
					// asks for the same page again.
					setFooterType(3);
				} finally {
					swipeRefreshLayout.setRefreshing(false);
					isRefresh = false;
					setFooterVisibility();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A network failure ends the load the same way as a server error, including
				// stepping showPage back.
				swipeRefreshLayout.setRefreshing(false);
				isRefresh = false;
				setFooterType(3);
				setFooterVisibility();
			}
		});
	}

	/**
	 * 加载工作分类
	 */
	private void initWorkType() {
		// Fetches the job categories for the current city and appends them to workTypeData for the
		// category popup.
		RequestParams params = new RequestParams();
		params.put("city", SaveCityMessage.getInstance().getCityId());
		HttpHelper.get(context, Urls.WorkType, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				// This request also puts the list footer into its loading state.
				setFooterType(1);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.e("TAG", "工作分类:"+responseString);
				ResultConsel result = new ResultConsel();
				try {
					result = JSON.parseObject(responseString, ResultConsel.class);
					if (result.getErrcode() == 0) {
						JSONArray array = new JSONArray(result.getData());
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							WorkTypeBean bean = new WorkTypeBean();
							bean.setId(jsonObject.getString("id"));
							bean.setName(jsonObject.getString("name"));
							bean.setNums(jsonObject.getString("nums"));
							workTypeData.add(bean);
						}
					} else {
						UIHelper.ToastMessage(activity, context, result.getMsg());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Besides a toast, a failure here resets the list's refresh state and shows the
				// failure footer, which also lowers showPage by one.
				UIHelper.ToastError(context, throwable.toString());
				swipeRefreshLayout.setRefreshing(false);
				isRefresh = false;
				setFooterType(3);
				setFooterVisibility();
			}
		});

	}

	/**
	 * 加载区域信息
	 */
	private void initArea() {
		// Fetches the areas whose parent is the current city id and appends them to areaTypeData
		// for the area popup.
		RequestParams params = new RequestParams();
		params.put("parentid", SaveCityMessage.getInstance().getCityId());
		HttpHelper.get(context, Urls.areaType, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.e("TAG", "区域分类:"+responseString);
				ResultConsel result = new ResultConsel();
				try {
					result = JSON.parseObject(responseString, ResultConsel.class);
					if (result.getErrcode() == 0) {
						JSONArray array = new JSONArray(result.getData());
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							AreaBean bean = new AreaBean();
							bean.setId(jsonObject.getString("id"));
							bean.setName(jsonObject.getString("name"));
							areaTypeData.add(bean);
						}
					} else {
						UIHelper.ToastMessage(activity, context, result.getMsg());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failure only shows a toast; the area popup then has no rows.
				UIHelper.ToastError(context, throwable.toString());
			}
		});

	}

	/**
	 * 结算方式
	 */
	private void initClearType() {
		// Fetches settlement types without parameters and appends them to clearTypeData for the
		// third popup.
		RequestParams params = new RequestParams();
		HttpHelper.get(context, Urls.clearingType, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.e("Test", "结算方式:"+responseString);
				ResultConsel result = new ResultConsel();
				try {
					if (result.getErrcode() == 0) {
						// The raw response is parsed with org.json and its "data" array read
						// directly; any parse error is only logged.
						JSONObject responseJson = new JSONObject(responseString);
						JSONArray array = responseJson.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							ClearTypeBean bean = new ClearTypeBean();
							JSONObject jsonObject = array.getJSONObject(i);
							String id = jsonObject.getString("id");
							String name = jsonObject.getString("name");
							Log.e("Test", "DDDDD:"+id);
							bean.setId(id);
							bean.setName(name);
							clearTypeData.add(bean);
						}
						Log.e("Test", "clearTypeData数量"+clearTypeData.size());
					} else {
						UIHelper.ToastMessage(activity, context, result.getMsg());
					}

				} catch (Exception e) {
					Log.e("Test", "异常:"+e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				UIHelper.ToastError(context, throwable.toString());
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to finishMine instead of the default handling, and returning false
		// reports the key as not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishMine();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the detail screen, passing the tapped job's jid; position indexes the adapter's
		// data.
		Intent intent = new Intent(context, PartTimeDetailActivity.class);
		intent.putExtra("jid", myAdapter.getData().get(position).getJid());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Reloads page 1 only when no load is pending; otherwise it just stops the spinner so two
		// reloads never overlap.
		if (!isRefresh) {
			isRefresh = true;
			isLast = false;
			showPage = 1;
			myAdapter.getData().clear();
			myAdapter.notifyDataSetChanged();
			// The footer stays hidden until the load finishes and setFooterVisibility shows it
			// again.
			footerView.setVisibility(View.GONE);
			initHttp();
		} else {
			swipeRefreshLayout.setRefreshing(false);
		}

	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// 加载下一页
		case R.id.footer_main_Layout:
			// Requests the next page, whose rows initHttp appends to the list. Example: with page
			// 2 shown, a tap asks for page 3, and if that fails setFooterType(3) sets showPage
			// back to 2.
			showPage += 1;
			initHttp();
			myAdapter.notifyDataSetChanged();
			break;
			
		case R.id.partTimeUI_back_image:
		case R.id.partTimeUI_back_title:
			finishMine();
			break;
			
		case R.id.frag_partTime_classifyLayout:
			// Tapping a header while its popup is open closes it, which triggers the reload;
			// otherwise a new popup for that Tag is built and shown below the header, 5 pixels
			// higher.
			Tag = 1;
			
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				initmPopupWindowView();
				// 以下拉方式显示popupwindow
				popupwindow.showAsDropDown(v,0,-5);
			}
			break;
			
		case R.id.frag_partTime_locationLayout:
			Tag = 2;
			
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				initmPopupWindowView();
				// 以下拉方式显示popupwindow
				popupwindow.showAsDropDown(v,0,-5);
			}
			break;
			
		case R.id.frag_partTime_sortTypeLayout:
			Tag = 3;
			
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				initmPopupWindowView();
				// 以下拉方式显示popupwindow
				popupwindow.showAsDropDown(v,0,-5);
			}
			break;
		}
		

	}

	/**
	 * 切换Footer布局的显示状态
	 * 
	 * @param type 0:还有更多 1:加载中 2:已全部加载 3:加载失败 4:暂无数据
	 */
	private void setFooterType(int type) {
		// Shows one footer child per state: 0 more, 1 loading, 2 all loaded, 3 failed, 4 no data.
		// State 3 also lowers showPage by one so the failed page can be retried, and state 4 marks
		// isLast.
		switch (type) {
		// 还有更多
		case 0:
			footerViewType01.setVisibility(View.VISIBLE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.GONE);
			footerViewType05.setVisibility(View.GONE);
			break;
		// 加载中
		case 1:
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.VISIBLE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.GONE);
			footerViewType05.setVisibility(View.GONE);
			break;
		// 已全部加载
		case 2:
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.VISIBLE);
			footerViewType04.setVisibility(View.GONE);
			footerViewType05.setVisibility(View.GONE);
			break;
		// 加载失败
		case 3:
			// Case 3 does not set the fifth view's visibility, so it keeps whatever state it had
			// before.
			isLast = false;
			showPage -= 1;
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.VISIBLE);
			break;
		// 暂无数据
		case 4:
			isLast = true;
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.GONE);
			footerViewType05.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 当Footer布局完成请设置为显示
	 * 
	 */
	private void setFooterVisibility() {
		// Makes the footer visible again after onRefresh hid it; a footer that is already visible
		// is left alone.
		if (footerView.getVisibility() == View.GONE) {
			footerView.setVisibility(View.VISIBLE);
		}
	}
}
