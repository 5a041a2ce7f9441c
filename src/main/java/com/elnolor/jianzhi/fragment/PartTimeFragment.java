/*
 * Shows a paged list of part-time jobs for the saved city, narrowed by up to three filters
 * (category, area, settlement type) that are picked from a drop-down popup under three header
 * cells. initHttp builds the list request from catid, zone, balance and showPage and appends the
 * parsed rows to mainData, the list behind NearbyAdapter. Loads start from onResume,
 * pull-to-refresh, the closing of a filter popup and a tap on the list footer. onResume also
 * reloads the three filter lists, and each new popup wraps them in fresh adapters. onRefresh and
 * onResume start a load only while isRefresh is false, and setFooterType switches the footer's
 * five subviews to show how each load ended.
 */
package com.elnolor.jianzhi.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.activity.PartTimeDetailActivity;
import com.elnolor.jianzhi.adapter.AreaAdapter;
import com.elnolor.jianzhi.adapter.ClearTypeAdapter;
import com.elnolor.jianzhi.adapter.ClearTypeBean;
import com.elnolor.jianzhi.adapter.NearbyAdapter;
import com.elnolor.jianzhi.adapter.PopListViewAdapter;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.base.BaseFragment;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click, refresh and row-click listener, so onClick, onRefresh and
 * onItemClick below receive events from the header cells, the footer, the swipe layout and the job
 * list.
 */
