/*
 * Lets the user pick one of the point amounts offered by the server and submit it for exchange.
 * initView fills the spinner with a placeholder whose id is 0, then getHttp fetches the offered
 * amounts and appends them to data_list. postHttp reads the chosen item's id and posts it with the
 * stored uid and access_token. A placeholder selection is rejected before any request, and a
 * successful exchange opens PersonPointsLogActivity.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.base.BaseUserActivity;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.model.ResultConsel;
import com.elnolor.jianzhi.model.SpinnerBean;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的积分兑换
 * */
public class PersonPointsExchangeActivity extends BaseUserActivity implements
        View.OnClickListener {

    private Context context;
    private ImageView PersonUI_back_image;
    private Button PointsExchangeUi_dosubmit; // 兑换
    /**
     * Holds SpinnerBean items whose id is the point amount that postHttp sends.
     */
    private Spinner ExchengPointsNum;// 要兑换的积分
    private BaseApplication application;

    private ArrayAdapter<String> arr_adapter;
    /**
     * Backing list of the spinner's adapter. Index 0 holds the placeholder with id 0, and getHttp
     * appends the server options after it; nothing here removes items.
     */
    private List<SpinnerBean> data_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_person_points_exchange);
        this.context = this;
        application = getBaseApplication();
        initView();

    }

    private void initView() {

        ExchengPointsNum = (Spinner) findViewById(R.id.ExchengPointsNum);
        data_list = new ArrayList<SpinnerBean>();
        // Id 0 stands for "nothing chosen" in postHttp, so the spinner's default first selection
        // cannot be submitted.
        SpinnerBean bean = new SpinnerBean(0, "请选择积分转现数量");
        data_list.add(bean);
        // The options arrive asynchronously and are appended to data_list after the adapter below
        // has been set, which is then notified.
        getHttp();

        // ArrayAdapter renders each SpinnerBean through its toString(), so the label shown depends
        // on that method.
        ArrayAdapter<SpinnerBean> myaaAdapter = new ArrayAdapter<SpinnerBean>(
                this, android.R.layout.simple_spinner_item, data_list);
        myaaAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ExchengPointsNum.setAdapter(myaaAdapter);

        JianzhiUserInfo = this.getSharedPreferences("preferences",
                Context.MODE_PRIVATE);
        // The balance comes from the stored string, and an exchange made here does not refresh it.
        String points = JianzhiUserInfo.getString("points", "");
        TextView PersonPoints = (TextView) findViewById(R.id.PersonPoints);
        PersonPoints.setText(points);

        PersonUI_back_image = (ImageView) findViewById(R.id.PersonUI_back_image);
        PersonUI_back_image.setOnClickListener(this);
        PointsExchangeUi_dosubmit = (Button) findViewById(R.id.PointsExchangeUi_dosubmit);
        PointsExchangeUi_dosubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.PersonUI_back_image:
                this.finish();
                break;
            case R.id.PointsExchangeUi_dosubmit:
                postHttp();
                break;

            default:
                break;
        }
    }

    /**
     * Sends the selected amount as a form POST to Urls.PointExchangePostUrl, unlike getHttp, which
     * puts uid and access_token in the URL.
     */
    private void postHttp() {
        RequestParams params = new RequestParams();
        JianzhiUserInfo = this.getSharedPreferences("preferences",
                Context.MODE_PRIVATE);
        String access_token = JianzhiUserInfo.getString("access_token", "");
        String uid = JianzhiUserInfo.getString("uid", "");

        // getSelectedItem has an item to return because data_list keeps the placeholder. The id is
        // the zxpoints value of the chosen option, so an option with zxpoints 100 posts
        // points=100.
        int points = ((SpinnerBean) ExchengPointsNum.getSelectedItem()).GetID();

        if (points == 0) {
            UIHelper.showToastMsg(context, "请选择要兑换的积分",
                    R.drawable.ic_error);
        } else {
            params.add("uid", uid);
            params.add("access_token", access_token);
            params.add("points", points + "");
            HttpHelper.post(context, Urls.PointExchangePostUrl, params,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            ResultConsel result = new ResultConsel();
                            try {
                                result = JSON.parseObject(responseString,
                                        ResultConsel.class);
                                // Success here is judged by the flag text "Success", whereas
                                // getHttp checks errcode. Any other flag shows the server message
                                // and stays on this screen.
                                if (result.getFlag().equals("Success")) {
                                    Toast.makeText(context, result.getMsg(),
                                            Toast.LENGTH_SHORT).show();
                                    // The log screen is started on top of this one, and this
                                    // activity is not finished.
                                    Intent intent = new Intent(context, PersonPointsLogActivity.class);
                                    startActivity(intent);
                                } else {
                                    UIHelper.showToastMsg(context,
                                            result.getMsg(),
                                            R.drawable.ic_error);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            UIHelper.ToastError(context, throwable.toString());

                        }
                    });
        }
    }

    /**
     * Fetches the exchange options only once, from initView; a failed or error answer is not
     * retried, so the spinner keeps just the placeholder.
     */
    private void getHttp() {
        RequestParams params = new RequestParams();
        JianzhiUserInfo = this.getSharedPreferences("preferences",
                Context.MODE_PRIVATE);
        String access_token = JianzhiUserInfo.getString("access_token", "");
        String uid = JianzhiUserInfo.getString("uid", "");
        String UrlNew = Urls.PointExchangeUrl + "&uid=" + uid
                + "&access_token=" + access_token;

        HttpHelper.get(context, UrlNew, params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        UIHelper.ToastError(context, throwable.toString());
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        ResultConsel result = new ResultConsel();
                        try {
                            // fastjson reads errcode and msg here, while org.json reads the data
                            // array below.
                            result = JSON.parseObject(responseString, ResultConsel.class);
                            if (result.getErrcode() == 0) {
                                JSONObject object = new JSONObject(responseString);

                                JSONArray arr = object.getJSONArray("data");
                                for (int i = 0; i < arr.length(); i++) {
                                    // zxpoints becomes the id sent on submit and zxinfo the
                                    // option's text. org.json's getInt throws JSONException when
                                    // zxpoints is absent or not a number, which ends the loop in
                                    // the catch below.
                                    SpinnerBean bean = new SpinnerBean(arr.getJSONObject(i).getInt("zxpoints"), arr.getJSONObject(i).get("zxinfo").toString());
                                    data_list.add(bean);
                                }
                                ((ArrayAdapter<?>) ExchengPointsNum.getAdapter()).notifyDataSetChanged();
                            } else {
                                // A nonzero errcode shows the server message, and the spinner
                                // keeps only the placeholder.
                                UIHelper.showToastMsg(context,
                                        result.getMsg(), R.drawable.ic_error);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

}
