/*
 * Pages through the user's points history, appending each fetched page to one shared list that a
 * private adapter renders. isRefresh blocks overlapping requests: initHttp sets it and shows the
 * loading footer, and both response paths clear it and stop the swipe spinner. Pull-to-refresh
 * restarts from page 1 with an empty list. Footer taps either request the next page or retry the
 * failed one, depending on footerType. The footer is one inflated view whose five child layouts
 * are shown one at a time.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.base.BaseUserActivity;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.model.GlobalConfig;
import com.elnolor.jianzhi.model.PointsBean;
import com.elnolor.jianzhi.model.ResultConsel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分记录
 */
public class PersonPointsLogActivity extends BaseUserActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	private Context context;
	private SwipeRefreshLayout swipeRefreshLayout;
	private PointsLogAdapter myAdapter;
	private List<PointsBean> data;
	private boolean isRefresh = true;// 为true时正在加载，不允许刷新
	/**
	 * 1-based page number sent to the server; it is incremented only when a footer tap asks for
	 * more.
	 */
	private int showPage = 1;
	/**
	 * Current footer state, kept so footer taps know whether to load more, retry or do nothing.
	 */
	private int footerType;
	/**
	 * Indexed by footer state, so footerViews[type] is the child shown for that type. The order of
	 * ids in initView must match the state numbers.
	 */
	private View[] footerViews = new View[5];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_person_points_log);
		context = this;
		data = new ArrayList<PointsBean>();
		initView();
	}

	private void initView() {
		findViewById(R.id.PersonUI_back_image).setOnClickListener(this);
		View footerView = LayoutInflater.from(context).inflate(R.layout.new_footer_item, null);
		int[] ids = { R.id.footer_Layout_type01, R.id.footer_Layout_type02,
				R.id.footer_Layout_type03, R.id.footer_Layout_type04, R.id.footer_Layout_type05 };
		for (int i = 0; i < footerViews.length; i++) {
			footerViews[i] = footerView.findViewById(ids[i]);
		}
		footerView.findViewById(R.id.footer_Layout).setOnClickListener(this);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.Layout_pointslogswipeParentLayout_10);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		ListView myList = (ListView) findViewById(R.id.Layout_pointslogswipeListView_10);
		myList.addFooterView(footerView);
		myAdapter = new PointsLogAdapter();
		myList.setAdapter(myAdapter);
		initHttp();
	}

	@Override
	public void onRefresh() {
		// A swipe while a request is in flight is ignored and only the spinner is stopped, so a
		// page is never loaded twice. Otherwise the list is emptied and notified before the
		// request, so the old rows disappear at once.
		if (!isRefresh) {
			showPage = 1;
			data.clear();
			myAdapter.notifyDataSetChanged();
			initHttp();
		} else {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.footer_Layout:
			// 0 加载下一页，3 重新加载失败的那一页
			if (!isRefresh && (footerType == 0 || footerType == 3)) {
				// A retry (type 3) keeps showPage, so the same page that failed is requested
				// again.
				if (footerType == 0) {
					showPage++;
				}
				initHttp();
			}
			break;
		case R.id.PersonUI_back_image:
			finishMine();
			break;
		default:
			break;
		}
	}

	private void initHttp() {
		// Set before the request so the swipe and footer handlers ignore input until a response
		// arrives.
		isRefresh = true;
		setFooterType(1);
		// JianzhiUserInfo is an inherited field. It is reassigned on every load so the latest
		// stored uid and token are used.
		JianzhiUserInfo = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		String UrlNew = Urls.PointLogUrl + "&uid=" + JianzhiUserInfo.getString("uid", "")
				+ "&access_token=" + JianzhiUserInfo.getString("access_token", "")
				+ "&page=" + showPage + "&pagesize=" + GlobalConfig.PAGE_SIZE;
		HttpHelper.get(context, UrlNew, new RequestParams(), new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					ResultConsel result = JSON.parseObject(responseString, ResultConsel.class);
					if (result.getErrcode() == 0) {
						// The envelope is read with fastjson for errcode, then the reply is parsed
						// again with org.json to walk the data array item by item. Rows are
						// appended, so a fresh first page depends on onRefresh having cleared
						// data.
						JSONArray arr = new JSONObject(responseString).getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							data.add(JSON.parseObject(arr.getJSONObject(i).toString(), PointsBean.class));
						}
						// Footer choice with a page size of 10: a full page of 10 rows shows
						// "more" and 7 rows shows "all loaded". An empty page 1 leaves data empty
						// and shows "no data", while an empty later page shows "all loaded".
						myAdapter.notifyDataSetChanged();
						// 满10条可能还有下一页；空的第一页为没有数据
						setFooterType(arr.length() == GlobalConfig.PAGE_SIZE ? 0 : data.isEmpty() ? 4 : 2);
					} else {
						// A server-side error shows the failed footer, so a tap retries the same
						// page.
						setFooterType(3);
						UIHelper.showToastMsg(context, result.getMsg(), R.drawable.ic_error);
					}
				} catch (Exception e) {
					e.printStackTrace();
					setFooterType(3);
				} finally {
					// finally runs on success, server error and parse error alike, so the spinner
					// always stops and loading is re-enabled.
					swipeRefreshLayout.setRefreshing(false);
					isRefresh = false;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				setFooterType(3);
				swipeRefreshLayout.setRefreshing(false);
				isRefresh = false;
				UIHelper.ToastError(context, throwable.toString());
			}
		});
	}

	// 设置尾部状态：0 更多，1 加载中，2 已全部加载，3 加载失败，4 没有数据
	private void setFooterType(int type) {
		// Any type outside 0..4 matches no index and hides every footer child.
		footerType = type;
		for (int i = 0; i < footerViews.length; i++) {
			footerViews[i].setVisibility(i == type ? View.VISIBLE : View.GONE);
		}
	}

	private class PointsLogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled but no views are cached in a holder, so each bind looks up the
				// six views again.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_points_log, parent, false);
			}
			PointsBean bean = data.get(position);
			((ImageView) convertView.findViewById(R.id.pointslog_direction)).setImageResource(
					"1".equals(bean.getDirection()) ? R.drawable.mypoints_02 : R.drawable.mypoints_01);
			((TextView) convertView.findViewById(R.id.pointslog_typename)).setText(bean.getType_name());
			((TextView) convertView.findViewById(R.id.pointslog_points)).setText(bean.getDirection_points());
			((TextView) convertView.findViewById(R.id.pointslog_remark)).setText(bean.getRemark());
			((TextView) convertView.findViewById(R.id.pointslog_adddates)).setText(bean.getAdddates());
			((TextView) convertView.findViewById(R.id.pointslog_totalpoints))
					.setText("积分余额：" + bean.getTotalpoints());
			return convertView;
		}
	}
}
