/*
 * Builds the home screen: it inflates the layout, then wires four shortcut buttons, a banner
 * gallery and a job list, and sends two POST requests keyed by the city id from the
 * SaveCityMessage singleton. One request reads banner ads and the other reads the job list. Both
 * share one progress dialog: each shows it on start if it is not already up, and dismisses it when
 * its own response arrives. The banner response fills two parallel lists that initBanner hands to
 * the gallery, falling back to a placeholder drawable. The job response appends jobs to the
 * adapter, whose rows open the detail screen.
 */
package com.elnolor.jianzhi.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.activity.BannerWebViewActivity;
import com.elnolor.jianzhi.activity.HomeMainBgActivity;
import com.elnolor.jianzhi.activity.LogActivity;
import com.elnolor.jianzhi.activity.NearbyActivity;
import com.elnolor.jianzhi.activity.PartTimeDetailActivity;
import com.elnolor.jianzhi.adapter.HomeAdapter;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.base.BaseFragment;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.core.widget.MyPagerGalleryView;
import com.elnolor.jianzhi.core.widget.MyProgressDialog;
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

/**
 * 主页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Set in onCreateView; initView finds every child view through it, so nothing here may run
	 * before the layout is inflated.
	 */
	private View mRootView;

	private BaseApplication application;
	private Context context;

	private MyPagerGalleryView gallery; // 图片轮播
	private String[] imageStrs; // 图片链接地址
	/**
	 * Placeholder image passed to the gallery both with and without downloaded URLs.
	 */
	private int[] imageId = new int[] { R.drawable.banner_loading };
	private LinearLayout pointLayout; // 小圆点

	private LinearLayout nearBtn; // 附近赚钱
	private LinearLayout moneyBtn; // 最热赚钱
	private LinearLayout newestBtn; // 最新快赚钱
	private LinearLayout logBtn; // 签到

	private TextView norseText; // 暂无记录文本

	private ListView myList;
	private HomeAdapter myAdapter;

	/**
	 * Set true in onResume and cleared in the finally block of the job-list response.
	 */
	private boolean isRefresh = true;

	/**
	 * Parallel to bannerLinkList: index i holds the image file and bannerLinkList index i holds
	 * its link, and the banner click handler relies on that pairing.
	 */
	private List<String> bannerList;
	private List<String> bannerLinkList;

	private MyProgressDialog progressDialog;

	private boolean isLoading = false;
	private boolean isLast = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.frag_home, container, false);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host activity; initView later casts this to Activity to read the display height, so
		// it must be an Activity.
		context = getActivity();
		application = getBaseApplication();
		initView();

	}

	private void initView() {
		gallery = (MyPagerGalleryView) mRootView
				.findViewById(R.id.frag_homeUI_gallery);
		pointLayout = (LinearLayout) mRootView
				.findViewById(R.id.frag_homeUI_pointLayout);

		// Created before either request starts, because both onStart callbacks show this dialog.
		progressDialog = new MyProgressDialog(context,"请稍等,正在加载中...",R.anim.image);
		WindowManager windowManager = getActivity()
				.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = progressDialog.getWindow()
				.getAttributes();
		// Dialog width is 90% of the display width, e.g. 1080 px gives 972 px.
		lp.width = (int) (display.getWidth() * 0.9); //设置宽度
		lp.alpha = 0.8f;
		progressDialog.getWindow().setAttributes(lp);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gallery
				.getLayoutParams();
		// Gallery height is 40% of the display height, e.g. 1920 px gives 768 px.
		params.height = (int) (((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight() * 0.4);
		gallery.setLayoutParams(params);

		nearBtn = (LinearLayout) mRootView
				.findViewById(R.id.frag_homeUI_nearBtnLayout);
		moneyBtn = (LinearLayout) mRootView
				.findViewById(R.id.frag_homeUI_moneyBtnLayout);
		newestBtn = (LinearLayout) mRootView
				.findViewById(R.id.frag_homeUI_newestBtnLayout);
		logBtn = (LinearLayout) mRootView
				.findViewById(R.id.frag_homeUI_logBtnLayout);

		norseText = (TextView) mRootView
				.findViewById(R.id.frag_homeUI_norsrText);
		nearBtn.setOnClickListener(this);
		moneyBtn.setOnClickListener(this);
		newestBtn.setOnClickListener(this);
		logBtn.setOnClickListener(this);

		gallery = (MyPagerGalleryView) mRootView
				.findViewById(R.id.frag_homeUI_gallery);
		pointLayout = (LinearLayout) mRootView
				.findViewById(R.id.frag_homeUI_pointLayout);

		myList = (ListView) mRootView.findViewById(R.id.frag_homeUI_jobList);

		myAdapter = new HomeAdapter(context);
		myList.setAdapter(myAdapter);
		myList.setOnItemClickListener(this);

		// Both requests go out back to back, and their responses may arrive in either order.
		initBannerHttp();
		initHttp();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("TAG", "RRRRRRRRR");
		// Only resets flags and redraws existing rows; no request is sent here, so the list is
		// fetched once from initView.
		isRefresh = true;
		isLast = false;
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化轮播图
	 */
	private void initBanner() {
		// Empty or null lists (error code, parse failure or network failure) take the placeholder
		// branch below.
		if (bannerList != null && !bannerList.isEmpty()) {
			// Copied into an array because gallery.start takes String[].
			imageStrs = new String[bannerList.size()];
			for (int i = 0; i < bannerList.size(); i++) {
				imageStrs[i] = bannerList.get(i);
			}

			gallery.start(context, imageStrs, imageId, 0, pointLayout,
					R.drawable.point_sel, R.drawable.point_nos);

			gallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {

				@Override
				public void onItemClick(int curIndex) {
					Intent intent = new Intent(context,
							BannerWebViewActivity.class);
					// curIndex indexes the link list, which holds one link per image in the same
					// order.
					intent.putExtra("link", bannerLinkList.get(curIndex));
					startActivity(intent);
				}
			});
		} else {
			// With no URLs the gallery runs on the placeholder drawable only.
			gallery.start(context, null, imageId, 0, pointLayout,
					R.drawable.point_sel, R.drawable.point_nos);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag_homeUI_nearBtnLayout: // 附近赚钱

			// goAct adds a fixed title extra before starting the activity.
			goAct(NearbyActivity.class);

			break;
		case R.id.frag_homeUI_moneyBtnLayout: // 最热赚钱

			// The hot and newest buttons open the same activity and differ only in the orders and
			// title extras.
			Intent intent = new Intent(context, HomeMainBgActivity.class);
			intent.putExtra("orders", 2);
			intent.putExtra("title", "热门"); // 显示标题
			startActivity(intent);

			break;
		case R.id.frag_homeUI_newestBtnLayout: // 最新快捷赚钱

			Intent newestIntent = new Intent(context, HomeMainBgActivity.class);
			newestIntent.putExtra("orders", 1);
			newestIntent.putExtra("title", "最新"); // 显示标题
			startActivity(newestIntent);

			break;
		case R.id.frag_homeUI_logBtnLayout: // 签到

			goAct(LogActivity.class);

			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, PartTimeDetailActivity.class);
		// The position indexes the adapter data directly.
		intent.putExtra("jid", myAdapter.getData().get(position).getJid());
		startActivity(intent);

	}

	/**
	 * 首页接口
	 */
	private void initHttp() {
		RequestParams params = new RequestParams();
		Log.e("Test",
				"城市Id:" + SaveCityMessage.getInstance().getCityId());
		params.add("city", SaveCityMessage.getInstance().getCityId());
		params.add("act", "1");

		HttpHelper.post(context, Urls.index, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						// Skips show() if the banner request already opened the dialog.
						if (progressDialog != null && !progressDialog.isShowing()) {
							progressDialog.show();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						Log.e("Test", "首页列表:" + responseString);

						// Dismisses the shared dialog as soon as this response arrives, whether or
						// not the banner request is still running.
						if(progressDialog.isShowing()){
							progressDialog.dismiss();
						}

						// Parse errors, or a null bean, land in the catch, which only prints the
						// trace and leaves the list unchanged.
						ResultConsel result = new ResultConsel();

						try {
							 result = JSON.parseObject(responseString,
							 ResultConsel.class);

							if (result.getErrcode() == 0) {
								HomeListBean bean = JSON.parseObject(
										result.getData(), HomeListBean.class);

								// Jobs are appended with addAll, so repeated calls accumulate rows
								// instead of replacing them.
								if (bean.getJoblist() != null
										&& bean.getJoblist().size() != 0) {
									norseText.setVisibility(View.GONE);
									myAdapter.getData().addAll(
											bean.getJoblist());
									myAdapter.notifyDataSetChanged();

								} else {
									// A missing or empty joblist shows the empty-state text.
									norseText.setVisibility(View.VISIBLE);
								}
							} else {
								UIHelper.showToastMsg(context,
										result.getMsg(), R.drawable.ic_error);
							}

						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Runs whether parsing succeeded or threw.
							isRefresh = false;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

						// On failure the adapter and isRefresh stay unchanged; only the toast and
						// dialog dismissal happen.
						UIHelper.ToastError(context, throwable.toString());
						if(progressDialog.isShowing()){
							progressDialog.dismiss();
						}

					}
				});
	}

	
	/**
	 *  banner 轮播图接口
	 */
	private void initBannerHttp() {
		RequestParams params = new RequestParams();
		params.add("city", SaveCityMessage.getInstance().getCityId());
		params.add("num", "3");

		HttpHelper.post(context, Urls.banner, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						if (progressDialog != null && !progressDialog.isShowing()) {
							progressDialog.show();
						}
					}


					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						Log.e("TAG", "广告:" + responseString);

						if(progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						// The envelope is parsed once for errcode and msg, then the raw string is
						// parsed again with org.json to walk the data array.
						ResultConsel rConsel = new ResultConsel();
						try {
							rConsel = JSON.parseObject(responseString,
									ResultConsel.class);

							if (rConsel.getErrcode() == 0) { // 返回正确
								// New lists on each success replace any banner data from an
								// earlier response.
								bannerList = new ArrayList<String>();
								bannerLinkList = new ArrayList<String>();

								// Each entry must have both "ad_link" and "ad_file". A missing key
								// throws, and the catch then starts the gallery with what was read.
								JSONArray array = new JSONObject(responseString)
										.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									String ad_link = array.getJSONObject(i)
											.getString("ad_link");
									String ad_file = array.getJSONObject(i)
											.getString("ad_file");
									bannerList.add(ad_file);
									bannerLinkList.add(ad_link);

								}

							} else { // 返回不正确
								// On an error code the lists keep their previous contents, which
								// are null on the first call, so initBanner uses the placeholder.
								UIHelper.showToastMsg(context, rConsel.getMsg(),
										R.drawable.ic_error);

							}

							// initBanner runs on every path (success, error code, exception,
							// network failure), so the gallery always starts.
							initBanner();
						} catch (Exception e) {
							e.printStackTrace();
							initBanner();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

						if(progressDialog.isShowing()){
							progressDialog.dismiss();
						}

						UIHelper.ToastError(context, throwable.toString());
						initBanner();
					}
				});

	}

	/**
	 * 封装方法: startActivity方法
	 * 
	 * @param cls
	 */
	private void goAct(Class<?> cls) { 
		// Every call adds the same fixed title extra, whichever class is started.
		Intent intent = new Intent(context, cls);
		intent.putExtra("title", "日结"); // 显示标题
		startActivity(intent);
	}

}
