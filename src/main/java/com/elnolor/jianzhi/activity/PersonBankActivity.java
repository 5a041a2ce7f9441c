/*
 * Bank-card verification screen. The "bankcheck" value in the "preferences" store picks the
 * layout: "1" and "3" load the editable form, and any other value loads a read-only view. Each
 * onResume calls GetBalanceBank to fetch the saved account. In the editable states it then chains
 * into GetBankList, which fills the bank spinner and preselects the saved bank. Submitting posts
 * the chosen bank id and account number; on success it stores "2" as the state and closes the
 * screen.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.base.BaseActivity;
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
 * 银行卡认证
 */
public class PersonBankActivity extends BaseUserActivity implements View.OnClickListener{

	/**
	 * Read once in onCreate. PostHttp writes "2" only to preferences, not to this field, so the
	 * new state shows on the next launch.
	 */
	private String bankcheck;
	private BaseActivity activity = this;
	private Context context;
    private BaseApplication application;
    
    //银行列表
    private List<SpinnerBean> data_bank_list;
    
    //返回按钮
	private ImageView PersonUI_back_image;
    //真实姓名
	private TextView PersonUserRealname;
	//银行账号
	private EditText PersonUserBanknum;
	//文件图片
	private ImageView PersonUserBankfilePic;
	//结算银行
	private Spinner BankSelect;
	//提交
	private Button BankUi_dosubmit;
	//已选银行
	private TextView PersonUserBankselectshow;
	//已选银行账号
	private TextView PersonUserBanknumshow;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		//初始化对象
		JianzhiUserInfo = getSharedPreferences("preferences", MODE_PRIVATE);
		// A missing key yields "", which matches none of the states below and so gets the
		// read-only layout.
		bankcheck = JianzhiUserInfo.getString("bankcheck","");
		String realname = JianzhiUserInfo.getString("realname","");//真实姓名
		// With no real name the base-info screen is started on top, but this activity keeps
		// building its own layout underneath.
		if (realname == null || "".equals(realname)) {
			Intent intent_main = new Intent(this,PersonBaseInfoActivity.class);
			startActivity(intent_main);
		}
		//加载布局
		if (bankcheck.equals("1")) {
			setContentView(R.layout.ui_person_bank);
		}else if (bankcheck.equals("2")) {
			setContentView(R.layout.ui_person_bankshow);
		}else if (bankcheck.equals("3")) {
			setContentView(R.layout.ui_person_bank);
		}else {
			setContentView(R.layout.ui_person_bankshow);
		}
		
		context=this;
		this.application = getBaseApplication();
		
		// Must follow setContentView, because every findViewById in initView searches the layout
		// loaded above.
		initView();
		
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		
		data_bank_list = new ArrayList<SpinnerBean>();
		
		//返回按钮
	    PersonUI_back_image = (ImageView) findViewById(R.id.PersonUI_back_image);
	    PersonUI_back_image.setOnClickListener(this);
	    
	    
	    PersonUserRealname = (TextView) findViewById(R.id.PersonUserRealname);
	    
	    String realname = JianzhiUserInfo.getString("realname","");//真实姓名
		PersonUserRealname.setText(realname);
		if (realname == null || "".equals(realname)) {
			Intent intent_main = new Intent(context,PersonBaseInfoActivity.class);
			startActivity(intent_main);
		}
		
