/*
 * Shows a paged list of part-time job entries for the city held by SaveCityMessage, with three
 * drop-down filters for work type, area and settlement method. onResume resets paging and clears
 * the list, then initHttp fetches page one while initWorkType, initArea and initClearType refill
 * the three filter lists that initmPopupWindowView later binds to adapters. Picking a filter
 * stores its id in catid, zone or balance, and closing the popup reloads from page one with those
 * ids. The list footer shows the load state through setFooterType and, when tapped, asks for the
 * next page. The flags isRefresh and isLast and the counter showPage are shared between the
 * request callbacks and the UI handlers.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 附近兼职列表
 */
public class LogActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	private BaseApplication application;
	private BaseActivity activity;
	private Context context;
	/**
	 * Chooses which of the three popup lists initmPopupWindowView shows: 1 for work type, 2 for
	 * area, 3 for settlement. onClick sets it just before building the popup.
	 */
	private int Tag;
	/**
	 * footerView is the inflated row added under the list; the five type views are child layouts
	 * inside it, and setFooterType makes exactly one of them visible for each state 0 to 4.
	 */
	private View footerView, footerViewType01, footerViewType02,
			footerViewType03, footerViewType04, footerViewType05;
	/**
	 * Handed to NearbyAdapter in initView; initHttp appends parsed rows here and then calls
	 * notifyDataSetChanged.
	 */
	private List<NearByBean> mainData;
	private NearbyAdapter myAdapter;
	private List<WorkTypeBean> workTypeData;// 工作类型数据

	private List<AreaBean> areaTypeData;// 区域类型数据
	private List<ClearTypeBean> clearTypeData;// 结算方式数据
	private PopListViewAdapter adapter;// 工作类型adapter
	private AreaAdapter areaAdapter;
	private ClearTypeAdapter clearTypeAdapter;
	/**
	 * A null or empty value leaves the filter out of the request in initHttp. Nothing in onResume
	 * or onRefresh resets these ids, so a chosen filter stays in effect across reloads.
	 */
	private String catid;// 工作类型id
	private String zone;// 区域Id
	private String balance;// 结算id

	private ListView myList;// 列表，将footView添加进去
	private SwipeRefreshLayout swipeRefreshLayout;// 刷新控件
	private ImageView backImg;
	private TextView backText, titleText;
	private View footerLayout;
	private RelativeLayout titleLayout, classifyLayout, locationLayout,
			sortTypeLayout;
	private TextView classifyTxt, locationTxt, sortTypeTxt;// 分类，地点，智能排序
	private ImageView classifyImg, locationImg, sortTypeImg;

	private PopupWindow popupwindow;
	int clickPsition = -1;
	private PopupWindow popupWindow;// 弹出框

	private String title;
	private int screenWidth, screenHeigth;

	/**
	 * onRefresh starts a load only while this is false. onResume sets it true before loading, and
	 * every initHttp callback sets it back to false once a response or failure arrives.
	 */
	private boolean isRefresh = true;// 判断是否正在刷新
	private boolean isLoading = false;// 判断是否正在加载
	/**
	 * Set true by footer type 4, and set false by type 3, onResume and onRefresh.
	 */
	private boolean isLast = false;// 判断是否是最后一页
	/**
	 * The page number starts at 1. It is reset to 1 on resume, on refresh and when a popup closes,
	 * and the footer tap increases it.
	 */
	private int showPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.frag_part_time);
		context = this;
		activity = this;
		application = getBaseApplication();
		// The lists must exist before initView runs, because initView hands mainData to
		// NearbyAdapter.
		mainData = new ArrayList<NearByBean>();
		workTypeData = new ArrayList<WorkTypeBean>();
		areaTypeData = new ArrayList<AreaBean>();

		clearTypeData = new ArrayList<ClearTypeBean>();

		initView();
	}

	private void initView() {
		backImg = (ImageView) findViewById(R.id.partTimeUI_back_image);
		backText = (TextView) findViewById(R.id.partTimeUI_back_title);
		titleLayout = (RelativeLayout) findViewById(R.id.partTimeUI_titleLayout);
		titleText = (TextView) findViewById(R.id.partTimeUI_titleText);
		titleLayout.setVisibility(View.VISIBLE);
		// The title comes from the starting Intent's "title" extra.
		title = getIntent().getStringExtra("title");
		titleText.setText(title);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeigth = getWindowManager().getDefaultDisplay().getHeight();
		classifyLayout = (RelativeLayout) findViewById(R.id.frag_partTime_classifyLayout);
		locationLayout = (RelativeLayout) findViewById(R.id.frag_partTime_locationLayout);
		sortTypeLayout = (RelativeLayout) findViewById(R.id.frag_partTime_sortTypeLayout);

		classifyTxt = (TextView) findViewById(R.id.frag_partTime_classify);
		locationTxt = (TextView) findViewById(R.id.frag_partTime_location);
		sortTypeTxt = (TextView) findViewById(R.id.frag_partTime_sortType);
		classifyImg = (ImageView) findViewById(R.id.frag_partTime_classifyImage);
		locationImg = (ImageView) findViewById(R.id.frag_partTime_locationImage);
		sortTypeImg = (ImageView) findViewById(R.id.frag_partTime_sortTypeImage);

		classifyLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		sortTypeLayout.setOnClickListener(this);

		// The footer is inflated without a parent because ListView.addFooterView attaches it
		// below.
		footerView = LayoutInflater.from(context).inflate(R.layout.footer_item,
				null);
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
		// The footer is added before setAdapter, since older ListView versions accept footers only
		// before an adapter is set.
		myList.addFooterView(footerView);
		myAdapter = new NearbyAdapter(context, mainData);
		myList.setAdapter(myAdapter);
		swipeRefreshLayout.setOnRefreshListener(this);
		// 设置刷新图标的显示颜色，可设置四种，对应四个不同的状态显示
		swipeRefreshLayout.setColorScheme(
				android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		myList.setOnItemClickListener(this);// 条目的点击事件监听器
		// A tap on the footer reaches onClick under footer_main_Layout, which loads the next page.
		footerLayout.setOnClickListener(this);
		backImg.setOnClickListener(this);
		backText.setOnClickListener(this);

	}

	/**
	 * 点击事件弹出的选择框
	 */
	public void initmPopupWindowView() {

		// 获取自定义布局文件的视图
		View customView = getLayoutInflater().inflate(R.layout.popview_item,
				null, false);
		// 创建PopupWindow实例,
		popupwindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT,
				(int) (getWindowManager().getDefaultDisplay().getHeight() * 0.4),
				true);
		// 点击空白处时，隐藏掉pop窗口
		popupwindow.setOutsideTouchable(true);
		// The popup built above is focusable and 40% of the display height tall, for example 768
		// px on a 1920 px display.
		popupwindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// 注意 要是点击外部空白处弹框消息 那么必须给弹框设置一个背景色 不然是不起作用的

		// 自定义view添加触摸事件
		customView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch that reaches the popup's root view closes it, which fires the dismiss
				// listener and reloads the list. Nulling the field makes the next header tap build
				// a new popup. Returning false leaves the touch unconsumed.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}

				return false;
			}
		});

		// PopupWindow浮动下拉框布局 进行得处理
		ListView listview = (ListView) customView
				.findViewById(R.id.listView_select);
		ListView areaListview = (ListView) customView
				.findViewById(R.id.listView_areaType);
		ListView clrarListview = (ListView) customView
				.findViewById(R.id.listView_clearType);
		// New adapters are built each time the popup opens, over the lists that the three filter
		// requests fill asynchronously. A list whose request has not yet returned shows empty.
		adapter = new PopListViewAdapter(context, workTypeData);
		areaAdapter = new AreaAdapter(context, areaTypeData);
		clearTypeAdapter = new ClearTypeAdapter(context, clearTypeData);
		listview.setAdapter(adapter);
		areaListview.setAdapter(areaAdapter);
		clrarListview.setAdapter(clearTypeAdapter);

		switch (Tag) {// 点击的哪一个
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

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// popview listview点击监听事件,点击事件之后设置得处理
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id must be stored before dismiss() below, because dismissing runs the
				// dismiss listener, and its initHttp call reads catid.
				catid = adapter.getData().get(position).getId();
				classifyTxt.setText(adapter.getData().get(position).getName());
				classifyTxt.setTextColor(context.getResources().getColor(
						R.color.blue_light));
				classifyImg.setImageResource(R.drawable.bottom_selected);
				popupwindow.dismiss();
			}
		});
		areaListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Same order as the work-type list: zone is set first, and dismiss() then
						// reloads with it.
						zone = areaAdapter.getData().get(position).getId();
						Log.e("Test", "区域:" + zone);
						locationTxt.setText(areaAdapter.getData()
								.get(position).getName());
						locationTxt.setTextColor(context.getResources()
								.getColor(R.color.blue_light));
						locationImg.setImageResource(R.drawable.bottom_selected);
						popupwindow.dismiss();
					}
				});
		clrarListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The id is turned into a String with + "" so initHttp can send it as the
						// balance parameter.
						balance = clearTypeAdapter.getData().get(position)
								.getId()
								+ "";
						sortTypeTxt.setText(clearTypeAdapter.getData()
								.get(position).getName());
						sortTypeTxt.setTextColor(context.getResources()
								.getColor(R.color.blue_light));
						sortTypeImg.setImageResource(R.drawable.bottom_selected);
						popupwindow.dismiss();

					}
				});
		// The list is cleared and reloaded each time the popup closes, with the filter picked
		// above.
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

	@Override
	public void onResume() {
		super.onResume();
		titleLayout.setVisibility(View.VISIBLE);
		isRefresh = true;
		isLast = false;
		showPage = 1;
		// The list is cleared only when it has rows, so the adapter is told of a change only when
		// something was removed.
		if (mainData.size() != 0) {
			mainData.clear();
			myAdapter.notifyDataSetChanged();
		}

		// The job list and the three filter lists load in parallel; their responses can arrive in
		// any order.
		initHttp();
		// The filter lists are emptied before refetching because each success handler appends, so
		// without this every resume would duplicate the entries.
		workTypeData.clear();
		areaTypeData.clear();
		clearTypeData.clear();
		initWorkType();
		initArea();
		initClearType();
	}

	@SuppressWarnings("deprecation")
	private void initHttp() {
		// Footer type 1 shows the loading spinner until a callback replaces it.
		setFooterType(1);
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", "1");
		params.put("city", SaveCityMessage.getInstance().getCityId());
		// "1" is the default balance; Map.put at the check below replaces it when a settlement id
		// has been picked, so balance "3" would send 3 and a null balance sends 1.
		params.put("balance", "1");
		if (!(catid == null) && !("".equals(catid))) {
			params.put("catid", catid);// 工作类型Id
		}
		if (!(zone == null) && !("".equals(zone))) {
			params.put("zone", zone);// 区域
		}
		if (!(balance == null) && !("".equals(balance))) {
			params.put("balance", balance);// 结算方式
		}
		// showPage picks which page the server returns, and GlobalConfig.PAGE_SIZE is both the
		// request size and the threshold the success handler uses to decide whether more pages may
		// follow.
		params.put("page", showPage + "");
		params.put("pagesize", GlobalConfig.PAGE_SIZE + "");
		HttpHelper.get(context, Urls.partTimeList, new RequestParams(params),
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						try {
							Log.e("TAG", "附近兼职列表:" + response);
							// fastjson reads the envelope; errcode 0 means success, and its data
							// string is then parsed as a JSON array with org.json.
							ResultConsel result = JSON.parseObject(response, ResultConsel.class);
							if (result.getErrcode() == 0) {// 获取数据成功
								JSONArray array = new JSONArray(result.getData());
								// An empty first page shows the "no more" footer (type 4). The
								// return still runs the finally block, which stops the spinner and
								// shows the footer.
								if (array.length() == 0 && showPage == 1) {
									setFooterType(4);
									return;
								}
								// A page shorter than PAGE_SIZE shows type 2, whether or not it is
								// the first page; a full page shows type 0, inviting a tap for
								// more. An empty page after the first also falls into type 2,
								// since zero is less than PAGE_SIZE.
								if (array.length() < GlobalConfig.PAGE_SIZE && showPage == 1) {
									setFooterType(2);// 数据加载不满10条，并且是第一页
								} else if (array.length() < GlobalConfig.PAGE_SIZE) {// 数据加载不到10条
									setFooterType(2);
								} else if (array.length() >= GlobalConfig.PAGE_SIZE) {// 数据加载10条以上
									setFooterType(0);
								}

								// getString and getInt throw JSONException when a key is missing.
								// The catch below then sets type 3, while rows added before the
								// bad one stay in mainData.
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
									int j_danbao = jsonObject.getInt("j_danbao");
									List<JianzhiTagsBean> tagsData = new ArrayList<JianzhiTagsBean>();
									// "tags" must be present in every row; a missing key throws
									// and ends the loop like any other parse error.
									JSONArray tagsArray = jsonObject.getJSONArray("tags");
									if (!(tagsData.size() == 0) || !(tagsData == null)) {
										tagsData.clear();
									}

									// An empty tag array is stored on the bean as null rather than
									// as an empty list.
									if (tagsArray.length() == 0) {
										tagsData = null;
									} else {
										for (int j = 0; j < tagsArray.length(); j++) {
											JianzhiTagsBean tagBean = new JianzhiTagsBean();
											tagBean.setColor(tagsArray.getJSONObject(j).getString(
													"color"));
											tagBean.setName(tagsArray.getJSONObject(j).getString(
													"name"));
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
									Log.e("TAG", "图片:" + cat_ico);
									mainData.add(bean);

								}
								myAdapter.notifyDataSetChanged();

							} else {
								// On a server error the message is toasted and type 3 steps
								// showPage back. The return still passes through the finally
								// block, which repeats these same steps.
								swipeRefreshLayout.setRefreshing(false);
								isRefresh = false;
								UIHelper.ToastMessage(activity, context, result.getMsg());
								setFooterType(3);
								setFooterVisibility();
								return;
							}
						} catch (Exception e) {
							// Parse failures are only printed; type 3 steps the page back so a
							// footer tap retries it.
							e.printStackTrace();
							setFooterType(3);
						} finally {

							// Runs on every path through onSuccess. It stops the spinner, clears
							// isRefresh so pull-to-refresh works again, and shows the footer that
							// onRefresh hid.
							swipeRefreshLayout.setRefreshing(false);
							isRefresh = false;
							setFooterVisibility();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Type 3 steps showPage back, so the next footer tap asks for this page again.
						swipeRefreshLayout.setRefreshing(false);
						isRefresh = false;
						setFooterType(3);
						setFooterVisibility();
					}
				});

	}

	// 获取工作分类
	private void initWorkType() {
		// Work types for the current city are appended to workTypeData, which onResume has just
		// cleared. A non-zero errcode toasts the server message and adds nothing.
		RequestParams params = new RequestParams();
		params.put("city", SaveCityMessage.getInstance().getCityId());
		HttpHelper.get(context, Urls.WorkType, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Log.e("TAG", "工作分类:" + responseString);
						ResultConsel result = new ResultConsel();
						try {

							result = JSON.parseObject(responseString,
									ResultConsel.class);
							if (result.getErrcode() == 0) {
								JSONArray array = new JSONArray(result
										.getData());
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject = array
											.getJSONObject(i);
									WorkTypeBean bean = new WorkTypeBean();
									bean.setId(jsonObject.getString("id"));
									bean.setName(jsonObject.getString("name"));
									bean.setNums(jsonObject.getString("nums"));
									workTypeData.add(bean);

								}

							} else {
								UIHelper.ToastMessage(activity, context,
										result.getMsg());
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

	// 获取区域类型
	private void initArea() {
		RequestParams params = new RequestParams();
		// Areas are looked up as children of the current city id, sent as parentid.
		params.put("parentid", SaveCityMessage.getInstance().getCityId());
		HttpHelper.get(context, Urls.areaType, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Log.e("TAG", "区域分类:" + responseString);
						ResultConsel result = new ResultConsel();
						try {

							result = JSON.parseObject(responseString,
									ResultConsel.class);
							if (result.getErrcode() == 0) {
								JSONArray array = new JSONArray(result
										.getData());
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject = array
											.getJSONObject(i);
									AreaBean bean = new AreaBean();
									bean.setId(jsonObject.getString("id"));
									bean.setName(jsonObject.getString("name"));
									areaTypeData.add(bean);
								}
							} else {
								UIHelper.ToastMessage(activity, context,
										result.getMsg());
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

	private void initClearType() {
		RequestParams params = new RequestParams();
		HttpHelper.get(context, Urls.clearingType, params,
				new TextHttpResponseHandler() {

					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Log.e("Test", "结算方式:" + responseString);
						ResultConsel result = new ResultConsel();
						try {

							if (result.getErrcode() == 0) {
								// The whole response is parsed with org.json, and the top-level
								// "data" array is read straight from it instead of through
								// ResultConsel.getData.
								JSONObject responseJson = new JSONObject(
										responseString);
								JSONArray array = responseJson
										.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									ClearTypeBean bean = new ClearTypeBean();
									JSONObject jsonObject = array
											.getJSONObject(i);
									String id = jsonObject.getString("id");
									String name = jsonObject.getString("name");
									Log.e("Test", "DDDDD:" + id);
									bean.setId(id);
									bean.setName(name);

									clearTypeData.add(bean);
								}
								Log.e("Test", "clearTypeData数量"
										+ clearTypeData.size());
							} else {
								UIHelper.ToastMessage(activity, context,
										result.getMsg());
							}

						} catch (Exception e) {
							// Exceptions are only logged here; clearTypeData keeps whatever rows
							// were added before the failure.
							Log.e("Test", "异常:" + e);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						UIHelper.ToastError(context, throwable.toString());
					}
				});

	}

	// 返回键关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to finishMine, like the back image and text, and is never passed to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishMine();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 列表的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The detail screen receives the tapped row's jid as the "jid" extra.
		Intent intent = new Intent(context, PartTimeDetailActivity.class);
		intent.putExtra("jid", myAdapter.getData().get(position).getJid());
		startActivity(intent);

	}

	// 刷新
	@Override
	public void onRefresh() {
		// A pull arriving while isRefresh is still true only stops the spinner, so two first-page
		// loads never start from here at once.
		if (!isRefresh) {
			isRefresh = true;
			isLast = false;
			showPage = 1;
			myAdapter.getData().clear();
			myAdapter.notifyDataSetChanged();
			// The footer stays hidden until a callback of the new load calls setFooterVisibility.
			footerView.setVisibility(View.GONE);
			initHttp();

		} else {
			swipeRefreshLayout.setRefreshing(false);// 停止刷新
		}
	}

	@Override
	public void onClick(View view) {
		// Each header cell toggles the popup. Tapping while it shows dismisses it, and the dismiss
		// listener then reloads the list with the current filters.
		switch (view.getId()) {
		case R.id.frag_partTime_classifyLayout:// 分类
			Tag = 1;
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				initmPopupWindowView();
				// The popup drops down beneath the tapped header cell, 5 px higher than its bottom
				// edge.
				popupwindow.showAsDropDown(view, 0, -5);
			}

			break;
		case R.id.frag_partTime_locationLayout:// 地点
			Tag = 2;
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				initmPopupWindowView();
				popupwindow.showAsDropDown(view, 0, -5);
			}
			break;
		case R.id.frag_partTime_sortTypeLayout:
			Tag = 3;
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				initmPopupWindowView();
				popupwindow.showAsDropDown(view, 0, -5);
			}
			break;
		case R.id.footer_main_Layout:
			// The next page is appended to mainData by initHttp's success handler. If that load
			// fails, type 3 steps showPage back to the page before.
			showPage++;
			initHttp();
			myAdapter.notifyDataSetChanged();
			break;
		case R.id.partTimeUI_back_image:
		case R.id.partTimeUI_back_title:
			finishMine();
			break;
		}

	}

	/**
	 * 设置底部转圈圈提示布局的显示
	 */
	private void setFooterType(int type) {
		// Types 3 and 4 change paging state as well as the footer. Example: a failure while
		// loading page 1 after onResume drops showPage to 0, so the next footer tap raises it to 1
		// and asks for the first page again.
		switch (type) {
		case 0:// 下拉显示获取更多
			footerViewType01.setVisibility(View.VISIBLE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.GONE);
			footerViewType05.setVisibility(View.GONE);
			break;
		case 1:// 加载转圈圈
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.VISIBLE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.GONE);
			footerViewType05.setVisibility(View.GONE);
			break;
		case 2:// 数据不满一页
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.VISIBLE);
			footerViewType04.setVisibility(View.GONE);
			footerViewType05.setVisibility(View.GONE);
			break;
		case 3:// 加载失败
			isLast = false;
			showPage--;
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.VISIBLE);
			footerViewType05.setVisibility(View.GONE);
			break;
		case 4:// 表示已经是最后一页
			isLast = true;
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.GONE);
			footerViewType05.setVisibility(View.VISIBLE);

			break;
		}
	}

	// 设置显示布局
	private void setFooterVisibility() {
		// Only ever shows the footer; onRefresh is the only place that hides it.
		if ((footerView.getVisibility() == View.GONE)) {
			footerView.setVisibility(View.VISIBLE);
		}
	}

}
