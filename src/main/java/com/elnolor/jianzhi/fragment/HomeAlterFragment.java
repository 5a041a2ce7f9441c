/*
 * Home screen that shows a banner carousel and a row of shortcut buttons as list headers above a
 * list of jobs fetched for the saved city. initView runs from onActivityCreated. It builds the
 * headers, adapter and listeners, then starts the banner request and the job request. The banner
 * reply fills two parallel lists and then initBanner starts the gallery. The job reply appends
 * jobs to the adapter's list. isRefresh is shared by onRefresh and both job callbacks, so a pull
 * starts a new request only after the previous job reply or failure has been handled.
 */
package com.elnolor.jianzhi.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.activity.BannerWebViewActivity;
import com.elnolor.jianzhi.activity.HomeMainBgActivity;
import com.elnolor.jianzhi.activity.LogActivity;
import com.elnolor.jianzhi.activity.NearbyActivity;
import com.elnolor.jianzhi.activity.PartTimeDetailActivity;
import com.elnolor.jianzhi.adapter.HomeAdapter;
import com.elnolor.jianzhi.core.base.BaseFragment;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.core.widget.MyPagerGalleryView;
import com.elnolor.jianzhi.model.HomeListBean;
import com.elnolor.jianzhi.model.ResultConsel;
import com.elnolor.jianzhi.model.SaveCityMessage;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeAlterFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener {

	private Context context;
	private View mRootView;
	/**
	 * The only local image; initBanner passes it to gallery.start in both of its branches.
	 */
	private int[] imageId = {R.drawable.banner_loading};
	private ProgressDialog progressDialog;
	/**
	 * Starts true, so a pull before the first job reply only stops the spinner. Both job callbacks
	 * set it back to false.
	 */
	private boolean isRefresh = true;
	private HomeAdapter myAdapter;
	private LinearLayout buttonLayout;
	private ListView myList;
	private SwipeRefreshLayout swipeRefreshLayout;

	private MyPagerGalleryView gallery;
	private LinearLayout pointLayout;
	/**
	 * Array copy of bannerList, rebuilt each time initBanner runs with banners.
	 */
	private String[] imageStrs;
	/**
	 * Image URLs, kept index-aligned with bannerLinkList. Both are null until the first banner
	 * reply with errcode 0, and both are replaced with new lists on each such reply.
	 */
	private List<String> bannerList;
	private List<String> bannerLinkList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.frag_home_alter, container, false);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		initView();
	}

	private void initView() {

		// Not cancelable, so it stays up until a request callback dismisses it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		buttonLayout = (LinearLayout) mRootView.findViewById(R.id.frag_homeUI_layout);
		swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.Layout_swipeParentLayout_10);
		myList = (ListView) mRootView.findViewById(R.id.Layout_swipeListView_10);

		// Headers go in before setAdapter, because Android versions before 4.4 throw if they are
		// added afterwards. Building BannerHeadView also assigns gallery and pointLayout, which
		// initBanner needs.
		myList.addHeaderView(new BannerHeadView(context));
		myList.addHeaderView(new ButtonHeadView(context));

		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_green_dark, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// The adapter owns the job list that onItemClick, onRefresh and the job reply all read or
		// change.
		myAdapter = new HomeAdapter(context);
		myList.setAdapter(myAdapter);
		myList.setOnItemClickListener(this);
		buttonLayout.setVisibility(View.GONE);

		myList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				View firstView = view.getChildAt(firstVisibleItem);
				// Pull-to-refresh is allowed only while the list sits at its very top. Example:
				// first item 0 with top 0 enables it; first item 0 scrolled by 10px (top -10)
				// disables it.
				if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
					// 已经滚动到最顶部
					swipeRefreshLayout.setEnabled(true);
				} else {
					swipeRefreshLayout.setEnabled(false);
				}
			}
		});

		// Both requests run asynchronously and share one progress dialog. Whichever reply comes
		// back first dismisses it.
		initBannerHttp();
		initHttp();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// list positions include the header views
		int index = position - myList.getHeaderViewsCount();
		// Example with two headers: position 2 gives index 0, the first job; positions 0 and 1
		// give negative indexes and are ignored.
		if (index < 0 || index >= myAdapter.getData().size()) {
			return;
		}
		Intent intent = new Intent(context, PartTimeDetailActivity.class);
		// The detail screen gets only the job's jid.
		intent.putExtra("jid", myAdapter.getData().get(index).getJid());
		startActivity(intent);
	}

	/* 刷新 */
	@Override
	public void onRefresh() {
		// isRefresh stays true from startup or a pull until a reply or a failure has been handled.
		// A pull in between only stops the spinner.
		if (!isRefresh) {
			// Resetting the adapter and clearing its data lets the next reply replace the list
			// instead of appending to it.
			if (myAdapter.getData().size() != 0) {
				myList.setAdapter(myAdapter);
				myAdapter.getData().clear();
				myAdapter.notifyDataSetChanged();
			}
			// Set before the request, so further pulls are ignored until this one finishes.
			isRefresh = true;
			initHttp();
		}
		// The swipe spinner always stops at once; the progress dialog shows loading instead.
		this.swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows from the adapter's current data.
		myAdapter.notifyDataSetChanged();

	}

	/**
	 * Inflates the banner layout into itself and, as a side effect, assigns the outer gallery and
	 * pointLayout. initBanner needs both of these.
	 */
	private class BannerHeadView extends RelativeLayout {
		private Context mContext;

		public BannerHeadView(Context context) {
			super(context);
			this.mContext = context;
			inflate(context, R.layout.ui_home_banner_heard, this);
			gallery = (MyPagerGalleryView) findViewById(R.id.frag_banner_homeUI_gallery);
			pointLayout = (LinearLayout) findViewById(R.id.frag_banner_homeUI_pointLayout);
		}
	}

	/**
	 * Each of the four shortcut layouts gets its own MyOnClickLishtener; the click is routed by
	 * view id.
	 */
	private class ButtonHeadView extends RelativeLayout {
		private Context mContext;
		LinearLayout nearBtn;
		LinearLayout moneyBtn;
		LinearLayout newestBtn;
		LinearLayout logBtn;

		public ButtonHeadView(Context context) {
			super(context);
			this.mContext = context;
			inflate(context, R.layout.ui_home_button, this);
			nearBtn = (LinearLayout) findViewById(R.id.frag_homeUI_nearBtnLayout);
			moneyBtn = (LinearLayout) findViewById(R.id.frag_homeUI_moneyBtnLayout);
			newestBtn = (LinearLayout) findViewById(R.id.frag_homeUI_newestBtnLayout);
			logBtn = (LinearLayout) findViewById(R.id.frag_homeUI_logBtnLayout);

			nearBtn.setOnClickListener(new MyOnClickLishtener());
			moneyBtn.setOnClickListener(new MyOnClickLishtener());
			newestBtn.setOnClickListener(new MyOnClickLishtener());
			logBtn.setOnClickListener(new MyOnClickLishtener());
		}
	}

	private class MyOnClickLishtener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// Nearby and log both go through goAct, so both receive the same title extra.
			case R.id.frag_homeUI_nearBtnLayout:
				goAct(NearbyActivity.class);
				break;
			// The two HomeMainBgActivity entries differ only in the orders extra (2 here, 1 below)
			// and in the title.
			case R.id.frag_homeUI_moneyBtnLayout: {
				Intent intent = new Intent(context, HomeMainBgActivity.class);
				intent.putExtra("orders", 2);
				intent.putExtra("title", "热门");
				startActivity(intent);
				break;
			}
			case R.id.frag_homeUI_newestBtnLayout: {
				Intent intent = new Intent(context, HomeMainBgActivity.class);
				intent.putExtra("orders", 1);
				intent.putExtra("title", "最新");
				startActivity(intent);
				break;
			}
			case R.id.frag_homeUI_logBtnLayout:
				goAct(LogActivity.class);
				break;
			default:
				break;
			}
		}
	}

	/** BannerUI-----------> */
	private void initBanner() {
		// 初始化轮询
		if (bannerList == null || bannerList.isEmpty()) {
			// With no banner URLs, the gallery gets a null URL array and shows only imageId. No
			// item click listener is set in this case.
			gallery.start(context, null, imageId, 0, pointLayout, R.drawable.point_sel, R.drawable.point_nos);
		} else {
			// gallery.start takes a String[], so the list is copied into an array.
			imageStrs = new String[bannerList.size()];
			for (int i = 0; i < bannerList.size(); i++) {
				imageStrs[i] = bannerList.get(i);
			}
			gallery.start(context, imageStrs, imageId, 0, pointLayout, R.drawable.point_sel, R.drawable.point_nos);
			gallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {

				@Override
				public void onItemClick(int curIndex) {
					Intent intent = new Intent(context, BannerWebViewActivity.class);
					// curIndex indexes bannerLinkList. This works because each link was added in
					// the same loop step as its image.
					intent.putExtra("link", bannerLinkList.get(curIndex));
					startActivity(intent);
				}
			});
		}
	}

	/** <----------BannerUI */

	/*HTTP---------->*/
	private void initHttp() {

		// Sends the saved city id and act "1".
		RequestParams params = new RequestParams();
		Log.e("Test", "城市Id:" + SaveCityMessage.getInstance().getCityId());
		params.add("city", SaveCityMessage.getInstance().getCityId());
		params.add("act", "1");

		HttpHelper.post(context, Urls.index, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				progressDialog.setMessage(context.getResources().getString(R.string.pull_to_refresh_refreshing_label));
				progressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.e("Test", "首页列表:" + responseString);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ResultConsel result = new ResultConsel();
				try {
					result = JSON.parseObject(responseString, ResultConsel.class);
					// An errcode of 0 means the data string is parsed a second time as a
					// HomeListBean; any other errcode shows the server's msg.
					if (result.getErrcode() == 0) {

						HomeListBean bean = JSON.parseObject(result.getData(), HomeListBean.class);

						// A null or empty joblist leaves the adapter unchanged.
						if (bean.getJoblist() != null && bean.getJoblist().size() != 0) {
							myAdapter.getData().addAll(bean.getJoblist());
							myAdapter.notifyDataSetChanged();
						}
					} else {
						UIHelper.showToastMsg(context, result.getMsg(), R.drawable.ic_error);
					}

				} catch (Exception e) {
					// Any parse error is only printed, and the list keeps its current rows.
					e.printStackTrace();
				} finally {
					// In finally, so pulls are re-enabled after success, a nonzero errcode and a
					// parse error alike.
					isRefresh = false;
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

				// On network failure, the throwable's text is shown and isRefresh is reset so the
				// user can pull again.
				UIHelper.ToastError(context, throwable.toString());
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				isRefresh = false;
			}
		});
	}

	private void initBannerHttp() {
		RequestParams params = new RequestParams();
		// Sends the saved city id and num "3".
		params.add("city", SaveCityMessage.getInstance().getCityId());
		params.add("num", "3");
		HttpHelper.post(context, Urls.banner, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				progressDialog.setMessage(context.getResources().getString(R.string.pull_to_refresh_refreshing_label));
				progressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.e("TAG", "广告:" + responseString);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				try {
					// errcode is read through ResultConsel. The same text is then read again with
					// org.json to walk the data array.
					ResultConsel result = JSON.parseObject(responseString, ResultConsel.class);
					if (result.getErrcode() == 0) {
						// Fresh lists drop any earlier banners before this reply's entries are
						// added.
						bannerList = new ArrayList<String>();
						bannerLinkList = new ArrayList<String>();
						JSONObject jsonObject = new JSONObject(responseString);
						JSONArray array = jsonObject.getJSONArray("data");

						for (int i = 0; i < array.length(); i++) {
							// getString throws if a key is missing. The catch then starts the
							// gallery with the entries read so far, and both lists stay the same
							// length.
							String ad_link = array.getJSONObject(i).getString("ad_link");
							String ad_file = array.getJSONObject(i).getString("ad_file");
							bannerList.add(ad_file);
							bannerLinkList.add(ad_link);
						}
					} else {
						UIHelper.showToastMsg(context, result.getMsg(), R.drawable.ic_error);
					}
					// initBanner runs on every outcome (success, nonzero errcode, exception,
					// failure), so the gallery always starts.
					initBanner();
				} catch (Exception e) {
					e.printStackTrace();
					initBanner();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				UIHelper.ToastError(context, throwable.toString());
				// If no reply has ever succeeded, bannerList is still null, so the gallery shows
				// only imageId.
				initBanner();
			}
		});
	}
	/*<----------HTTP*/

	private void goAct(Class<?> clz) {
		Intent intent = new Intent(context, clz);
		// Every screen opened here receives the title "日结".
		intent.putExtra("title", "日结");
		startActivity(intent);
	}
}
