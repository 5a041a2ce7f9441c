/*
 * Shows a paged list of messages of one type, chosen by the "mes_type" intent extra, with
 * pull-to-refresh and a footer that loads the next page on tap. initView wires the views and
 * starts the first request; initHttp fetches page showPage and appends each parsed
 * PersonMessageBean to data, the list handed to PersonMessageAdapter. setFooterType switches the
 * footer among loading, load-more, all-loaded, retry and empty states. showPage and isRefresh are
 * shared by the pull handler, the footer click and the request callbacks, which reset or roll them
 * back.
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
import com.elnolor.jianzhi.adapter.PersonMessageAdapter;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.base.BaseUserActivity;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.model.GlobalConfig;
import com.elnolor.jianzhi.model.PersonMessageBean;
import com.elnolor.jianzhi.model.ResultConsel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonMessageActivity extends BaseUserActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener{

	private Context context;
	private BaseApplication application;
	private ImageView backImg;
	private View footerView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView myList;	
	private PersonMessageAdapter myAdapter;
	/**
	 * Messages in load order; passed to the adapter in initView and appended to by each successful
	 * page.
	 */
	private List<PersonMessageBean> data;
	/**
	 * Set true when a load starts. It is cleared in onSuccess's finally block and in onFailure.
	 * While it is true, onRefresh ignores the pull.
	 */
	private boolean isRefresh = true;
	private View footerViewType01;
	private View footerViewType02;
	private View footerViewType03;
	private View footerViewType04;
	private View footerViewType05;
	private RelativeLayout footer_Layout;
	private String mes_type;
	private String mes_title;
	
	/**
	 * Page number sent to the server, starting at 1; raised by a footer tap, reset to 1 by an
	 * accepted pull and lowered again when a request fails.
	 */
	private int showPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_person_message);
		context = this;
		application = getBaseApplication();
		data = new ArrayList<PersonMessageBean>();
		
		mes_type = this.getIntent().getExtras().getString("mes_type");
		mes_title = this.getIntent().getExtras().getString("mes_title");
		
		initView();

	}

	private void initView() {
		backImg = (ImageView) findViewById(R.id.PersonUI_back_image);
		footerView = LayoutInflater.from(context).inflate(R.layout.new_footer_item, null);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.Layout_swipeParentLayout_10); 
		myList = (ListView) findViewById(R.id.Layout_swipeListView_10);
		myList.addFooterView(footerView);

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

		// The request starts before the adapter is created; its callback runs later, after
		// myAdapter has been assigned on the next lines.
		if (data.isEmpty()) {
			initHttp();
		}
		myAdapter = new PersonMessageAdapter(context, data, mes_title);
		myList.setAdapter(myAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows when returning to this screen, skipped while the list is still empty.
		if (data.size() != 0)
			myAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled here with finishMine and not passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishMine();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onRefresh() {
		// A pull is accepted only when no load is running; otherwise the spinner is just hidden.
		// Accepting it starts over at page 1 and empties the adapter's list before reloading.
		if(!isRefresh){
			showPage = 1;
			if(data.size()!=0){
				myAdapter.getData().clear();
				myAdapter.notifyDataSetChanged();
			}
			isRefresh = true;
			initHttp();
		}else{
			swipeRefreshLayout.setRefreshing(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.footer_Layout:
			// A footer tap asks for the next page; onFailure lowers showPage again if that request
			// fails.
			showPage = showPage + 1;
			initHttp();
			break;
		case R.id.PersonUI_back_image:
			finishMine();
			break;
		default:
			break;
		}
	}
	

	private void initHttp() {
		// The footer shows the loading state for the whole request until a callback replaces it.
		setFooterType(1);
		RequestParams params = new RequestParams();
		JianzhiUserInfo = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		String access_token = JianzhiUserInfo.getString("access_token", "");
		String uid = JianzhiUserInfo.getString("uid", "");
		// Values go into the query string unencoded; an empty uid or token is sent when the
		// preferences lack them.
		String UrlNew = Urls.MessageShowLists + "&uid=" + uid +"&mes_type="+mes_type
				+ "&access_token=" + access_token+ "&page=" + showPage + "&pagesize=" + GlobalConfig.PAGE_SIZE;
		HttpHelper.get(context, UrlNew, params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ResultConsel result = new ResultConsel();
						try {
							result = JSON.parseObject(responseString, ResultConsel.class);
							if (result.getErrcode() == 0) {
								JSONObject jo = new JSONObject(responseString);
								JSONArray ja = jo.getJSONArray("data");
								for (int i = 0; i < ja.length(); i++) {	
									PersonMessageBean bean = JSON.parseObject(
											ja.getJSONObject(i).toString(), PersonMessageBean.class);
									data.add(bean);
								}
								myAdapter.notifyDataSetChanged();

								// Footer after a page: an empty first page gives type 4; any other
								// page with fewer than PAGE_SIZE items, including an empty later
								// page, gives type 2, since the second and third tests both lead
								// there; exactly PAGE_SIZE items gives type 0 so the user can tap
								// for more.
								if (ja.length() == 0 && showPage == 1) {
									setFooterType(4);
								} else if (ja.length() < GlobalConfig.PAGE_SIZE && showPage == 1 && ja.length() >=1) {
									setFooterType(2);
								} else if (ja.length() < GlobalConfig.PAGE_SIZE) {
									setFooterType(2);
								} else if (ja.length() == GlobalConfig.PAGE_SIZE) {
									setFooterType(0);
								}
							} else {
								// A non-zero errcode shows the server message; data is unchanged
								// and the footer keeps the loading state set at the start of
								// initHttp.
								UIHelper.showToastMsg(context, result.getMsg(),
										R.drawable.ic_error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Runs on every success path, including a non-zero errcode and parse
							// errors, so the spinner stops and pulls are accepted again.
							swipeRefreshLayout.setRefreshing(false);
							isRefresh = false;
						}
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

	
	/**
	 * Shows exactly one of the five footer children: type 0 shows footerViewType01, type 1 shows
	 * 02 and so on up to type 4 showing 05; any other value leaves them unchanged.
	 */
	private void setFooterType(int type){
		switch (type) {
		case 0:// 点击加载更多
			footerViewType01.setVisibility(View.VISIBLE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.GONE);
			footerViewType05.setVisibility(View.GONE);
			break;
		case 1:// 正在加载中...
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.VISIBLE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.GONE);
			footerViewType05.setVisibility(View.GONE);
			break;
		case 2:// 已加载全部信息
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.VISIBLE);
			footerViewType04.setVisibility(View.GONE);
			footerViewType05.setVisibility(View.GONE);
			break;
		// Retry state, set by onFailure after a failed load.
		case 3:
			footerViewType01.setVisibility(View.GONE);
			footerViewType02.setVisibility(View.GONE);
			footerViewType03.setVisibility(View.GONE);
			footerViewType04.setVisibility(View.VISIBLE);
			footerViewType05.setVisibility(View.GONE);
			break;
		case 4:// 没有数据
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
	
	/**
	 * Acts only on a GONE footer; an INVISIBLE one is left as it is.
	 */
	private void setFooterVisibility() {
		if (footerView.getVisibility() == View.GONE)
			footerView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the whole footer only if it is VISIBLE, so an INVISIBLE footer stays INVISIBLE.
	 */
	private void setFooterGone() {
		if (footerView.getVisibility() == View.VISIBLE)
			footerView.setVisibility(View.GONE);
	}

	

}