public class PartTimeFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
	private SwipeRefreshLayout swipeRefreshLayout;
	private Context context;
	private View mRootView;
	private ListView myList;
	private List<NearByBean> mainData;
	private NearbyAdapter myAdapter;
	private BaseApplication application;
	private List<WorkTypeBean> workTypeData;
	private PopListViewAdapter adapter;
	private List<AreaBean> areaTypeData;
	private AreaAdapter areaAdapter;
	private List<ClearTypeBean> clearTypeData;
	private ClearTypeAdapter clearTypeAdapter;
	private PopupWindow popupWindow;
	private RelativeLayout classifyLayout,locationLayout,sortTypeLayout;
	private ImageView classifyImg,locationImg,sortTypeImg;
	private TextView classifyTxt,locationTxt,sortTypeTxt;
	/**
	 * This is the popup the code shows and dismisses. initmPopupWindowView replaces it on every
	 * open, and the popup's touch listener may set it back to null.
	 */
	private PopupWindow popupwindow;
	private int screenWidth;
	private int screenHeigth;
	/**
	 * Picks which of the popup's three lists is visible: 1 for category, 2 for area, 3 for
	 * settlement type. onClick sets it before initmPopupWindowView reads it.
	 */
	private int Tag;
	private String catid;//分类
	private String zone;//区域
	private String balance;// 结算方式
	ArrayList<String> data;
	int clickPsition = -1;
	// 刷新footer
	private View footerView, footerViewType01, footerViewType02,
			footerViewType03, footerViewType04, footerViewType05,footerLayout;

	/**
	 * True while a list load is running. It is cleared only by initHttp's onFailure and by the
	 * finally block of its onSuccess. It starts true, so the first onResume does not start a
	 * second load beside the one from initView.
	 */
	private boolean isRefresh = true;// 下拉刷新
	private boolean isLoading = false;
	/**
	 * Footer state 4 sets it to true, and footer state 3, onResume and onRefresh set it to false.
	 */
	private boolean isLast = false;
	/**
	 * 1-based page number, sent as "page". A footer tap raises it by one, a reset sets it back to
	 * 1 and footer state 3 lowers it by one.
	 */
	private int showPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView later searches this root view for every header, list and swipe view, so this
		// must run before onActivityCreated.
		mRootView = inflater.inflate(R.layout.frag_part_time, container, false);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		application = getBaseApplication();
		mainData = new ArrayList<NearByBean>();
		workTypeData = new ArrayList<WorkTypeBean>();
		areaTypeData = new ArrayList<AreaBean>();
		clearTypeData = new ArrayList<ClearTypeBean>();
		// initView comes last because the adapter it creates wraps mainData, and its first request
		// adds rows to that same list.
		initView();
	}


	private void initView() {
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		screenHeigth= getActivity().getWindowManager().getDefaultDisplay().getHeight();
		classifyLayout=(RelativeLayout) mRootView.findViewById(R.id.frag_partTime_classifyLayout);
		locationLayout=(RelativeLayout) mRootView.findViewById(R.id.frag_partTime_locationLayout);
		sortTypeLayout=(RelativeLayout) mRootView.findViewById(R.id.frag_partTime_sortTypeLayout);
		
		classifyTxt=(TextView) mRootView.findViewById(R.id.frag_partTime_classify);
		locationTxt=(TextView) mRootView.findViewById(R.id.frag_partTime_location);
		sortTypeTxt=(TextView) mRootView.findViewById(R.id.frag_partTime_sortType);
		
		classifyImg=(ImageView) mRootView.findViewById(R.id.frag_partTime_classifyImage);
		locationImg=(ImageView)mRootView.findViewById(R.id.frag_partTime_locationImage);
		sortTypeImg=(ImageView)mRootView.findViewById(R.id.frag_partTime_sortTypeImage);
		
		classifyLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		sortTypeLayout.setOnClickListener(this);
		// The footer is inflated with no parent. Its five subviews are the states that
		// setFooterType switches between.
		footerView = LayoutInflater.from(context).inflate(
				R.layout.footer_item, null); // 底部加载

		footerViewType01 = footerView.findViewById(R.id.footer_main_Layout_type01);
		footerViewType02 = footerView.findViewById(R.id.footer_main_Layout_type02);
		footerViewType03 = footerView.findViewById(R.id.footer_main_Layout_type03);
		footerViewType04 = footerView.findViewById(R.id.footer_main_Layout_type04);
		footerViewType05 = footerView.findViewById(R.id.footer_main_Layout_type05);
		footerLayout=footerView.findViewById(R.id.footer_main_Layout);
		
		swipeRefreshLayout=(SwipeRefreshLayout) mRootView.findViewById(R.id.Layout_swipeParentLayout_10);
		myList=(ListView) mRootView.findViewById(R.id.Layout_swipeListView_10);
		// The footer is added before setAdapter, which older platform versions require for
		// ListView footers.
		myList.addFooterView(footerView);

		// mainData was created empty just before initView runs, so this load always runs. onResume
		// reloads page 1 only once this load has finished.
		if(mainData.isEmpty()){
			initHttp();
		}
		// Rows from the request started just above arrive later. onSuccess adds them to this same
		// mainData list and then notifies the adapter.
		myAdapter=new NearbyAdapter(context, mainData);
		myList.setAdapter(myAdapter);
		
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(
				android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		 myList.setOnItemClickListener(this);
		 footerLayout.setOnClickListener(this);
	}

	/**
	 * 初始化弹出框
	 */
	 public void initmPopupWindowView() {
		 // A new popup is built on every open, so adapters made here read whatever the filter
		 // lists hold at that moment.
		 View customView= getActivity().getLayoutInflater().inflate(R.layout.popview_item, null, false);
		 // Full width, 40% of the display height, focusable. For example, a 1920-pixel-high
		 // display gives (int)(1920*0.4) = 768 pixels.
		 popupwindow=new PopupWindow(customView,ViewGroup.LayoutParams.MATCH_PARENT,(int)(getActivity().getWindowManager().getDefaultDisplay().getHeight()*0.4),true);
		 popupwindow.setOutsideTouchable(true);
		 popupwindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// A touch that reaches the popup's root view dismisses it and clears popupwindow.
		// Returning false leaves the event unconsumed.
		customView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		ListView listview=(ListView) customView.findViewById(R.id.listView_select);
		ListView areaListview=(ListView) customView.findViewById(R.id.listView_areaType);
		ListView clrarListview=(ListView) customView.findViewById(R.id.listView_clearType);
		// The three adapters wrap the lists that initWorkType, initArea and initClearType fill.
		// Those loaders notify no adapter, so new data appears on the next open.
		adapter=new PopListViewAdapter(context, workTypeData);
		areaAdapter=new AreaAdapter(context, areaTypeData);
		clearTypeAdapter=new ClearTypeAdapter(context, clearTypeData);
		listview.setAdapter(adapter);
		areaListview.setAdapter(areaAdapter);
		clrarListview.setAdapter(clearTypeAdapter);
		 // Only the list that matches Tag stays visible. Any other Tag value leaves all three as
		 // the layout declares them.
		 switch (Tag) {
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

		default:
			break;
		}
		 
		 listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			 @Override
			 public void onItemClick(AdapterView<?> parent, View view,
					 int position, long id) {
				 // Picking an item stores catid. Closing the popup requests the list with it.
				 catid=adapter.getData().get(position).getId();
				 // The header cell shows the chosen name in the highlight colour with the selected
				 // arrow. Nothing here resets this when the filter changes again.
				 classifyTxt.setText(adapter.getData().get(position).getName());
				 classifyTxt.setTextColor(context.getResources().getColor(R.color.blue_light));
				 classifyImg.setImageResource(R.drawable.bottom_selected);
				 popupwindow.dismiss();
			 }
		 });
		 areaListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			 @Override
			 public void onItemClick(AdapterView<?> parent, View view,
					 int position, long id) {
				 // A chosen area id goes into the request as "zone". Like the other two pickers,
				 // it only triggers a reload through the dismiss listener.
				 zone=areaAdapter.getData().get(position).getId();;
				 Log.e("Test", "区域:"+zone);
				 locationTxt.setText(areaAdapter.getData().get(position).getName());
				 locationTxt.setTextColor(context.getResources().getColor(R.color.blue_light));
				 locationImg.setImageResource(R.drawable.bottom_selected);
				 popupwindow.dismiss();
			 }
		 });
		 clrarListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			 @Override
			 public void onItemClick(AdapterView<?> parent, View view,
					 int position, long id) {
				 // Concatenating with "" turns the id into the String that initHttp sends as
				 // "balance".
				 balance=clearTypeAdapter.getData().get(position).getId()+"";
				 sortTypeTxt.setText(clearTypeAdapter.getData().get(position).getName());
				 sortTypeTxt.setTextColor(context.getResources().getColor(R.color.blue_light));
				 sortTypeImg.setImageResource(R.drawable.bottom_selected);
				 popupwindow.dismiss();
			 }
		 });
		 // Closing any filter popup resets to page 1, clears the list and reloads it with the
		 // filters as they stand now.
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



	/***
	 * 加载列表网络请求
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Every resume starts over from page 1 with an empty list, unless a load is still in
		// progress (as the one from initView on the first resume), and reloads the three filter
		// lists. The selected catid, zone and balance are kept.
		if (!isRefresh) {
			isRefresh = true;
			isLast = false;
			showPage = 1;
			if (mainData.size() != 0) {
				mainData.clear();
				myAdapter.notifyDataSetChanged();
			}
			initHttp();
		}
		initWorkType();
		initArea();
		initClearType();

	}
	
	/**
	 * 获取列表数据
	 * 
	 */
	private void initHttp() {
		// Footer state 1 is shown while the request runs, and every outcome below replaces it.
		setFooterType(1);
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", "1");
		Log.e("TAG", "RRRRRR"+SaveCityMessage.getInstance().getCityId());
		params.put("city", SaveCityMessage.getInstance().getCityId());
		// Each filter is sent only when it is non-null and non-empty. For example, catid "5", zone
		// null and showPage 2 send act, city, catid=5, page=2 and pagesize.
		if (catid != null && !"".equals(catid)) {
			params.put("catid", catid);// 分类
		}
		if (zone != null && !"".equals(zone)) {
			params.put("zone", zone);// 区域
		}
		if (balance != null && !"".equals(balance)) {
			params.put("balance",balance);
		}
		params.put("page", showPage + "");
		params.put("pagesize", GlobalConfig.PAGE_SIZE + "");

		// The request runs off the UI thread; its rows are added to mainData in onSuccess.
		HttpHelper.get(context, Urls.partTimeList, new RequestParams(params), new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A transport failure goes to footer state 3, which also lowers showPage by one,
				// so a later footer tap asks for the same page again.
				UIHelper.ToastError(context, throwable.toString());
				swipeRefreshLayout.setRefreshing(false);
				isRefresh = false;
				setFooterType(3);
				setFooterVisibility();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					Log.e("TAG", "兼职列表:"+responseString);
					ResultConsel result = JSON.parseObject(
							responseString, ResultConsel.class);
					// An errcode of 0 means data holds the JSON array of job rows. Any other
					// errcode shows the server's message in the else branch.
					if (result.getErrcode() == 0) {
						JSONArray array = new JSONArray(result.getData());
						// 如果所有内容一页显示不完,则显示上拉加载

						if (array.length() == 0 && showPage == 1) {
							// An empty first page shows footer state 4. The return still passes
							// through the finally block, which stops the spinner and clears
							// isRefresh.
							setFooterType(4);
							return;
						}
						// Both short-page branches pick state 2, so an empty later page (0 rows)
						// also ends at state 2. Only a full page keeps state 0, where the footer
						// offers the next page.
						if (array.length() < GlobalConfig.PAGE_SIZE && showPage == 1) {

							setFooterType(2);
						} else if (array.length() < GlobalConfig.PAGE_SIZE) {

							setFooterType(2);
						} else if (array.length() >= GlobalConfig.PAGE_SIZE) {

							setFooterType(0);
						}
						// Rows are appended, not replaced. Callers that want a fresh list clear
						// mainData and set showPage to 1 before calling initHttp.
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
							String workdates = jsonObject.getString("workdates");
							String jobover = jsonObject.getString("jobover");
							// getString and getInt throw JSONException when a key is missing. The
							// catch below then turns the load into footer state 3 after any
							// earlier rows have been added.
							int j_danbao = jsonObject.getInt("j_danbao");
							List<JianzhiTagsBean> tagsData = new ArrayList<JianzhiTagsBean>();
							JSONArray tagsArray = jsonObject.getJSONArray("tags");
							if (tagsData.size() == 0 || tagsData == null) {

						
							}else{
								tagsData.clear();
							}
							// A job with an empty tags array gets null rather than an empty list,
							// so whatever reads getTags must handle null.
							if(tagsArray.length() == 0){
								tagsData = null;
							}else{
							for (int j = 0; j < tagsArray.length(); j++) {
								JianzhiTagsBean tagBean = new JianzhiTagsBean();
								tagBean.setColor(tagsArray.getJSONObject(j).getString(
										"color"));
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
						// The adapter is notified once, after every row of the page has been
						// added.
						myAdapter.notifyDataSetChanged();


					} else {
						// 请求不成功时提示错误并显示底部

						swipeRefreshLayout.setRefreshing(false);
						// These steps are repeated by the finally block, which runs after this
						// branch as well.
						isRefresh = false;
						UIHelper.showToastMsg(context, result.getMsg(),
								R.drawable.ic_error);
						setFooterType(3);
						setFooterVisibility();
					}

				} catch (Exception e) {
					e.printStackTrace();
					UIHelper.ToastError(context, e.toString());
					// A parse failure, including a malformed row, is treated like a failed load:
					// state 3 also lowers showPage by one.
					setFooterType(3);
				} finally {

					// This runs after the early return and after any exception. It clears isRefresh,
					// which lets onRefresh start a new load.
					swipeRefreshLayout.setRefreshing(false);
					isRefresh = false;
					setFooterVisibility();
				}
			}
		});
	}
	/**
	 * 获取工作类型数量
	 */
	private void initWorkType(){
		// The category list depends on the saved city, so a city change shows up on the next
		// resume.
		RequestParams params=new RequestParams();
		params.put("city", SaveCityMessage.getInstance().getCityId());
		
		HttpHelper.get(context, Urls.WorkType,params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.e("TAG", "工作分类:"+responseString);
				ResultConsel result = new ResultConsel();
				try {
					result=JSON.parseObject(responseString,
							ResultConsel.class);

					if (result.getErrcode() == 0) {

						JSONArray array = new JSONArray(result.getData());
						// The list is emptied before refilling, so repeated resumes do not pile up
						// duplicate categories.
						if (workTypeData.size() != 0) {
							workTypeData.clear();
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							WorkTypeBean bean=new WorkTypeBean();
							bean.setId(jsonObject.getString("id"));
							bean.setName(jsonObject.getString("name"));
							bean.setNums(jsonObject.getString("nums"));
							workTypeData.add(bean);
						}

					} else {
						UIHelper.showToastMsg(context,
								result.getMsg(), R.drawable.ic_error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				UIHelper.ToastError(context, throwable.toString());

			}
		});

	}
	/**
	 * 获取区域类型
	 */
	private void initArea(){
		RequestParams params=new RequestParams();
		// Areas are requested as children of the city id, sent as "parentid".
		params.put("parentid", SaveCityMessage.getInstance().getCityId());
		HttpHelper.get(context, Urls.areaType,params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.e("TAG", "区域分类:"+responseString);
				ResultConsel result = new ResultConsel();
				try {
					result=JSON.parseObject(responseString,
							ResultConsel.class);

					if (result.getErrcode() == 0) {

						JSONArray array = new JSONArray(result.getData());
						// The old areas are always dropped before the new ones are added.
						areaTypeData.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							AreaBean bean=new AreaBean();
							bean.setId(jsonObject.getString("id"));
							bean.setName(jsonObject.getString("name"));
							areaTypeData.add(bean);
						}

					} else {
						UIHelper.showToastMsg(context,
								result.getMsg(), R.drawable.ic_error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				UIHelper.ToastError(context, throwable.toString());

			}
		});

	}
	/**
	 * 获取结算方式
	 */
	private void initClearType(){
		RequestParams params=new RequestParams();
		HttpHelper.get(context, Urls.clearingType,params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.e("Test", "结算方式:"+responseString);
				ResultConsel result = new ResultConsel();
				try {
					if (result.getErrcode() == 0) {
						// Unlike the other two loaders, this reads the raw response text and takes
						// its "data" array directly. Any exception here is only logged, with no
						// toast.
						JSONObject responseJson=new JSONObject(responseString);
						JSONArray array=responseJson.getJSONArray("data");
						if (clearTypeData.size() != 0) {
							clearTypeData.clear();
						}
						for (int i = 0; i < array.length(); i++) {
							ClearTypeBean bean=new ClearTypeBean();
							JSONObject jsonObject = array.getJSONObject(i);
							String id=jsonObject.getString("id");
							String name=jsonObject.getString("name");
							Log.e("Test", "DDDDD:" + id);
							bean.setId(id);
							bean.setName(name);
							clearTypeData.add(bean);
						}
						Log.e("Test", "clearTypeData数量" + clearTypeData.size());
					} else {
						UIHelper.showToastMsg(context,
								result.getMsg(), R.drawable.ic_error);
					}
				} catch (Exception e) {
					Log.e("Test", "异常:"+e);
				} 
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				UIHelper.ToastError(context, throwable.toString());

			}
		});

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	     Intent intent=new Intent(context,PartTimeDetailActivity.class);
		 // position indexes the adapter's rows, and the row's jid is passed under the key "jid".
		 intent.putExtra("jid", myAdapter.getData().get(position).getJid());
		 startActivity(intent);
		
	}


	@Override
	public void onRefresh() {
		if (!isRefresh) {
			isRefresh = true;
			isLast = false;
			showPage = 1;
			// Resetting the list, the page and isLast before the request makes the reload start
			// from an empty page 1.
			myAdapter.getData().clear();
			myAdapter.notifyDataSetChanged();
			// The footer stays hidden while the refresh runs. setFooterVisibility shows it again
			// when the load ends.
			footerView.setVisibility(View.GONE);
			initHttp();

		} else {

			// While a load is already running, the pull gesture only stops the spinner and no
			// second request starts.
			swipeRefreshLayout.setRefreshing(false);
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.frag_partTime_classifyLayout:
			Tag=1;
			// A second tap on an open popup closes it, and its dismiss listener then reloads the
			// list. Otherwise a new popup is built for the Tag just set.
			if (popupwindow!=null&&popupwindow.isShowing()) {
				popupwindow.dismiss();
			}else{
				initmPopupWindowView();
				// Anchored below the tapped header cell and shifted 5 pixels up.
				popupwindow.showAsDropDown(view, 0, -5);
			}
			break;
		case R.id.frag_partTime_locationLayout:
			Tag=2;
			if (popupwindow!=null&&popupwindow.isShowing()) {
				popupwindow.dismiss();
			}else{
				initmPopupWindowView();
				popupwindow.showAsDropDown(view, 0, -5);
			}
			break;
		case R.id.frag_partTime_sortTypeLayout:
			Tag=3;
			if (popupwindow!=null&&popupwindow.isShowing()) {
				popupwindow.dismiss();
			}else{
				initmPopupWindowView();
				popupwindow.showAsDropDown(view, 0, -5);
			}
			break;
		case R.id.footer_main_Layout:
			// The next page is requested and added to the end of the current rows. No isRefresh
			// check is made here.
			this.showPage++;
			initHttp();
			myAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
		
	}
	/**
	 * Footer states as the callers use them: 1 is set before every request, 0 after a full page of
	 * 10, 2 after a shorter page, 3 after a non-zero errcode or a failed load and 4 when page 1 comes
	 * back empty.
	 */
	private void setFooterType(int type) {
		switch (type) {
		case 0:
			footerViewType01.setVisibility(View.VISIBLE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.GONE);
			footerViewType05.setVisibility(View.GONE);
			break;
		case 1:
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.VISIBLE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.GONE);
			footerViewType05.setVisibility(View.GONE);
			break;
		case 2:
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.VISIBLE);
			footerViewType04.setVisibility(View.GONE);
			footerViewType05.setVisibility(View.GONE);
			break;
		case 3:
			isLast = false;
			// Stepping back one page undoes the footer tap's increment, so a retry asks for the
			// same page. A failure on page 1 leaves showPage at 0 until the next reset.
			showPage--;
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.VISIBLE);
			footerViewType05.setVisibility(View.GONE);
			break;
		case 4:
			// State 4 is shown only when page 1 comes back empty.
			isLast = true;
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.GONE);
			footerViewType05.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}
	private void setFooterVisibility() {
		// This only shows the footer again after onRefresh hid it. Which inner state shows is left
		// to setFooterType.
		if (footerView.getVisibility() == View.GONE) {
			footerView.setVisibility(View.VISIBLE);
		}
	}

}
