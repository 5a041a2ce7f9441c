/*
 * Shows the signed-in user's complaint records in a pull-to-refresh list that loads one page at a
 * time from the server. initView wires the views and starts the first page request. initHttp
 * appends each returned page to the data list and picks a footer state from the row count.
 * Pull-to-refresh, onResume and a footer tap each reset or advance showPage and then call initHttp
 * again. isRefresh is true while a request is pending, and both response handlers clear it.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.adapter.ComplaintAdapter;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.base.BaseUserActivity;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.model.ComplaintBean;
import com.elnolor.jianzhi.model.GlobalConfig;
import com.elnolor.jianzhi.model.ResultConsel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonComplaintActivity extends BaseUserActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener {
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView myList;
	private View footerView;
	private Context context;
	/**
	 * Rows behind the list; handed to the adapter in initView and appended to by every successful
	 * page load.
	 */
	private List<ComplaintBean> data;
	private BaseApplication application;
	private RelativeLayout footer_Layout;
	private ComplaintAdapter myAdapter;
	/**
	 * Starts true, so a pull-to-refresh made before the first response arrives is ignored; the
	 * response handlers set it back to false.
	 */
	private boolean isRefresh = true;
	/**
	 * One-based page number sent to the server; a footer tap raises it and a failed load lowers it
	 * again.
	 */
	private int showPage = 1;
	private ImageView backImg;

	/**
	 * Five alternative footer rows; setFooterType keeps exactly one of them visible.
	 */
	private View footerViewType01;
	private View footerViewType02;
	private View footerViewType03;
	private View footerViewType04;
	private View footerViewType05;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_person_complaint);
		context = this;
		application = this.getBaseApplication();
		data = new ArrayList<ComplaintBean>();
		initView();
	}

	private void initView() {
		backImg = (ImageView) findViewById(R.id.PersonUI_back_image);
		footerView = LayoutInflater.from(context).inflate(
				R.layout.new_footer_item, null);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.Layout_complaintswipeParentLayout_10);
		myList = (ListView) findViewById(R.id.Layout_complaintswipeListView_10);
		// On older Android versions ListView rejects addFooterView after setAdapter, so the footer
		// is added here, before the adapter is set below.
		myList.addFooterView(footerView);
		footerViewType01 = footerView
				.findViewById(R.id.footer_Layout_type01);
		footerViewType02 = footerView
				.findViewById(R.id.footer_Layout_type02);
		footerViewType03 = footerView
				.findViewById(R.id.footer_Layout_type03);
		footerViewType04 = footerView
				.findViewById(R.id.footer_Layout_type04);
		footerViewType05 = footerView
				.findViewById(R.id.footer_Layout_type05);
		footer_Layout = (RelativeLayout) this.findViewById(R.id.footer_Layout);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		backImg.setOnClickListener(this);
		// Tapping the footer requests the next page through onClick.
		footer_Layout.setOnClickListener(this);
		// 如果数据为空，则调用刷新接口刷新数据
		if (data.isEmpty()) {
			// 联网获取数据
			initHttp();
		}

		// initHttp above only starts the request; its response adds rows to data and calls
		// notifyDataSetChanged on myAdapter, which is created here.
		myAdapter = new ComplaintAdapter(context, data);
		myList.setAdapter(myAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// data stays empty until the first response is handled, so the resume right after onCreate
		// does not reload. Later resumes clear the rows and fetch page 1 again, so the list is
		// rebuilt each time the screen comes back.
		if (data.size() != 0) {
			isRefresh = true;
			myAdapter.getData().clear();
			myAdapter.notifyDataSetChanged();
			// 清空后重新加载第一页
			showPage = 1;
			initHttp();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key calls finishMine but returns false, so the key is not reported as consumed;
		// other keys get the default handling.
		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishMine();
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onRefresh() {
		// Only when no request is pending: reset to page 1, clear the rows and reload. While
		// isRefresh is true the pull just stops the spinner.
		if (!isRefresh) {
			showPage = 1;
			if (data.size() != 0) {
				myAdapter.getData().clear();
				myAdapter.notifyDataSetChanged();
			}
			isRefresh = true;
			// 联网获取数据
			initHttp();
		} else {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.PersonUI_back_image:
			finishMine();
			break;
		case R.id.footer_Layout:
			// The page is advanced before the request; onFailure undoes this if the load fails.
			// This path does not check isRefresh.
			showPage++;
			initHttp();
			break;
		default:
			break;
		}
	}

	/**
	 * 联网请求数据的方法
	 * */
	private void initHttp() {
		// footer设置为正在加载...
		setFooterType(1);
		// Puts uid, access_token, page and pagesize in the query string. uid and access_token come
		// from the "preferences" store and are empty strings when absent, and params stays empty.
		// Footer state 1 stays visible until the response picks another.
		RequestParams params = new RequestParams();
		JianzhiUserInfo = this.getSharedPreferences("preferences",
				Context.MODE_PRIVATE);
		String access_token = JianzhiUserInfo.getString("access_token", "");
		String uid = JianzhiUserInfo.getString("uid", "");
		String UrlNew = Urls.ComplaintGetUrl + "&uid=" + uid
				+ "&access_token=" + access_token + "&page=" + showPage
				+ "&pagesize=" + GlobalConfig.PAGE_SIZE;
		HttpHelper.get(context, UrlNew, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ResultConsel result = new ResultConsel();
						try {
							result = JSON.parseObject(responseString,
									ResultConsel.class);
							// A zero errcode means the body holds a "data" array. Each element
							// becomes a ComplaintBean and is appended, so pages add up until
							// something clears the list.
							if (result.getErrcode() == 0) {
								JSONObject jsonObject = new JSONObject(
										responseString);
								JSONArray array = jsonObject.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									ComplaintBean bean = JSON
											.parseObject(
													array.getJSONObject(i)
															.toString(),
													ComplaintBean.class);
									data.add(bean);
								}
								myAdapter.notifyDataSetChanged();
								// No rows on page 1 selects footer 4. Fewer than PAGE_SIZE rows
								// selects 2, and both middle branches choose it. Exactly PAGE_SIZE
								// selects 0, which leaves room for another page. With PAGE_SIZE
								// 10, page 3 returning 4 rows selects 2. More than PAGE_SIZE rows
								// matches no branch, and footer state 1 stays.
								if (array.length() == 0 && showPage == 1) {
									setFooterType(4);
								} else if (array.length() < GlobalConfig.PAGE_SIZE
										&& showPage == 1 && array.length() >= 1) {
									setFooterType(2);
								} else if (array.length() < GlobalConfig.PAGE_SIZE) {
									setFooterType(2);
								} else if (array.length() == GlobalConfig.PAGE_SIZE) {
									setFooterType(0);
								}
							} else {
								// A nonzero errcode shows the server message and leaves footer
								// state 1 in place.
								UIHelper.showToastMsg(context, result.getMsg(),
										R.drawable.ic_error);
							}
						} catch (Exception e) {
							// Parse errors are only logged; rows appended before the error stay in
							// the list.
							e.printStackTrace();
						} finally {
							// Runs on every success path, including errcode errors and exceptions,
							// so the spinner stops and later pulls are accepted again.
							swipeRefreshLayout.setRefreshing(false);
							isRefresh = false;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Rolls back the page advanced by a footer tap; a failed first load leaves
						// showPage at 0, and the next footer tap brings it back to 1. Footer state
						// 3 is then shown.
						UIHelper.ToastError(context, throwable.toString());
						// 加载失败：退回页码，底部显示点击重试
						showPage--;
						setFooterType(3);
						swipeRefreshLayout.setRefreshing(false);
						isRefresh = false;
					}
				});
	}

	/**
	 * contentType 0 to 4 makes footerViewType01 to 05 visible and hides the other four; any other
	 * value changes nothing.
	 */
	private void setFooterType(int contentType) {
		switch (contentType) {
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

	/**
	 * Shows the whole footer only if it is currently GONE.
	 */
	private void setFooterVisibility() {
		if (footerView.getVisibility() == View.GONE) {
			footerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the whole footer only if it is currently VISIBLE.
	 */
	private void setFooterGone() {
		if (footerView.getVisibility() == View.VISIBLE) {
			footerView.setVisibility(View.GONE);
		}
	}

}
