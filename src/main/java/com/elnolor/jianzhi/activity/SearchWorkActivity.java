/*
 * Lets the user search part-time work by keyword or pick a work category. initView opens the
 * keyword history from KeywordsDB, binds it to the history list, wires the buttons and grid, and
 * calls initHttp. initHttp posts the current city id and fills the shared data list with
 * WorkTypeBean rows for the grid. A grid tap or the search button opens SearchPartTimeJobActivity
 * with a catid or keywords extra, and a keyword search is stored in history first. onResume
 * requeries history and fetches the categories again.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.adapter.SrarchHistoryAdapter;
import com.elnolor.jianzhi.adapter.WorkTypeAdapter;
import com.elnolor.jianzhi.core.base.BaseActivity;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.KeywordsDB;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.core.widget.MyGridView;
import com.elnolor.jianzhi.core.widget.MyListView;
import com.elnolor.jianzhi.core.widget.MyProgressDialog;
import com.elnolor.jianzhi.model.ResultConsel;
import com.elnolor.jianzhi.model.SaveCityMessage;
import com.elnolor.jianzhi.model.WorkTypeBean;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索兼职
 */
public class SearchWorkActivity extends BaseActivity implements View.OnClickListener {

	private BaseApplication application;
	private Context context;
	private BaseActivity activity = this;
	private Button backBg;
	private EditText searchKey;
	private MyProgressDialog progressDialog;
	private MyListView historyListView;
	private TextView searchBg;
	private SrarchHistoryAdapter myAdapterHistory;
	private KeywordsDB keywordsDB;
	private Cursor cursor;
	private TextView clearBg;
	private MyGridView gridView;
	/**
	 * Category list handed to each new WorkTypeAdapter; initHttp clears and refills this same
	 * instance rather than replacing it.
	 */
	private List<WorkTypeBean> data;
	private WorkTypeAdapter myAdapter;
	private TextView norshText;
	private LinearLayout clearBgLayout;

	protected static final int MENU_ADD = 1;
	protected static final int MENU_DELETE = 2;
	protected static final int MENU_UPDATE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_search_work);
		initView();
	}

	private void initView() {
		context = this;
		application = getBaseApplication();
		progressDialog = new MyProgressDialog(context, "请稍等,正在加载中...", R.anim.image);
		data = new ArrayList<WorkTypeBean>();
		keywordsDB = new KeywordsDB(context);
		cursor = keywordsDB.select();
		backBg = (Button) findViewById(R.id.UISearch_work_backBg);
		searchKey = (EditText) findViewById(R.id.UISearch_work_keyword);
		historyListView = (MyListView) findViewById(R.id.UISearch_work_searchHistory);
		gridView = (MyGridView) findViewById(R.id.item_jobType_nameGridView);
		searchBg = (TextView) findViewById(R.id.UISearch_work_searchBg);
		clearBg = (TextView) findViewById(R.id.UISearch_work_clear);
		norshText = (TextView) findViewById(R.id.UISearch_work_norsh);
		clearBgLayout = (LinearLayout) findViewById(R.id.UISearch_work_clearLayout);
		// With no cursor there is no history to clear, so the clear row is hidden; a cursor that
		// is non-null but empty leaves the row shown.
		if (cursor == null) {
			clearBgLayout.setVisibility(View.GONE);
		}
		// The history adapter gets the cursor once, at creation, and keeps it; its
		// notifyDataSetChanged queries it again.
		myAdapterHistory = new SrarchHistoryAdapter(context, cursor);
		myAdapterHistory.notifyDataSetChanged();
		historyListView.setAdapter(myAdapterHistory);
		initHttp();
		backBg.setOnClickListener(this);
		searchBg.setOnClickListener(this);
		clearBg.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(context,
						SearchPartTimeJobActivity.class);
				// position indexes the current adapter's list, so the id sent is that of the
				// tapped category.
				intent.putExtra("catid", myAdapter.getData().get(position).getId());
				startActivity(intent);
			}

		});

	}

	// 重写此方法实现返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here without calling super, so finishMine replaces the default back
		// handling; false reports the key as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishMine();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.UISearch_work_backBg:
				finishMine();
				break;
			case R.id.UISearch_work_searchBg:
				goAct(SearchPartTimeJobActivity.class);
				break;
			case R.id.UISearch_work_clear:
				// Deletes every stored keyword, then refreshes and rebinds the history adapter so
				// the emptied history shows at once; the clear row stays visible.
				keywordsDB.deleteTableData();
				myAdapterHistory.notifyDataSetChanged();
				historyListView.setAdapter(myAdapterHistory);
				break;

			default:
				break;
		}
	}

	private void initHttp() {
		RequestParams params = new RequestParams();
		params.put("city", SaveCityMessage.getInstance().getCityId());
		HttpHelper.post(context, Urls.WorkType, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						// Shows the dialog only if it is not already up, since onResume can start
						// a second request while the first is pending.
						if (progressDialog != null && !progressDialog.isShowing()) {
							progressDialog.show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
										  Throwable throwable) {
						// Shows the throwable's text as the error toast and closes the dialog; the
						// grid keeps whatever it held.
						UIHelper.ToastError(context, throwable.toString());
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {

						Log.e("Test", "工作分类:" + responseString);
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// The reply is read twice: fastjson maps it onto ResultConsel to check
						// errcode, then org.json extracts the data array, and each element is
						// turned back into text and mapped to a WorkTypeBean.
						ResultConsel result = new ResultConsel();
						try {
							result = JSON.parseObject(responseString, ResultConsel.class);
							// Any errcode other than 0 shows the server's msg and leaves data as
							// it was.
							if (result.getErrcode() == 0) {
								JSONArray array = new JSONObject(responseString)
										.getJSONArray("data");
								if (data.size() != 0) {
									data.clear();
								}
								for (int i = 0; i < array.length(); i++) {
									WorkTypeBean bean = JSON.parseObject(array
											.getJSONObject(i).toString(),
											WorkTypeBean.class);
									data.add(bean);
								}
								// A new adapter is built on each success and set on the grid, and
								// the grid-click listener reads it through myAdapter, so taps use
								// the latest categories.
								myAdapter = new WorkTypeAdapter(context, data);
								gridView.setAdapter(myAdapter);
								Log.e("Test", "data数据量:" + data.size());
							} else {
								UIHelper.showToastMsg(context,
										result.getMsg(), R.drawable.ic_error);
							}
						} catch (Exception e) {
							// Parse errors are only logged; the dialog was already dismissed, so a
							// malformed reply leaves no spinner and no message.
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, on top of the request already made from
		// initView. The history is queried again, so a search stored meanwhile shows.
		myAdapterHistory.notifyDataSetChanged();
		if (data.size() != 0) {
			data.clear();
			myAdapter.notifyDataSetChanged();
		}
		initHttp();
	}

	private void goAct(Class<?> clz) {
		// Empty or whitespace-only input is rejected with a toast, and nothing is stored or
		// started.
		if (searchKey.getText().toString().trim() != null
				&& !"".equals(searchKey.getText().toString().trim())) {
			// History stores the raw text while the extra carries the trimmed text: for input "
			// nurse " history gets "  nurse " and the next screen gets "nurse".
			keywordsDB.insert(searchKey.getText().toString());
			Intent intent = new Intent(context, clz);
			intent.putExtra("keywords", searchKey.getText().toString().trim());
			startActivity(intent);
		} else {
			UIHelper.showToastMsg(context, "请输入关键字查询", R.drawable.ic_error);
		}
	}

}
