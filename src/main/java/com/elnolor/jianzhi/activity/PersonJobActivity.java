/*
 * Lists the user's jobs under four status tabs, with paging and pull-to-refresh. The "jobstatus"
 * intent extra picks the first tab. A tab click or a swipe goes through onRefresh, which resets
 * showPage to 1, empties the list and calls initHttp. A tap on the footer increments showPage and
 * calls initHttp to append the next page. initHttp puts the footer in its loading state, sends
 * uid, access_token, page, pagesize and status, appends each returned PersonJobBean to data and
 * picks a footer state from how many rows came back. The isRefresh flag, shared by onRefresh, the
 * tab clicks and both response handlers, keeps a swipe from starting a request while one is
 * unanswered.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.adapter.PersonJobAdapter;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.base.BaseUserActivity;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.model.GlobalConfig;
import com.elnolor.jianzhi.model.PersonJobBean;
import com.elnolor.jianzhi.model.ResultConsel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonJobActivity extends BaseUserActivity implements View.OnClickListener,
       SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener{
	
	private SwipeRefreshLayout swipeRefreshLayout;
	private ImageView backImg,person_job_allbar,person_job_ylybar,person_job_ydgbar,person_job_yjsbar;
	private ListView myList;
	private BaseApplication application;
	private Context context;
	private PersonJobAdapter myAdapter ;
	/**
	 * Sent as the status query value; it starts as the intent extra and becomes "1" to "4" after a
	 * tab click.
	 */
	private String jobstatus;
	// 脚布局
	private View footerView,footerViewType01,footerViewType02,footerViewType03,footerViewType04,footerViewType05;
	private RelativeLayout footer_Layout,person_job_all,person_job_yly,person_job_ydg,person_job_yjs;
	/**
	 * Gate for onRefresh: while true, a swipe only stops the spinner. Cleared when an HTTP
	 * response or a failure has been handled.
	 */
	private boolean isRefresh = true;
	// 定义当前页码
	private int showPage = 1;
	
	private TextView person_job_allText,person_job_ylyText,person_job_ydgText,person_job_yjsText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_person_job);
		context = this;
		application = getBaseApplication();
		data = new ArrayList<PersonJobBean>();
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// The intent must carry a numeric "jobstatus" string, because initView passes it to
		// Integer.parseInt; missing extras or a non-numeric value throws.
		jobstatus=bundle.getString("jobstatus");
		initView();


	}

	private void initView()
	{
		backImg = (ImageView) findViewById(R.id.PersonUI_back_image);
		footerView = LayoutInflater.from(context).inflate(
				R.layout.new_footer_item, null);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.Layout_swipeParentLayout_10);

		myList = (ListView) findViewById(R.id.Layout_swipeListView_10);
		
		// The footer is added before setAdapter below, which is the order older ListView versions
		// require for addFooterView.
		myList.addFooterView(footerView);
		
		person_job_allText = (TextView) findViewById(R.id.person_job_allText);
		person_job_ylyText = (TextView) findViewById(R.id.person_job_ylyText);
		person_job_ydgText = (TextView) findViewById(R.id.person_job_ydgText);
		person_job_yjsText = (TextView) findViewById(R.id.person_job_yjsText);
		
		person_job_allbar = (ImageView) findViewById(R.id.person_job_allbar);
		person_job_ylybar = (ImageView) findViewById(R.id.person_job_ylybar);
		person_job_ydgbar = (ImageView) findViewById(R.id.person_job_ydgbar);
		person_job_yjsbar = (ImageView) findViewById(R.id.person_job_yjsbar);
		
		person_job_all=(RelativeLayout)findViewById(R.id.person_job_all);
		person_job_yly=(RelativeLayout)findViewById(R.id.person_job_yly);
		person_job_ydg=(RelativeLayout)findViewById(R.id.person_job_ydg);
		person_job_yjs=(RelativeLayout)findViewById(R.id.person_job_yjs);
		
		person_job_all.setOnClickListener(this);
		person_job_yly.setOnClickListener(this);
		person_job_ydg.setOnClickListener(this);
		person_job_yjs.setOnClickListener(this);
		
		footerViewType01 = footerView.findViewById(R.id.footer_Layout_type01);
		footerViewType02 = footerView.findViewById(R.id.footer_Layout_type02);
		footerViewType03 = footerView.findViewById(R.id.footer_Layout_type03);
		footerViewType04 = footerView.findViewById(R.id.footer_Layout_type04);
		footerViewType05 = footerView.findViewById(R.id.footer_Layout_type05);

		footer_Layout = (RelativeLayout) findViewById(R.id.footer_Layout);

		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		backImg.setOnClickListener(this);

		footer_Layout.setOnClickListener(this);
		// Highlights the tab named by the extra; a value outside 1 to 4 leaves all four tabs
		// uncolored.
		ShowSelected(Integer.parseInt(jobstatus));
		if (data.isEmpty())
		{
			initHttp();
		}
		JianzhiUserInfo=getSharedPreferences("preferences",Context.MODE_PRIVATE);
		String access_token=JianzhiUserInfo.getString("access_token", "");
		String uid=JianzhiUserInfo.getString("uid", "");
		myAdapter = new PersonJobAdapter(context, data, uid, access_token);
		myList.setAdapter(myAdapter);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Redraws the rows on return to the screen, but only once something has loaded.
		if (data.size() != 0)
		{
			myAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean value=true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishMine();
			value = false;
			break;
		default:
			value = super.onKeyDown(keyCode, event);
			break;
		}
		return value;
	}
	
	/**
	 * listview中的条目点击
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
		
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// isRefresh is true from creation until the first response or failure is handled, and
		// again while a reload is pending, so a swipe in those spells only hides the spinner.
		if (!isRefresh) {
			showPage = 1;
			if (data.size() != 0) {
				myAdapter.getData().clear();
				myAdapter.notifyDataSetChanged();
			}
			isRefresh = true;
			initHttp();
		} else {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		default:
			break;
		case R.id.footer_Layout:
			// Moves to the next page. For example, after page 1 showPage becomes 2 and the
			// returned rows are appended after the existing ones.
			showPage++;
			initHttp();
			break;
		case R.id.PersonUI_back_image:
			finishMine();
			break;
		case R.id.person_job_all:
			 // Each tab case sets the highlight and stores the matching status string, then clears
			 // isRefresh so that onRefresh takes its reload path instead of only stopping the
			 // spinner.
			 ShowSelected(1);
			 jobstatus="1";
			 isRefresh = false;
			 onRefresh();
			 break;
		case R.id.person_job_yly:
			 ShowSelected(2);
			 jobstatus="2";
			 isRefresh = false;
			 onRefresh();
			 break;
		case R.id.person_job_ydg:
			 ShowSelected(3);
			 jobstatus="3";
			 isRefresh = false;
			 onRefresh();
			 break;
		case R.id.person_job_yjs:
			 ShowSelected(4);
			 jobstatus="4";
			 isRefresh = false;
			 onRefresh();
			 break;
		}
	}
	private void initHttp() {
		// Shows the second footer layout while the request is out; the response handlers replace
		// it.
		setFooterType(1);
		RequestParams params = new RequestParams();
		JianzhiUserInfo = getSharedPreferences("preferences",
				Context.MODE_PRIVATE);
		String access_token = JianzhiUserInfo
				.getString("access_token", "");
		String uid = JianzhiUserInfo.getString("uid", "");
		// For example, the third tab on its second page sends "&page=2&pagesize=10&status=3".
		String UrlNew=Urls.PersonJobUrl+"&uid="+uid+"&access_token="+access_token+"&page="+showPage+"&pagesize="+GlobalConfig.PAGE_SIZE+"&status="+jobstatus;
		HttpHelper.get(context, UrlNew, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ResultConsel resultConsel = new ResultConsel();
						try {
							resultConsel = JSON.parseObject(
									responseString, ResultConsel.class);
							// A nonzero errcode shows the server message and adds no rows, but the
							// finally block still stops the spinner and clears isRefresh.
							if (resultConsel.getErrcode() == 0) {
								
								// The data array is read with org.json, and each element is mapped
								// to a PersonJobBean with fastjson.
								JSONObject jsonObject=new JSONObject(responseString);
								JSONArray jsonArray=jsonObject.getJSONArray("data");
								for (int i=0;i<jsonArray.length();i++) {
									PersonJobBean personJobBean = JSON.parseObject(jsonArray.getJSONObject(i).toString(), PersonJobBean.class);
									data.add(personJobBean);
								}
								// Chooses the footer from the row count n. With n = 0 on page 1 it
								// shows the fifth layout. With 0 < n < PAGE_SIZE on any page, or n
								// = 0 after page 1, it shows the third. With n equal to PAGE_SIZE
								// it shows the first, where more pages may follow. An n above
								// PAGE_SIZE matches no branch, so the loading footer stays.
								if (jsonArray.length() == 0
										&& showPage == 1) {
									setFooterType(4);
								} else if (jsonArray.length() < GlobalConfig.PAGE_SIZE
										&& showPage == 1
										&& jsonArray.length() >= 1) {
									setFooterType(2);
								} else if (jsonArray.length() < GlobalConfig.PAGE_SIZE) {
									setFooterType(2);
								} else if (jsonArray.length() == GlobalConfig.PAGE_SIZE) {
									setFooterType(0);
								}
								
							} else {
								UIHelper.showToastMsg(context,
										resultConsel.getMsg(),
										R.drawable.ic_error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// This runs after success, an error code or a parse exception, so the
							// spinner stops and the next swipe can reload.
							swipeRefreshLayout.setRefreshing(false);
							isRefresh = false;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

						UIHelper.ToastError(context,
								throwable.toString());
						// 加载失败：退回页码，底部显示点击重试
						showPage--;
						// Shows the fourth footer layout. Because showPage was stepped back, the
						// next footer tap asks for the same page again: a failed page 3 leaves
						// showPage at 2, and the tap requests 3. A failed first load leaves 0, so
						// the tap requests page 1.
						setFooterType(3);
						swipeRefreshLayout.setRefreshing(false);
						isRefresh = false;
					}
				});
		
	}
	
	/**
	 * resetTextView first turns all four labels black and clears every underline bar; a position
	 * from 1 to 4 is then drawn blue, and any other value leaves no tab highlighted.
	 */
	public void ShowSelected(int position)
	{
		resetTextView();
		switch (position) {
		case 1:
			person_job_allText.setTextColor(context.getResources().getColor(
					R.color.blue));
			person_job_allbar.setBackgroundResource(R.color.blue_line_light);
			break;
		case 2:
			person_job_ylyText.setTextColor(context.getResources().getColor(
					R.color.blue));
			person_job_ylybar.setBackgroundResource(R.color.blue_line_light);
			break;
		case 3:
			person_job_ydgText.setTextColor(context.getResources().getColor(
					R.color.blue));
			person_job_ydgbar.setBackgroundResource(R.color.blue_line_light);
			break;
		case 4:
			person_job_yjsText.setTextColor(context.getResources().getColor(
					R.color.blue));
			person_job_yjsbar.setBackgroundResource(R.color.blue_line_light);
			break;

		}
	}
	private void resetTextView()
	{
		person_job_allText.setTextColor(context.getResources().getColor(
				R.color.black));
		person_job_ylyText.setTextColor(context.getResources().getColor(
				R.color.black));
		person_job_ydgText.setTextColor(context.getResources().getColor(
				R.color.black));
		person_job_yjsText.setTextColor(context.getResources().getColor(
				R.color.black));
		person_job_allbar.setBackgroundDrawable(null);
		person_job_ylybar.setBackgroundDrawable(null);
		person_job_ydgbar.setBackgroundDrawable(null);
		person_job_yjsbar.setBackgroundDrawable(null);
	}
	/**
	 * Rows shown in the list; filled only by initHttp and cleared through the adapter in
	 * onRefresh.
	 */
	private List<PersonJobBean> data;
	// 设置footer的显示样式
	private void setFooterType(int type) {
		// Makes exactly one of the five footer layouts visible, with type 0 to 4 mapping to
		// footerViewType01 to 05; any other type changes nothing.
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
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.VISIBLE);
			footerViewType05.setVisibility(View.GONE);
			break;

		case 4:
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.GONE);
			footerViewType05.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void setFooterVisibility() {
		if (footerView.getVisibility() == View.GONE) {
			footerView.setVisibility(View.VISIBLE);
		}
	}

	private void setFooterGone() {
		if (footerView.getVisibility() == View.VISIBLE) {
			footerView.setVisibility(View.GONE);
		}
	}
}
