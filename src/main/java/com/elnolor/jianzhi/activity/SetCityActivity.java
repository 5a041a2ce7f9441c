/*
 * Lets the user pick a city and returns it to the calling screen as cityId and cityName extras
 * with result code 0. onResume, which also runs after onCreate, clears the list and calls
 * initHttp, which fetches every city from the server and appends them to the adapter's list.
 * Typing in the search box hides that list and shows exact-name matches found among the loaded
 * cities. isRefresh ties the pull-to-refresh gesture to the request: it is set before each load
 * and cleared when the load ends, and onRefresh starts a load only while it is false.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.adapter.SearchCityResultAdapter;
import com.elnolor.jianzhi.adapter.SetCityAdapter;
import com.elnolor.jianzhi.core.base.BaseActivity;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.core.widget.ClearEditText;
import com.elnolor.jianzhi.core.widget.MyProgressDialog;
import com.elnolor.jianzhi.model.CityBean;
import com.elnolor.jianzhi.model.ResultConsel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置城市
 */
public class SetCityActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private BaseApplication application;
    private Context context;
    private BaseActivity baseActivity = this;
    /**
     * Cities from the last successful reply. onSuccess replaces it with a new list, so after the
     * first load it is no longer the list given to myAdapter, and getResultCityList is what reads
     * it.
     */
    private List<CityBean> data;
    private SwipeRefreshLayout swipeRefreshLayout;// 刷新加载
    /**
     * isRefresh stays true from the start of a load until its success or failure handler runs, and
     * it blocks a second pull-to-refresh.
     */
    private boolean isRefresh = true;// 判断是否正在刷新
    private boolean isLoading = false;// 判断是否正在加载中
    private ListView myList;
    private boolean isLast = false;
    private SetCityAdapter myAdapter;
    private ImageView backImage;
    private TextView backText;
    private MyProgressDialog progressDialog;
    private TextView tv_noresult;
    private ClearEditText cityEdite;
    /**
     * Matches for the current search text; this same list is handed to searchAdapter, so it is
     * cleared and refilled in place, never replaced.
     */
    private List<CityBean> city_result;
    private ListView searchResultListView;
    private SearchCityResultAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_change_city);
        context = this;
        application = getBaseApplication();
        initView();
    }

    private void initView() {
        city_result = new ArrayList<CityBean>();
        data = new ArrayList<CityBean>();
        progressDialog = new MyProgressDialog(context, "请稍等,正在加载中...",
                R.anim.image);
        backImage = (ImageView) findViewById(R.id.uiChange_city_backImage);
        backText = (TextView) findViewById(R.id.uiChange_city_backText);
        cityEdite = (ClearEditText) findViewById(R.id.UIChange_search);
        backImage.setOnClickListener(this);
        backText.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.Layout_swipeParentLayout_10);
        myList = (ListView) findViewById(R.id.Layout_swipeListView_10);
        searchResultListView = (ListView) findViewById(R.id.UIChange_searchCity_result);
        tv_noresult = (TextView) findViewById(R.id.uiChange_city_noresult);
        // Data is still empty here. Rows reach the list only through myAdapter.getData(), which
        // onSuccess fills.
        myAdapter = new SetCityAdapter(context, data);
        searchAdapter = new SearchCityResultAdapter(context, city_result);
        myList.setAdapter(myAdapter);
        searchResultListView.setAdapter(searchAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The four colors are cycled by the refresh spinner.
        swipeRefreshLayout.setColorScheme(android.R.color.holo_green_dark,// 刷新的颜色
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        myList.setOnItemClickListener(this);

        cityEdite.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Non-empty text switches to the search view; empty text restores the full city
                // list and hides both the results and the no-result label.
                if (s.toString() != null && !"".equals(s.toString())) {
                    city_result.clear();
                    myList.setVisibility(View.GONE);
                    searchResultListView.setVisibility(View.VISIBLE);
                    // The lookup runs synchronously over the cities already loaded, so city_result
                    // is complete before its size is checked below; before the first load it finds
                    // nothing.
                    getResultCityList(s.toString());
                    // No match shows the no-result label in place of the results list.
                    if (city_result.size() <= 0) {
                        searchResultListView.setVisibility(View.GONE);
                        tv_noresult.setVisibility(View.VISIBLE);
                    } else {
                        searchResultListView.setVisibility(View.VISIBLE);
                        tv_noresult.setVisibility(View.GONE);
                        searchAdapter.notifyDataSetChanged();
                    }
                } else {
                    myList.setVisibility(View.VISIBLE);
                    searchResultListView.setVisibility(View.GONE);
                    tv_noresult.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchResultListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Intent intent = new Intent();
                        // Reads from searchAdapter, so position indexes the match list, not the
                        // full city list.
                        intent.putExtra("cityId", searchAdapter.getData()
                                .get(position).getCid());
                        intent.putExtra("cityName", searchAdapter.getData()
                                .get(position).getName());
                        baseActivity.setResult(0, intent);
                        finishMine();
                    }
                });
    }

    // 根据城市名，查找城市id
    private void getResultCityList(String keyWrod) {
        // Only an exact, case-sensitive match of the whole name counts, so a prefix of a city's
        // name yields nothing. Each match becomes a new CityBean with that city's cid and the
        // typed text as its name, and two cities sharing a name give two results.
        for (int i = 0; i < data.size(); i++) {
            if (keyWrod.equals(data.get(i).getName())) {
                CityBean bean = new CityBean(data.get(i).getCid(), keyWrod);
                city_result.add(bean);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uiChange_city_backImage:
                finishMine();
                break;
            case R.id.uiChange_city_backText:
                finishMine();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the flags and empties the shown list before reloading, so returning to this
        // screen never shows a second copy of the cities; isRefresh set to true blocks
        // pull-to-refresh until the load ends.
        isRefresh = true;
        isLast = false;
        myAdapter.getData().clear();
        myAdapter.notifyDataSetChanged();
        initHttp();
    }

    // 重写此方法实现返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishMine();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap whose position equals the row count, one past the last city, is ignored whatever
        // the flags say; any other position returns that city.
        if (position == myAdapter.getData().size() && isRefresh) {
            return;
        }
        if (position == myAdapter.getData().size() && isLoading) {
            return;
        }
        if (position == myAdapter.getData().size() && isLast) {
            return;
        }
        if (position == myAdapter.getData().size()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("cityId", myAdapter.getData().get(position).getCid());
        intent.putExtra("cityName", myAdapter.getData().get(position).getName());
        // Result code 0 with cityId and cityName is how the chosen city reaches the caller; the
        // search-result list returns its pick the same way.
        baseActivity.setResult(0, intent);
        finishMine();
    }

    @Override
    public void onRefresh() {
        // A pull while a load is running only stops the spinner. Otherwise the list is cleared
        // before reloading, because initHttp appends to it.
        if (!isRefresh) {
            isRefresh = true;
            isLast = false;
            myAdapter.getData().clear();
            myAdapter.notifyDataSetChanged();
            initHttp();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 从服务器得到数据
     */
    private void initHttp() {
        RequestParams params = new RequestParams();
        // Posts with no parameters, so the whole city list comes back in one reply.
        HttpHelper.post(context, Urls.cityType, params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        UIHelper.ToastError(context, throwable.toString());
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // On failure the spinner stops and isRefresh is cleared so the user can
                        // pull to retry; the list stays as cleared before the request.
                        swipeRefreshLayout.setRefreshing(false);
                        isRefresh = false;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.e("Test", "城市列表:" + responseString);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ResultConsel result = new ResultConsel();
                        try {
                            result = JSON.parseObject(responseString, ResultConsel.class);
                            if (result.getErrcode() == 0) {
                                JSONArray array = new JSONObject(responseString)
                                        .getJSONArray("data");
                                // Replacing data instead of clearing it keeps it apart from the
                                // adapter's list, so addAll below copies the new cities into what
                                // is shown.
                                data = new ArrayList<CityBean>();
                                for (int i = 0; i < array.length(); i++) {
                                    CityBean bean = JSON.parseObject(
                                            array.getJSONObject(i).toString(),
                                            CityBean.class);
                                    data.add(bean);
                                }
                                // Appends to the adapter's list; onResume and onRefresh clear that
                                // list before each request, so one load shows each city once.
                                myAdapter.getData().addAll(data);
                                myAdapter.notifyDataSetChanged();
                            } else {
                                UIHelper.showToastMsg(context, result.getMsg(),
                                        R.drawable.ic_error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on success, server error and parse exception alike, so a bad
                            // reply never leaves the spinner running or pull-to-refresh locked.
                            swipeRefreshLayout.setRefreshing(false);
                            isRefresh = false;
                        }
                    }

                });
    }

}