		PersonUserBanknum = (EditText) findViewById(R.id.PersonUserBanknum);
		BankSelect = (Spinner) findViewById(R.id.BankSelect);
		
	}

	/**
	 * 加载链接
	 */
	@Override
	protected void onResume() {
		// Running on every resume means coming back from another screen re-fetches the account
		// and, in editable states, the bank list.
		super.onResume();
		
		//可编辑的布局需要提交按钮
		if (bankcheck.equals("1")) {
			//加载结算银行信息
			GetBalanceBank();
			// Only the editable states look up and wire the submit button.
			BankUi_dosubmit = (Button)findViewById(R.id.BankUi_dosubmit);
			BankUi_dosubmit.setOnClickListener(this);
		}else if (bankcheck.equals("2")) {
			//加载结算银行信息
			GetBalanceBank();
		}else if (bankcheck.equals("3")) {
			//加载结算银行信息
			GetBalanceBank();
			BankUi_dosubmit = (Button)findViewById(R.id.BankUi_dosubmit);
			BankUi_dosubmit.setOnClickListener(this);
		}else {
			//加载结算银行信息
			GetBalanceBank();
		}
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.PersonUI_back_image:
			finishMine();
			break;
		case R.id.BankUi_dosubmit:
			PostHttp();
			break;

		default:
			break;
		}
		
	}


	/**
	 * 提交服务器
	 */
	private void PostHttp() {
		// Token and uid are reread from preferences at submit time rather than cached.
		JianzhiUserInfo = getSharedPreferences("preferences", MODE_PRIVATE);
		String access_token = JianzhiUserInfo.getString("access_token","");
		String uid = JianzhiUserInfo.getString("uid","");
		String bankaccount = PersonUserBanknum.getText().toString();
		
		// The placeholder at position 0 carries ID 0, so bankselect is 0 when no bank is chosen,
		// and that is refused like an empty bank.
		int bankselect =  (((SpinnerBean)BankSelect.getSelectedItem()).GetID());
		String bank = bankselect + "";
		
		//判断是否为空
		if(bankaccount == null || "".equals(bankaccount) || !(bankaccount.length() == 16 || bankaccount.length() == 19) || bank == null || "".equals(bank) || bankselect == 0){
			// Invalid input ends here with no request and no message to the user.
			return;
		}
		
		RequestParams params = new RequestParams();
		//参数获取
		params.add("bank", bank);
		params.add("bankaccount", bankaccount);
		params.add("uid", uid);
		params.add("access_token", access_token);
		// The request is asynchronous; the handlers below run after PostHttp has returned.
		HttpHelper.post(context, Urls.BalanceBankPostUrl, params,
			new TextHttpResponseHandler() {

				@SuppressWarnings("static-access")
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					
					ResultConsel result = new ResultConsel();
					try 
					{
						result = JSON.parseObject(responseString, ResultConsel.class);
						// Only the flag "Success" saves state "2" and closes the screen. Any other
						// flag leaves the form as it is with no message, and parse errors are only
						// printed.
						if(result.getFlag().equals("Success")){
							JianzhiUserInfo.edit().putString("bankcheck", "2").commit();
							finishMine();
						}
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
				
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					// Network or HTTP failures show the throwable's text.
					UIHelper.ToastError(context, throwable.toString());
				}
			});
		
	}

	/**
	 * 获取银行账号
	 */
	public void GetBalanceBank(){
		RequestParams params = new RequestParams();
		JianzhiUserInfo = getSharedPreferences("preferences", MODE_PRIVATE);
		String access_token = JianzhiUserInfo.getString("access_token","");
		String uid = JianzhiUserInfo.getString("uid","");
		// uid and token are joined with a leading "&", which relies on Urls.BalanceBankGetUrl
		// already carrying a query string.
		String UrlNew = Urls.BalanceBankGetUrl + "&uid=" + uid + "&access_token=" + access_token;
		HttpHelper.get(context, UrlNew, params, new TextHttpResponseHandler() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				
				ResultConsel result = new ResultConsel();
				try 
				{
					result = JSON.parseObject(responseString, ResultConsel.class);
					// Errcode 0 marks success. The payload from getData() is parsed as an object
					// holding "bankname" and "bankaccount".
					if (result.getErrcode() == 0) {
						JSONObject jsonObject = new JSONObject(result.getData());
						
						// "1" and "3" fill the editable field and load the bank list so the saved bank
						// name can be preselected. Every other value fills the read-only text views,
						// as onCreate loaded the read-only layout for it.
						if (!bankcheck.equals("1") && !bankcheck.equals("3")) {
							PersonUserBankselectshow = (TextView) findViewById(R.id.PersonUserBankselectshow);
							PersonUserBanknumshow = (TextView) findViewById(R.id.PersonUserBanknumshow);
							
							PersonUserBankselectshow.setText(jsonObject.getString("bankname"));
							PersonUserBanknumshow.setText(jsonObject.getString("bankaccount"));
						}
						else {
							//显示
							PersonUserBanknum.setText(jsonObject.getString("bankaccount"));
							// Chaining here lets the bank list preselect the saved bank by its
							// name once that name is known.
							GetBankList(jsonObject.getString("bankname"));
						}
					}else{
						// A non-zero errcode shows the server's message and leaves the fields
						// empty.
						UIHelper.ToastMessage(activity, context, result.getMsg());
					}
				} catch (Exception e) 
				{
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

	/**
	 * 加载所有银行
	 */
	private void GetBankList(final String banks){
		RequestParams params = new RequestParams();
		String UrlNew = Urls.BankGetUrl;
		
		HttpHelper.get(context, UrlNew, params, new TextHttpResponseHandler() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				
				ResultConsel result = new ResultConsel();
				try 
				{
					result = JSON.parseObject(responseString, ResultConsel.class);
					// Clearing first keeps repeated onResume calls from piling up duplicate
					// entries.
					data_bank_list.clear();
					SpinnerBean item_bank = new SpinnerBean(0,"请选择结算银行");
					data_bank_list.add(item_bank);
					// Spinner index of the saved bank. Server item j sits at j + 1 because of the
					// placeholder; for example, a match at j = 2 gives 3. With no match the value
					// stays 0, the placeholder, and with duplicate names the last match wins.
					int selected = 0;
					if (result.getErrcode() == 0) {
						// The raw response is parsed again with org.json to reach the "data" array
						// directly.
						JSONObject jsonObject = new JSONObject(responseString);
						JSONArray dataJsonArr = jsonObject.getJSONArray("data");
						for (int j = 0; j < dataJsonArr.length(); j++) {
							SpinnerBean item = new SpinnerBean(dataJsonArr.getJSONObject(j).getInt("bid"), dataJsonArr.getJSONObject(j).get("bankname").toString());
							data_bank_list.add(item);
							if (dataJsonArr.getJSONObject(j).get("bankname").toString().equals(banks)) {
								selected = j + 1;
							}
						}
					}else{
						UIHelper.ToastMessage(activity, context, result.getMsg());
					}
					// The adapter is built even on a non-zero errcode, so the spinner then holds
					// only the placeholder.
					ArrayAdapter<SpinnerBean> myaAdapterBank = new ArrayAdapter<SpinnerBean>(context,android.R.layout.simple_spinner_item,data_bank_list);
					myaAdapterBank.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					BankSelect.setAdapter(myaAdapterBank);
					
					BankSelect.setSelection(selected, true);
				} catch (Exception e) 
				{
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

	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		  // The back key goes through finishMine, the same path as the back image, and is
		  // consumed.
		  if (keyCode == event.KEYCODE_BACK){
			  finishMine();
			  return true;
		  }else{
			  return super.onKeyDown(keyCode, event);
		  }
	}
	

}
