/*
 * Shows a paged list of part-time jobs, filtered by the current city plus optional keywords and
 * category. The keywords and category come from the launching Intent, and the keywords can be
 * replaced from the search box. initHttp requests the page held in showPage and appends its rows
 * to data, the list the adapter was built on. setFooterType switches the list footer between
 * loading, more, end, error and empty states, which it derives from the response size.
 * Pull-to-refresh, onResume and a new search reset showPage to 1 and clear the list before
 * loading, while tapping the footer loads the next page. isRefresh marks a load in flight, so
 * refresh and resume do nothing while one is pending.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.adapter.JianzhiListAdapter;
import com.elnolor.jianzhi.core.base.BaseActivity;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.core.widget.MyProgressDialog;
import com.elnolor.jianzhi.model.GlobalConfig;
import com.elnolor.jianzhi.model.JianzhiBean;
import com.elnolor.jianzhi.model.JianzhiTagsBean;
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

/**
 * @todo 搜索兼职界面
 */
public class SearchPartTimeJobActivity extends BaseActivity implements
		View.OnClickListener,SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener{

private Context context=this;
private BaseApplication application;
private View footerView, footerViewType01, footerViewType02, footerViewType03,footerViewType04,footerViewType05,footerLayout;
private Button backBg;
private TextView searchBg;
private EditText keywordEdt;
/**
 * Both come from the launching Intent. A new search replaces keywords, while catid is never
 * changed afterwards.
 */
private String keywords,catid;
private JianzhiListAdapter myAdapter;
private SwipeRefreshLayout swipeRefreshLayout;
private ListView myList;
/**
 * onSuccess appends rows here, and the adapter is constructed on this list.
 */
private List<JianzhiBean> data;
/**
 * isRefresh starts true because onCreate already starts a load. onFailure and the finally block of
 * onSuccess clear it. isLast is set by footer type 4 and cleared by type 3, refresh, resume and
 * search.
 */
private boolean isRefresh = true, isLoading = false, isLast = false; 
/**
 * 1-based page number sent by initHttp. Footer type 3 lowers it after a failure, so the next
 * footer tap asks for the same page again.
 */
private int showPage = 1;
private MyProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_search_part_job);
		data = new ArrayList<JianzhiBean>();
		initView();
	}

	/**
	 * @todo 初始化ui控件
	 * 
	 * @return void
	 */
	private void initView() {
		application=getBaseApplication();
		progressDialog=new MyProgressDialog(context, "请稍等,正在加载中...", R.anim.image);
		// getExtras() must be non-null, so the launching Intent has to carry extras. Either string
		// may be absent and is then null, which initHttp treats as no filter.
		keywords=getIntent().getExtras().getString("keywords");
		catid=getIntent().getExtras().getString("catid");
		Log.e("Test", "RRRRRR:"+catid);
		Log.e("Test", "关键字:"+keywords);
		backBg=(Button) findViewById(R.id.UISearch_job_backBg);
		keywordEdt=(EditText) findViewById(R.id.UISearch_job_keyword);
		searchBg=(TextView) findViewById(R.id.UISearch_job_searchBg);
		footerView = LayoutInflater.from(context).inflate(R.layout.footer_item, null);
		footerViewType01 = footerView.findViewById(R.id.footer_main_Layout_type01);
		footerViewType02 = footerView.findViewById(R.id.footer_main_Layout_type02);
		footerViewType03 = footerView.findViewById(R.id.footer_main_Layout_type03);
		footerViewType04 = footerView.findViewById(R.id.footer_main_Layout_type04);
		footerViewType05 = footerView.findViewById(R.id.footer_main_Layout_type05);
		footerLayout = footerView.findViewById(R.id.footer_main_Layout);
		swipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.Layout_swipeParentLayout_10);
		myList=(ListView) findViewById(R.id.Layout_swipeListView_10);
		// The footer is attached before setAdapter, which older ListView versions require for
		// footer views to appear.
		myList.addFooterView(footerView);
		// data was just created in onCreate, so this always loads page 1. onResume reloads only
		// once this load has finished.
		if (data.isEmpty()) {
			initHttp();
		}
		myAdapter=new JianzhiListAdapter(context, data);
		myList.setAdapter(myAdapter);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_green_dark, android.R.color.holo_green_light,  
                android.R.color.holo_orange_light, android.R.color.holo_red_light);  
		myList.setOnItemClickListener(this);
		footerLayout.setOnClickListener(this);
		//返回
		backBg.setOnClickListener(this);
		searchBg.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.e("TAG", "jid:" + myAdapter.getData().get(position).getJid());
		Intent it = new Intent(context, PartTimeDetailActivity.class);
		// position indexes the adapter's list directly, and that row's jid is passed on as the
		// "jid" extra.
		it.putExtra("jid", myAdapter.getData().get(position).getJid());
		startActivity(it);
	}

	@Override
	public void onRefresh() {
				// While a load is in flight the gesture is dropped and only the spinner is
				// stopped. Otherwise the list is emptied and the footer hidden until the response
				// calls setFooterVisibility.
				if (!isRefresh) {
					isRefresh = true;
					isLast = false;
					showPage = 1;
					myAdapter.getData().clear();
					myAdapter.notifyDataSetChanged();
					footerView.setVisibility(View.GONE);
					Log.e("Test", "刷新后data数据量:" + data.size());
					initHttp();
				}else { 
					swipeRefreshLayout.setRefreshing(false);
				}
	}

	@Override  
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.footer_main_Layout:
			// The page number is raised before the request, and footer type 3 lowers it again if
			// the load fails. For example, a failed page 2 leaves showPage at 1, so the next tap
			// requests page 2 again.
			showPage++;
			initHttp();
			myAdapter.notifyDataSetChanged();
			break;
		case R.id.UISearch_job_searchBg:
			// A blank entry only shows a toast and keeps the previous keywords and list.
			if (keywordEdt.getText().toString().trim() == null|| "".equals(keywordEdt.getText().toString().trim())) {
				UIHelper.showToastMsg(context, "请输入关键字!", R.drawable.ic_error);
			}else {
				// catid is still sent, so the new search stays inside the category the screen was
				// opened with.
				keywords=keywordEdt.getText().toString().trim();
				// 新的搜索从第一页开始
				isLast = false;
				showPage = 1;
				myAdapter.getData().clear();
				initHttp();
				myAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.UISearch_job_backBg:
			finishMine();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();  
		// Every return to the foreground resets to page 1 and reloads, for example when coming
		// back from PartTimeDetailActivity, unless a load is still in progress (as the one from
		// onCreate on the first resume).
		if (!isRefresh) {
			isRefresh = true; 
			isLast = false;
			showPage = 1;
			myAdapter.getData().clear();
			myAdapter.notifyDataSetChanged();
			initHttp();
		}
	}
	
	/**
	 * The request runs off the UI thread; its rows are added in onSuccess.
	 */
	private void initHttp() {
		// Footer type 1 stays visible until the response replaces it.
		setFooterType(1);
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", "1");
		// The city is read from the SaveCityMessage singleton at call time, so a city change
		// applies to the next load.
		params.put("city", SaveCityMessage.getInstance().getCityId());
		// Empty keywords or catid are left out of the query rather than sent as blanks.
		if (keywords != null && !"".equals(keywords)) {
			params.put("keywords",keywords);
		}
		if (catid != null && !"".equals(catid)) {
			params.put("catid", catid);
		}
		params.put("page", showPage+"");
		// The handler compares the row count against this same PAGE_SIZE to decide whether more
		// pages exist.
		params.put("pagesize", GlobalConfig.PAGE_SIZE + "");
		HttpHelper.get(context, Urls.partTimeList, new RequestParams(params), new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A network failure shows the error footer, which also lowers showPage. It clears
				// isRefresh so that refresh and resume can load again.
				UIHelper.ToastError(context, throwable.toString());
				swipeRefreshLayout.setRefreshing(false);
				isRefresh = false;
				setFooterType(3);
				setFooterVisibility();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					Log.e("TAG", "兼职列表:" + responseString);
					ResultConsel result = JSON.parseObject(responseString, ResultConsel.class);
					// Only errcode 0 counts as success, and data is then read as a JSON array
					// string of rows.
					if (result.getErrcode() == 0) {
						JSONArray array = new JSONArray(result.getData());
						// Take a page size of 10 as an example. Page 1 with 0 rows gives the empty
						// footer and sets isLast. Page 1 with 4 rows gives the end footer (type
						// 2). Any page with 10 rows gives the more footer (type 0). Page 3 with 0
						// or 4 rows gives the end footer and appends whatever arrived.
						if (array.length() == 0 && showPage == 1) {
							setFooterType(4);
						} else {
							if (array.length() < GlobalConfig.PAGE_SIZE && showPage == 1) {
								setFooterType(2);
							} else {
								if (array.length() < GlobalConfig.PAGE_SIZE) {
									setFooterType(2);
								}
								if (array.length() >= GlobalConfig.PAGE_SIZE) {
									setFooterType(0);
								}
							}
							for (int i = 0; i < array.length(); i++) {
								JianzhiBean item = new JianzhiBean();
								JSONObject json = array.getJSONObject(i);
								String jid=json.getString("jid");
								String cat_ico=json.getString("cat_ico");
								String zone_name=json.getString("zone_name");
								String job_price=json.getString("job_price");
								String job_price_unit=json.getString("job_price_unit");
								String title=json.getString("title");
								String views=json.getString("views");
								String adddate=json.getString("adddate");
								String workdates=json.getString("workdates");
								String jobover=json.getString("jobover");
								// A missing key in any row throws and aborts the rest of that page. Rows
								// already added stay in data, and the catch shows the error footer.
								int j_danbao=json.getInt("j_danbao");
								// Each row gets its own tag list, and a row whose tags array is
								// empty stores null tags rather than an empty list.
								List<JianzhiTagsBean> tagsData=new ArrayList<JianzhiTagsBean>();
								JSONArray tagsArray=json.getJSONArray("tags");
								if (tagsData.size() != 0 || tagsData != null) {
									tagsData.clear();
								}
								if (tagsArray.length()==0) {
									tagsData=null;
								}else {
									for (int j = 0; j < tagsArray.length(); j++) {
										JianzhiTagsBean tagBean=new JianzhiTagsBean();
										JSONObject tagJson=tagsArray.getJSONObject(j);
										String color=tagJson.getString("color");
										String name=tagJson.getString("name");
										tagBean.setColor(color);
										tagBean.setName(name);
										tagsData.add(tagBean);
									}
								}
								item.setJid(jid);
								item.setCat_ico(cat_ico);
								item.setZone_name(zone_name);
								item.setJob_price(job_price);
								item.setJob_price_unit(job_price_unit);
								item.setTitle(title);
								item.setViews(views);
								item.setAdddate(adddate);
								item.setWorkdates(workdates);
								item.setJobover(jobover);
								item.setJ_danbao(j_danbao);
								item.setTags(tagsData);
								Log.e("TAG", "图片:" + cat_ico);
								data.add(item);
							}
							// A single notify after the loop. It is skipped when a row throws,
							// though rows added before the throw are still in the list.
							myAdapter.notifyDataSetChanged();
						}
				
					} else {
						// For a server-reported error, the error footer lowers showPage. The
						// finally block then repeats the spinner and flag reset.
						swipeRefreshLayout.setRefreshing(false);
						isRefresh = false;
						UIHelper.showToastMsg(context, result.getMsg(), R.drawable.ic_error);
						setFooterType(3);
						setFooterVisibility();
					}
				} catch (Exception e) {
					// Any JSON or field error lands here and shows the error footer, which also
					// lowers showPage.
					UIHelper.ToastError(context, e.toString());
					setFooterType(3);
				} finally {
					// Runs for every successful HTTP response. It clears isRefresh and makes the
					// footer visible again after onRefresh hid it.
					swipeRefreshLayout.setRefreshing(false);
					isRefresh = false;
					setFooterVisibility();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key goes through finishMine and bypasses the superclass key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishMine();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 更新列表底部状态
	 */
	private void setFooterType(int type) {

		// Each known type shows exactly one of the five footer views, and types 3 and 4 also
		// change paging state. Any other value changes nothing.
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
			// Error state: isLast is cleared and showPage lowered, so the failed page is requested
			// again on the next footer tap.
			isLast = false;
			showPage--;

			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.VISIBLE);
			footerViewType05.setVisibility(View.GONE);
			break;
		case 4:
			// Empty first page: isLast is set to true.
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
	 * 显示列表底部
	 */
	private void setFooterVisibility() {
		// This method only un-hides the footer. onRefresh is the only place that hides it, and
		// this restores it once the response arrives.
		if (footerView.getVisibility() == View.GONE) {
			footerView.setVisibility(View.VISIBLE);
		}
	}
}
