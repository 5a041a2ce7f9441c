/*
 * Lets the user choose which job categories to subscribe to. getHttp fetches the categories and
 * adds one CheckBox per entry to catList, storing the category id in the box's tag and setting its
 * checked state. postHttp later walks the same children, joins the ids of the checked boxes and
 * posts them, closing the page on success. The preference store is opened once in onCreate and
 * read by both requests.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.base.BaseUserActivity;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.model.ResultConsel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 兼职订阅：勾选想接收的兼职类型
 */
public class PersonSubscribeActivity extends BaseUserActivity implements View.OnClickListener {

	private Context context;
	private LinearLayout catList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_person_subscribe);
		context = this;
		catList = (LinearLayout) findViewById(R.id.PersonSubscribe_list);
		findViewById(R.id.PersonUI_back_image).setOnClickListener(this);
		findViewById(R.id.PersonSubscribe_submit).setOnClickListener(this);
		// Inherited field; it must be set before getHttp and postHttp build their parameters.
		JianzhiUserInfo = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		getHttp();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.PersonUI_back_image:
			finishMine();
			break;
		case R.id.PersonSubscribe_submit:
			postHttp();
			break;
		default:
			break;
		}
	}

	private void getHttp() {
		String UrlNew = Urls.SubscribeUrl + "&uid=" + JianzhiUserInfo.getString("uid", "")
				+ "&access_token=" + JianzhiUserInfo.getString("access_token", "");
		HttpHelper.get(context, UrlNew, new RequestParams(), new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					ResultConsel result = JSON.parseObject(responseString, ResultConsel.class);
					if (result.getErrcode() == 0) {
						// errcode comes from the fastjson envelope and the rows from a second
						// org.json parse. A missing name, id or checked key throws, which stops
						// adding further boxes but keeps those already added.
						JSONArray arr = new JSONObject(responseString).getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject cat = arr.getJSONObject(i);
							CheckBox box = (CheckBox) getLayoutInflater().inflate(
									R.layout.item_subscribe, catList, false);
							box.setText(cat.getString("name"));
							box.setTag(cat.getString("id"));
							box.setChecked("1".equals(cat.getString("checked")));
							catList.addView(box);
						}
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
				UIHelper.ToastError(context, throwable.toString());
			}
		});
	}

	private void postHttp() {
		StringBuilder catid = new StringBuilder();
		// Every child is cast to CheckBox, which holds as long as catList only receives the boxes
		// added in getHttp.
		for (int i = 0; i < catList.getChildCount(); i++) {
			CheckBox box = (CheckBox) catList.getChildAt(i);
			if (box.isChecked()) {
				// A comma goes before every id except the first: checked ids 3, 7 and 9 give
				// "3,7,9". With nothing checked, catid is the empty string and is still sent.
				catid.append(catid.length() == 0 ? "" : ",").append(box.getTag());
			}
		}
		RequestParams params = new RequestParams();
		params.add("uid", JianzhiUserInfo.getString("uid", ""));
		params.add("access_token", JianzhiUserInfo.getString("access_token", ""));
		params.add("catid", catid.toString());
		HttpHelper.post(context, Urls.SubscribePostUrl, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					ResultConsel result = JSON.parseObject(responseString, ResultConsel.class);
					// Success here is judged by a flag equal to "Success", not by errcode as in
					// the GET.
					if (result.getFlag().equals("Success")) {
						UIHelper.showToastMsg(context, result.getMsg(), R.drawable.ic_success);
						finishMine();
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
				UIHelper.ToastError(context, throwable.toString());
			}
		});
	}
}
