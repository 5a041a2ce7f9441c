/*
 * Shows the user's subsidies as a name list built by RedPacketAdapter. initHttp runs once from
 * onCreate and fetches Urls.SubsidyUrl with the stored uid and token. It appends the parsed items
 * to the adapter's list and notifies the adapter. The empty view is attached only after a
 * successful reply.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.adapter.RedPacketAdapter;
import com.elnolor.jianzhi.core.base.BaseUserActivity;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.model.RedPacketBean;
import com.elnolor.jianzhi.model.ResultConsel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 我的补贴
 */
public class PersonSubsidyActivity extends BaseUserActivity implements View.OnClickListener {

	private Context context;
	private ListView myList;
	/**
	 * Starts with an empty list. initHttp appends to it without clearing and is called only from
	 * onCreate.
	 */
	private RedPacketAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_person_subsidy);
		context = this;
		findViewById(R.id.PersonUI_back_image).setOnClickListener(this);
		myList = (ListView) findViewById(R.id.PersonSubsidy_list);
		myAdapter = new RedPacketAdapter(context, new ArrayList<RedPacketBean>());
		myList.setAdapter(myAdapter);
		initHttp();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.PersonUI_back_image) {
			finishMine();
		}
	}

	private void initHttp() {
		JianzhiUserInfo = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		String UrlNew = Urls.SubsidyUrl + "&uid=" + JianzhiUserInfo.getString("uid", "")
				+ "&access_token=" + JianzhiUserInfo.getString("access_token", "");
		HttpHelper.get(context, UrlNew, new RequestParams(), new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					ResultConsel result = JSON.parseObject(responseString, ResultConsel.class);
					if (result.getErrcode() == 0) {
						// getData() returns the adapter's own list, so the items added here are
						// what the list shows once notified.
						myAdapter.getData().addAll(JSON.parseArray(result.getData(), RedPacketBean.class));
						myAdapter.notifyDataSetChanged();
						// 加载完成后才显示“暂无补贴”
						myList.setEmptyView(findViewById(R.id.PersonSubsidy_empty));
					} else {
						// On a server error or network failure no empty view is set, so the page
						// stays blank rather than saying there are no subsidies.
						UIHelper.showToastMsg(context, result.getMsg(), R.drawable.ic_error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				UIHelper.ToastError(context, throwable.toString());
			}
		});
	}
}
