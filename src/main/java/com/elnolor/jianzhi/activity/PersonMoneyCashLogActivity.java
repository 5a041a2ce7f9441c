/*
 * Shows the user's withdrawal records as a paged list with a footer that has several states.
 * onResume and swipe-to-refresh both clear the rows and load page 1; a swipe is ignored while
 * isRefresh marks a load in progress. Tapping the footer asks for the next page and appends it.
 * initHttp builds the page request, appends the parsed rows and picks the footer state from the
 * row count, while a failure steps the page back and shows the failure state. setFooterType shows
 * one of five footer children at a time.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.adapter.CashLogAdapter;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.base.BaseUserActivity;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.model.CashLogBean;
import com.elnolor.jianzhi.model.GlobalConfig;
import com.elnolor.jianzhi.model.ResultConsel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonMoneyCashLogActivity extends BaseUserActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private BaseApplication application;
	private Context context;
	private ImageView backImg;
	/**
	 * Inflated footer added to the list. Its five child views are the states setFooterType
	 * switches between.
	 */
	private View footerView;
	private RelativeLayout footer_Layout;
	private View footerViewType01;
	private View footerViewType02;
	private View footerViewType03;
	private View footerViewType04;

	private View footerViewType05;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView myList;
	private CashLogAdapter myAdapter;
	private List<CashLogBean> data;
	/**
	 * This is true while a load is in flight, and onRefresh ignores swipes while it is set. The
	 * success callback's finally block and the failure callback set it back to false.
	 */
	private boolean isRefresh = true;
	/**
	 * Page number of the next request, starting at 1. A footer tap raises it, refreshes reset it,
	 * and a failed request lowers it.
	 */
	private int showPage = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_person_moneycashlog);
		this.context = this;
		this.application = getBaseApplication();
		this.data = new ArrayList<CashLogBean>();
		initView();

	}

	private void initView() {

		this.backImg = (ImageView) findViewById(R.id.PersonUI_back_image);

		// Inflated with a null parent, so it is attached only through addFooterView below.
		footerView = LayoutInflater.from(context).inflate(
				R.layout.new_footer_item, null);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.Layout_cashlogswipeParentLayout_10);
		myList = (ListView) findViewById(R.id.Layout_cashlogswipeListView_10);

		myList.addFooterView(footerView); // 给listView设置页脚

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

		footer_Layout = (RelativeLayout) findViewById(R.id.footer_Layout);

		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		this.backImg.setOnClickListener(this);
		footer_Layout.setOnClickListener(this);
		
		JianzhiUserInfo = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		String access_token = JianzhiUserInfo.getString("access_token", "");
		String uid = JianzhiUserInfo.getString("uid", "");
		
		// The adapter receives the data list together with the stored uid and access token.
		this.myAdapter = new CashLogAdapter(this.context, data, uid,
				access_token);
		this.myList.setAdapter(this.myAdapter);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The list is cleared before requesting so rows are not appended on top of the old ones,
		// and it is loaded again from page 1.
		this.isRefresh = true;
		if (data.size() != 0) {
			this.myAdapter.getData().clear(); // 清除列表中的数据
			this.myAdapter.notifyDataSetChanged();
		}
		this.showPage = 1;
		this.initHttp();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finishMine();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onRefresh() {
		
		this.showPage = 1; // 重置页数

		// While a load is running, a swipe only stops the spinner, so two overlapping page-1
		// requests cannot both append rows.
		if (!this.isRefresh) {
			if (data.size() != 0) {
				this.myList.setAdapter(this.myAdapter);
				this.myAdapter.getData().clear(); // 清除列表中的数据
				this.myAdapter.notifyDataSetChanged();

			}
			this.isRefresh = true;
			this.initHttp();
		} else {
			this.swipeRefreshLayout.setRefreshing(false); // 停止刷新的动画
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.PersonUI_back_image:
			finishMine();
			break;
		case R.id.footer_Layout:

			this.showPage++;
			this.initHttp();
			break;
		}
	}

	/**
	 * Loads page showPage and appends its rows to data. It never clears the list, so callers clear
	 * it first when starting over.
	 */
	public void initHttp() {

		// Type 1 is the in-progress state. It stays shown after a nonzero errcode or a parse
		// error, since those paths set no other footer type.
		setFooterType(1);
		RequestParams params = new RequestParams();
		JianzhiUserInfo = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		String access_token = JianzhiUserInfo.getString("access_token", "");
		String uid = JianzhiUserInfo.getString("uid", "");
		// The page and PAGE_SIZE travel in the query string. The parts are joined with "&", so the
		// base URL is expected to already carry a query.
		String UrlNew = Urls.CashLogUrl+ 
				"&uid=" + uid + "&access_token="
				+ access_token + "&page=" + this.showPage + "&pagesize=" + GlobalConfig.PAGE_SIZE;

		HttpHelper.get(context, UrlNew, params,
				new TextHttpResponseHandler() {

			@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ResultConsel result = new ResultConsel();
						try {
							result = JSON.parseObject(responseString,
									ResultConsel.class);
							if (result.getErrcode() == 0) {

								// The raw response is parsed again to read "data" as an array of
								// row objects, and each one is mapped to a CashLogBean.
								JSONObject jsonObject = new JSONObject(
										responseString);
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {

									CashLogBean bean = JSON.parseObject(jsonArray
											.getJSONObject(i).toString(),
											CashLogBean.class);

									data.add(bean);

								}
								myAdapter.notifyDataSetChanged();

								// Footer choice by row count: no rows on page 1 gives type 4, and
								// fewer than PAGE_SIZE gives type 2. Exactly PAGE_SIZE gives type
								// 0, after which the footer tap asks for another page. More than
								// PAGE_SIZE matches no branch and leaves type 1. The early returns
								// still run the finally block.
								if (jsonArray.length() == 0
										&& showPage == 1) {
									setFooterType(4);
									return;
								} else if (jsonArray.length() < GlobalConfig.PAGE_SIZE
										&& showPage == 1) {
									setFooterType(2);
									return;
								} else if (jsonArray.length() < GlobalConfig.PAGE_SIZE) {
									setFooterType(2);

								} else if (jsonArray.length() == GlobalConfig.PAGE_SIZE) {
									setFooterType(0);
								}
							} else {
								UIHelper.showToastMsg(context,result.getMsg(),R.drawable.ic_error);
							}
						} catch (Exception e) {
							// 解析json出错
							e.printStackTrace();
						} finally {
							swipeRefreshLayout.setRefreshing(false); // 停止刷新的动画
							isRefresh = false; // 刷新的标记重新设置为false
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

						// The failed page is stepped back, so a tap on the footer loads it again.
						showPage--;
						// Type 3 is the failure footer. The spinner and flag are reset here
						// because the finally block in onSuccess does not run on failure.
						setFooterType(3);
						swipeRefreshLayout.setRefreshing(false); // 停止刷新的动画
						isRefresh = false;
						UIHelper.ToastError(context, throwable.toString());
					}
				});
	}

	// 根据type类型的不同显示底部的页脚
	private void setFooterType(int type) {

		// Types 0 to 4 each make one footer child visible, in order, and hide the other four; any
		// other value changes nothing.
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

	// 设置页脚可见
	private void setFooterVisibility() {

		// Only a GONE footer is changed, so an INVISIBLE one is left as it is.
		if (footerView.getVisibility() == View.GONE) {
			footerView.setVisibility(View.VISIBLE);
		}

	}

	// 设置页脚不可见
	private void setFooterGone() {

		// Only a VISIBLE footer is hidden, so an INVISIBLE one stays INVISIBLE.
		if (footerView.getVisibility() == View.VISIBLE) {
			footerView.setVisibility(View.GONE);
		}

	}

}
