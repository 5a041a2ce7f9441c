/*
 * Lists the signed-in user's notifications fetched from the server and opens PersonMessageActivity
 * for the tapped one. initHttp reads uid and access_token from the "preferences" store and fetches
 * Urls.MessageLists. On success it replaces the adapter's list in place, and showEmpty then
 * switches between the list and a text prompt. The resumed flag lets onCreate do the first load
 * and each later onResume reload, so the page does not fetch twice on start.
 */
package com.elnolor.jianzhi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.adapter.MessageNotifitionAdapter;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.model.MessageNotifitionBean;
import com.elnolor.jianzhi.model.ResultConsel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 消息-通知（MessageFragment 的第一页）
 */
public class NotifitionActivity extends Activity implements AdapterView.OnItemClickListener {

	private Context context;
	private ListView myList;
	private TextView emptyText;
	private MessageNotifitionAdapter myAdapter;
	/**
	 * False until the first onResume; it skips the load that onCreate has already started.
	 */
	private boolean resumed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_notifition);
		context = this;
		myList = (ListView) findViewById(R.id.notifition_list);
		emptyText = (TextView) findViewById(R.id.notifition_empty);
		myAdapter = new MessageNotifitionAdapter(context, new ArrayList<MessageNotifitionBean>());
		myList.setAdapter(myAdapter);
		myList.setOnItemClickListener(this);
		initHttp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 第一次由 onCreate 加载；嵌在 MessageFragment 里时不会走到这里
		if (resumed) {
			initHttp();
		}
		resumed = true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no header views, so position indexes the adapter's data directly.
		MessageNotifitionBean bean = myAdapter.getData().get(position);
		Intent intent = new Intent(context, PersonMessageActivity.class);
		intent.putExtra("mes_type", bean.getMes_type());
		intent.putExtra("mes_title", bean.getMes_title());
		startActivity(intent);
	}

	private void initHttp() {
		SharedPreferences JianzhiUserInfo = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		String uid = JianzhiUserInfo.getString("uid", "");
		// With no stored uid, the previous rows are dropped and a login prompt replaces the list,
		// so a logged-out user does not see earlier notifications.
		if ("".equals(uid)) {
			myAdapter.getData().clear();
			myAdapter.notifyDataSetChanged();
			showEmpty("请先登录");
			return;
		}
		String UrlNew = Urls.MessageLists + "&uid=" + uid
				+ "&access_token=" + JianzhiUserInfo.getString("access_token", "");
		HttpHelper.get(context, UrlNew, new RequestParams(), new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// Any parse error or missing field lands in the catch below and leaves the
					// current list unchanged.
					ResultConsel result = JSON.parseObject(responseString, ResultConsel.class);
					if (result.getErrcode() == 0) {
						// getData() returns the adapter's own list, so it is cleared and refilled
						// in place and then notified. A reply with zero items shows the
						// no-notifications text.
						myAdapter.getData().clear();
						myAdapter.getData().addAll(JSON.parseArray(result.getData(), MessageNotifitionBean.class));
						myAdapter.notifyDataSetChanged();
						showEmpty(myAdapter.getData().isEmpty() ? "暂无通知" : null);
					} else {
						UIHelper.showToastMsg(context, result.getMsg(), R.drawable.ic_error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// On a network failure the list and the empty text keep their previous state.
				UIHelper.ToastError(context, throwable.toString());
			}
		});
	}

	// text 为 null 时显示列表，否则显示提示文字
	private void showEmpty(String text) {
		emptyText.setText(text);
		emptyText.setVisibility(text == null ? View.GONE : View.VISIBLE);
		myList.setVisibility(text == null ? View.VISIBLE : View.GONE);
	}
}
