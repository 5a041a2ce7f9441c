/*
 * Shows the user's account records as a paged list. The list reloads from page 1 on every resume
 * and on pull-to-refresh, and each tap on the footer adds the next page. Every load goes through
 * initHttp, which requests the page held in showPage, appends the parsed records to data and picks
 * a footer state through setFooterType. The isRefresh flag is raised before a load and cleared
 * once its answer is handled, and onRefresh uses it to refuse a pull while a request is pending.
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
import com.elnolor.jianzhi.adapter.AccountLogAdapter;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.base.BaseUserActivity;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.model.AccountLogBean;
import com.elnolor.jianzhi.model.GlobalConfig;
import com.elnolor.jianzhi.model.ResultConsel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帐户记录
 */
public class PersonMoneyLogActivity extends BaseUserActivity implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Shows one row per AccountLogBean through myAdapter, with the footer row added in initView
     * below them.
     */
    private ListView myList;
    private AccountLogAdapter myAdapter;

    private Context context;

    private ImageView backImg;

    private SwipeRefreshLayout swipeRefreshLayout;// 下拉刷新控件

    /**
     * Row under the list whose five child layouts setFooterType switches so that one load state
     * shows at a time.
     */
    private View footerView;

    /**
     * True while a page request is in flight. onRefresh ignores a pull while it is true. onResume
     * sets it to true, and it is set back to false once the answer, success or failure, has been
     * handled.
     */
    private boolean isRefresh = true;// 为true时正在加载，不允许刷新

    /**
     * Handed to AccountLogAdapter when it is created; onSuccess appends each page's records here
     * and then notifies the adapter.
     */
    private List<AccountLogBean> data;// 列表数据

    /**
     * 1-based page number sent as the page query parameter. onResume and onRefresh reset it to 1,
     * a footer tap raises it, and a failed request lowers it again.
     */
    private int showPage = 1; // 页码

    /**
     * Child views of footerView: setFooterType(n) makes footerViewType0(n+1) visible, so type 1
     * shows the second of them.
     */
    private View footerViewType01;
    private View footerViewType02;
    private View footerViewType03;
    private View footerViewType04;
    private View footerViewType05;
    private RelativeLayout footer_Layout;
    private BaseApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_person_moneylog);
        this.context = this;
        application = getBaseApplication();
        // Created before initView so that the adapter built there receives a non-null list.
        data = new ArrayList<AccountLogBean>();
        initView();
    }

    private void initView() {

        backImg = (ImageView) findViewById(R.id.PersonUI_back_image);
        footerView = LayoutInflater.from(context).inflate(R.layout.new_footer_item, null);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.Layout_moneylogswipeParentLayout_10);
        myList = (ListView) findViewById(R.id.Layout_moneylogswipeListView_10);
        // Added before setAdapter at the end of initView, because on older Android releases
        // ListView accepts footers only before an adapter is set.
        myList.addFooterView(footerView);
        footerViewType01 = footerView.findViewById(R.id.footer_Layout_type01);
        footerViewType02 = footerView.findViewById(R.id.footer_Layout_type02);
        footerViewType03 = footerView.findViewById(R.id.footer_Layout_type03);
        footerViewType04 = footerView.findViewById(R.id.footer_Layout_type04);
        footerViewType05 = footerView.findViewById(R.id.footer_Layout_type05);
        footer_Layout = (RelativeLayout) findViewById(R.id.footer_Layout);
        // 设置刷新方法
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setColorScheme(android.R.color.holo_green_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // 监听事件

        backImg.setOnClickListener(this);
        footer_Layout.setOnClickListener(this);
        // 设置适配器
        myAdapter = new AccountLogAdapter(context, data);
        myList.setAdapter(myAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Blocks pull-to-refresh until the answer clears the flag.
        isRefresh = true;
        // Empties the shown rows before page 1 is requested, so rows from the previous visit are
        // not followed by a second copy of page 1.
        if (data.size() != 0) {
            myAdapter.getData().clear(); // 清空数据
            myAdapter.notifyDataSetChanged(); // 更新数据
        }
        showPage = 1;
        initHttp();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is routed to finishMine, and returning false reports the key as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishMine();
            return false;
        } else
            return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        showPage = 1;
        // With no load pending, the rows are emptied, the flag is raised and page 1 is requested.
        // Otherwise only the indicator started by the pull is stopped, and the pending request
        // carries on.
        if (!isRefresh) {
            if (data.size() != 0) {
                myAdapter.getData().clear();
                myAdapter.notifyDataSetChanged();
            }
            isRefresh = true;
            initHttp();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Requests the page after the last one loaded, and its rows are appended to those
            // already shown; for example, after page 1 a tap sends page=2.
            case R.id.footer_Layout:
                showPage++;
                initHttp();
                break;
            case R.id.PersonUI_back_image:
                finishMine();
                break;
            default:
                break;
        }

    }

    /**
     * Shows the loading footer, then sends a GET for page showPage with the stored uid and
     * access_token, each falling back to an empty string. The query is appended to
     * Urls.AccountLogUrl as text, so with showPage 2 the URL ends in &page=2&pagesize= followed by
     * GlobalConfig.PAGE_SIZE; the RequestParams object stays empty.
     */
    private void initHttp() {
        setFooterType(1);
        RequestParams params = new RequestParams();
        // Assigns the JianzhiUserInfo field inherited from the base activity, and reads it again
        // on every call.
        JianzhiUserInfo = this.getSharedPreferences("preferences",
                Context.MODE_PRIVATE);
        String access_token = JianzhiUserInfo.getString("access_token", "");
        String uid = JianzhiUserInfo.getString("uid", "");
        String UrlNew = Urls.AccountLogUrl + "&uid=" + uid
                + "&access_token=" + access_token + "&page=" + showPage
                + "&pagesize=" + GlobalConfig.PAGE_SIZE;
        HttpHelper.get(context, UrlNew, params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        // The failed page is stepped back, so a tap on the footer loads it again.
                        showPage--;
                        // Shows the fourth footer view, then clears the indicator and the busy
                        // flag so that a pull can start again.
                        setFooterType(3);
                        swipeRefreshLayout.setRefreshing(false);
                        isRefresh = false;
                        UIHelper.ToastError(context, throwable.toString());
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        ResultConsel result = new ResultConsel();
                        try {
                            // fastjson reads only the envelope fields here; the data array is
                            // parsed separately with org.json below.
                            result = JSON.parseObject(responseString, ResultConsel.class);
                            if (result.getErrcode() == 0) {
                                JSONObject object = new JSONObject(responseString);

                                JSONArray arr = object.getJSONArray("data");
                                // Each element is turned back into a JSON string, mapped to
                                // AccountLogBean and appended after the rows of earlier pages.
                                for (int i = 0; i < arr.length(); i++) {
                                    AccountLogBean bean = JSON.parseObject(
                                            arr.getJSONObject(i).toString(),
                                            AccountLogBean.class);
                                    data.add(bean);
                                }
                                myAdapter.notifyDataSetChanged();

                                // The footer depends on the page's size. No rows on page 1 shows
                                // the fifth view, fewer rows than GlobalConfig.PAGE_SIZE on any
                                // page shows the third, and a full page shows the first so that
                                // another page can be asked for. If PAGE_SIZE were 10, a page 2
                                // with 4 rows would take the third branch. The returns still run
                                // the finally block.
                                if (arr.length() == 0 && showPage == 1) {
                                    setFooterType(4);
                                    return;
                                } else if (arr.length() < GlobalConfig.PAGE_SIZE && showPage == 1) {
                                    setFooterType(2);
                                    return;
                                } else if (arr.length() < GlobalConfig.PAGE_SIZE) {
                                    setFooterType(2);
                                    return;
                                } else if (arr.length() == GlobalConfig.PAGE_SIZE) {
                                    setFooterType(0);
                                }

                            } else {
                                // A nonzero errcode shows the server message, and no rows are
                                // added.
                                UIHelper.showToastMsg(context,
                                        result.getMsg(), R.drawable.ic_error);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after every outcome of the try, including the early returns and
                            // caught exceptions, so the indicator and isRefresh are reset after
                            // each handled answer.
                            swipeRefreshLayout.setRefreshing(false);
                            isRefresh = false;
                        }

                    }

                });

    }

    // 设置尾部状态
    private void setFooterType(int type) {

        // Type n shows the (n+1)-th footer child and hides the other four. Type 0 follows a full
        // page, 1 a pending request, 2 a short page, 3 a failure and 4 an empty page 1; any other
        // value changes nothing.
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
            default:
                break;
        }
    }

    // 让footer显示出来
    private void setFooterVisibility() {
        // Toggles the whole footer row, unlike setFooterType, which only switches among its
        // children; each of these two helpers changes visibility only from the opposite state.
        if (footerView.getVisibility() == View.GONE) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    // 让footer隐藏
    private void setFooterGone() {
        if (footerView.getVisibility() == View.VISIBLE) {
            footerView.setVisibility(View.GONE);
        }
    }
}
