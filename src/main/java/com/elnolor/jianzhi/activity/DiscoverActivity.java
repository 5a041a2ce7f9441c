/*
 * Shows a paged list fetched from the server, with pull-to-refresh and a clickable footer that
 * loads the next page or retries. initHttp requests page showPage, appends the parsed items to
 * data, which the MovementAdapter was built with, and lets setFooterType pick the footer state
 * from the item count. onCreate starts the first load, onResume and onRefresh reset to page 1
 * before reloading, and a footer click advances the page. Tapping an item opens
 * BannerWebViewActivity on that item's link.
 */
package com.elnolor.jianzhi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.adapter.MovementAdapter;
import com.elnolor.jianzhi.core.common.AppManager;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.model.GlobalConfig;
import com.elnolor.jianzhi.model.MessageMovementBean;
import com.elnolor.jianzhi.model.ResultConsel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverActivity extends Activity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	private ListView myList;
	private Context context;
	private MovementAdapter myAdapter;
	private View footerView;
	private View footerViewType01, footerViewType02, footerViewType03,
			footerViewType04,footerViewType05;
	private RelativeLayout footer_Layout;
	private SwipeRefreshLayout swipeRefreshLayout;
	private List<MessageMovementBean> data;
	/**
	 * True from the start for the first load and set true again by each reload that onResume or
	 * onRefresh starts; every response, success or failure, resets it to false. While it is true,
	 * onRefresh only stops the spinner, so swipes do not stack requests.
	 */
	private boolean isRefresh = true;
	private boolean isLoading = false;
	private boolean isLast = false;
	/**
	 * 1-based page sent with each request: a footer click raises it, a reload sets it to 1 and a
	 * failed request lowers it again.
	 */
	private int showPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_message_main);
		context = this;
		data = new ArrayList<MessageMovementBean>();
		initView();
	}

	private void initView() {
		footerView = LayoutInflater.from(context).inflate(
				R.layout.new_footer_item, null);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.Layout_swipeParentLayout_10);
		myList = (ListView) findViewById(R.id.Layout_swipeListView_10);
		myList.addFooterView(footerView);
		footerViewType01 = footerView.findViewById(R.id.footer_Layout_type01);
		footerViewType02 = footerView.findViewById(R.id.footer_Layout_type02);
		footerViewType03 = footerView.findViewById(R.id.footer_Layout_type03);
		footerViewType04 = footerView.findViewById(R.id.footer_Layout_type04);
		footerViewType05 = footerView.findViewById(R.id.footer_Layout_type05);
		footer_Layout = (RelativeLayout) footerView
				.findViewById(R.id.footer_Layout);
		// 设置颜色刷新
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		myList.setOnItemClickListener(this);
		footer_Layout.setOnClickListener(this);
		if (data.isEmpty()) {
			initHttp();
		}
		myAdapter = new MovementAdapter(context, data);
		myList.setAdapter(myAdapter);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item's urls value becomes the "link" extra that BannerWebViewActivity reads and
		// loads.
		String urls = data.get(position).getUrls();
		Intent intent = new Intent(context, BannerWebViewActivity.class);
		intent.putExtra("link", urls);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// On the resume right after onCreate the first request has not answered yet, so data is
		// still empty and no duplicate load starts; later resumes clear the list and reload page
		// 1.
		if (data.size() != 0) {
			isRefresh = true;
			myAdapter.getData().clear();
			myAdapter.notifyDataSetChanged();
			// 清空后重新加载第一页
			showPage = 1;
			initHttp();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	public void onRefresh() {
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

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.footer_Layout:
			// If this request fails, onFailure steps showPage back, so the next click asks for the
			// same page: page 3 fails, showPage returns to 2, and the next click requests 3 again.
			showPage++;
			initHttp();
			break;

		default:
			break;
		}
	}

	public void initHttp() {

		RequestParams params = new RequestParams();
		String UrlNew = Urls.MovementUrl + "&page=" + showPage + "&pagesize="
				+ GlobalConfig.PAGE_SIZE;
		HttpHelper.get(context, UrlNew, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						ResultConsel result = new ResultConsel();
						try {
							// The body is parsed twice: as a ResultConsel to read errcode and msg,
							// then with org.json to walk the "data" array, each element becoming a
							// MessageMovementBean appended to data, so pages accumulate.
							result = JSON.parseObject(responseString, ResultConsel.class);
							if (result.getErrcode() == 0) {
								// 解析数据列表
								JSONArray jmassges = new JSONObject(responseString)
										.getJSONArray("data");
								for (int i = 0; i < jmassges.length(); i++) {
									MessageMovementBean messageMovement = JSON
											.parseObject(
													jmassges.getJSONObject(i)
															.toString(),
													MessageMovementBean.class);
									data.add(messageMovement);
								}
								myAdapter.notifyDataSetChanged();
								// With page size N: an empty first page gives flag 4, fewer than N
								// items on any page, including none on a later page, gives flag 2,
								// and exactly N gives flag 0 since another page may follow. More
								// than N matches no branch and leaves the footer unchanged.
								if (jmassges.length() == 0 && showPage == 1) {
									setFooterType(4);
								} else if (jmassges.length() < GlobalConfig.PAGE_SIZE
										&& showPage == 1
										&& jmassges.length() >= 1) {
									setFooterType(2);
								} else if (jmassges.length() < GlobalConfig.PAGE_SIZE) {
									setFooterType(2);
								} else if (jmassges.length() == GlobalConfig.PAGE_SIZE) {
									setFooterType(0);
								}
							} else {
								UIHelper.showToastMsg(context, result.getMsg(),
										R.drawable.ic_error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// These run after the try, so the spinner stops and isRefresh clears even
						// when parsing throws.
						swipeRefreshLayout.setRefreshing(false);
						isRefresh = false;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						UIHelper.ToastError(context, throwable.toString());
						// 加载失败：退回页码，底部显示点击重试
						showPage--;
						setFooterType(3);
						swipeRefreshLayout.setRefreshing(false);
						isRefresh = false;
					}
				});
	}

	// 切换底部视图状态，2和4表示已是最后一页
	private void setFooterType(int flag) {
		// Flags 0 to 3 each show one of the first four footer views, in that order, and hide the
		// other three; flag 4 hides all four; any other value changes nothing.
		switch (flag) {
		case 0:
			isLast = false;
			footerViewType01.setVisibility(View.VISIBLE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.GONE);
			break;
		case 1:
			isLast = false;
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.VISIBLE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.GONE);
			break;
		case 2:
			isLast = true;
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.VISIBLE);
			footerViewType04.setVisibility(View.GONE);
			break;
		case 3:
			isLast = false;
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.VISIBLE);
			break;
		case 4:
			isLast = true;
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.GONE);
		default:
			break;
		}
	}

	/**
	 * Only a gone footer is made visible; an invisible one is left as it is.
	 */
	private void setFooterVisibility() {
		if (footerView.getVisibility() == View.GONE) {
			footerView.setVisibility(View.VISIBLE);
		}
	}

}
