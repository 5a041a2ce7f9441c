/*
 * Lets the signed-in user ask for a withdrawal of their balance. initView reads the stored balance
 * and a bank check flag from the "preferences" store, shows the balance, and opens the bank
 * details screen when the flag is "1". Every onResume sends two independent GET requests: one
 * stores a warning text and the other fills in the bank account line. The submit button opens a
 * confirm dialog showing that warning. Confirming runs postHttp, which checks the typed amount
 * locally before posting it and opens the withdrawal log on success.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.alert.CustomDialog;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.base.BaseUserActivity;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.model.ResultConsel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.math.BigDecimal;

import org.apache.http.Header;
import org.json.JSONObject;

public class PersonMoneyCashActivity extends BaseUserActivity implements
		View.OnClickListener {

	private BaseApplication application;
	private Context context;
	/**
	 * Balance text read once in initView. It is displayed and is the upper limit postHttp checks
	 * against, and onResume does not reload it.
	 */
	private String money;
	private EditText PersonMoneyCash;
	private TextView PersonMoney;
	private ImageView PersonUI_back_image;

	private Button MoneyCashUi_dosubmit;
	private TextView PersonUi_moneycashlog_btn;

	private TextView PersonMoneyCashBank;
	
	/**
	 * Flag read from the stored preferences; only the value "1" sends the user to
	 * PersonBankActivity.
	 */
	private String bankcheck;
	
	/**
	 * Warning text filled in by the GetWalletWarning callback. It stays null until that response
	 * arrives, and showdialog shows whatever it holds at the moment of the tap.
	 */
	private String WalletWarning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_person_moneycash);
		context = this;

		application = getBaseApplication();

		initView();

	}

	private void initView() {
		
		// Both values default to an empty string when absent, so a missing flag never opens the
		// bank screen.
		JianzhiUserInfo = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		money = JianzhiUserInfo.getString("money", "");
		bankcheck=JianzhiUserInfo.getString("bankcheck", "");
		if(bankcheck.equals("1")){
			UIHelper.showToastMsg(context,"请先填写结算银行信息",R.drawable.ic_error);
			// This screen is not finished here, so leaving the bank screen returns to it, and
			// onResume then reloads the bank line.
			Intent intent= new Intent(context,PersonBankActivity.class);
			startActivity(intent);
		}
		
		PersonMoneyCash = (EditText) findViewById(R.id.PersonMoneyCash);
		PersonMoney = (TextView) findViewById(R.id.PersonMoney);
		PersonMoney.setText(money);

		PersonUI_back_image = (ImageView) findViewById(R.id.PersonUI_back_image);
		PersonUI_back_image.setOnClickListener(this);

		MoneyCashUi_dosubmit = (Button) findViewById(R.id.MoneyCashUi_dosubmit);
		MoneyCashUi_dosubmit.setOnClickListener(this);

		PersonUi_moneycashlog_btn = (TextView) findViewById(R.id.PersonUi_moneycashlog_btn);
		PersonUi_moneycashlog_btn.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running both loads on every resume keeps the warning and bank line current after edits
		// made on another screen. Their callbacks touch different state, so they may complete in
		// either order.
		GetWalletWarning();
		GetBalanceBank();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.PersonUI_back_image:
			finishMine();
			break;
			
		case R.id.PersonUi_moneycashlog_btn:
			intent = new Intent(context, PersonMoneyCashLogActivity.class);
			startActivity(intent);
			break;

		case R.id.MoneyCashUi_dosubmit:
			showdialog();
			break;

		default:
			break;
		}
	}
	
	
	public void showdialog(){
		
		 // Only the positive button reaches postHttp; the negative one just closes the dialog.
		 CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
					customBuilder
							.setTitle("消息确认框")
							.setMessage(WalletWarning)
							.setNegativeButton(
									"取消",
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.cancel();
										}
									})
							.setPositiveButton(
									"确认",
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.cancel();
											postHttp();

										}
									});

					customBuilder.create().show();
				}

	
	private void postHttp() {
		// Smallest amount allowed. An amount equal to 10 passes, because only a compareTo result
		// below zero is rejected.
		BigDecimal minmoney = BigDecimal.valueOf(Double.valueOf("10"));
		// Double.valueOf needs the stored money to be numeric text; an empty stored value counts as
		// a balance of 0.
		BigDecimal usermoney = BigDecimal.valueOf(Double.valueOf("".equals(money) ? "0" : money));
		RequestParams params = new RequestParams();
		JianzhiUserInfo = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		String access_token = JianzhiUserInfo.getString("access_token", "");
		String uid = JianzhiUserInfo.getString("uid", "");
		String cashmoney = PersonMoneyCash.getText().toString();
		
		// Accepts digits with at most one dot after them: "12.5" and "12." pass, while "", ".5",
		// "-3" and "1,000" are rejected before any parsing.
		Boolean cpass = cashmoney.matches("[0-9]+\\.?[0-9]*");
		if (!cpass) {
			UIHelper.showToastMsg(context,"提现金额错误",R.drawable.ic_error);
		}else{
			
			// Example with a stored balance of "50": "9.5" fails the minimum, "60" exceeds the
			// balance, and "20" is posted.
			BigDecimal cashmoney1 = BigDecimal.valueOf(Double.valueOf(cashmoney));

			if (cashmoney1.compareTo(minmoney) < 0) {
				UIHelper.showToastMsg(context,"提现金额必须大于10元",R.drawable.ic_error);
			}else{	
	
				if (usermoney.compareTo(cashmoney1) < 0) {
					UIHelper.showToastMsg(context,"提现金额不能大于帐号余额",R.drawable.ic_error);
				}else{		
		
						params.add("uid", uid);
						params.add("access_token", access_token);
						// The typed text is sent as it stands, not the parsed value, so "20."
						// reaches the server unchanged.
						params.add("cashmoney", cashmoney);
		
						HttpHelper.post(context, Urls.CashPostUrl, params,
								new TextHttpResponseHandler() {
		
		

									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											String responseString) {
		
										ResultConsel result = new ResultConsel();
										try {
											result = JSON.parseObject(
													responseString,
													ResultConsel.class);
		
											// The flag must equal "Success" exactly. A null flag
											// throws NullPointerException, which the catch below
											// only logs, with no message to the user.
											if (result.getFlag().equals("Success")) {
		
												Toast.makeText(context,
														result.getMsg(),Toast.LENGTH_SHORT)
														.show();
		
												// 跳转到提现记录页面
		
												Intent intent = new Intent(
														context,
														PersonMoneyCashLogActivity.class);
												// The log screen opens on top of this one, which
												// stays on the back stack.
												startActivity(intent);
		
											} else {
												UIHelper.showToastMsg(context,result.getMsg(),R.drawable.ic_error);
											}
										} catch (Exception e) {
											// 解析json出错
											e.printStackTrace();
										}
		
									}
		
									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											String responseString,
											Throwable throwable) {
		
										// Network and HTTP failures show the throwable's text
										// rather than a server message.
										UIHelper.ToastError(context, throwable.toString());
									}
								});
					}
				}
			}
		}


	public void GetBalanceBank() {

		RequestParams params = new RequestParams();
		JianzhiUserInfo = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		String access_token = JianzhiUserInfo.getString("access_token", "");
		String uid = JianzhiUserInfo.getString("uid", "");
		// The parameters are joined with "&", so the base URL is expected to already contain a
		// query part.
		String UrlNew = Urls.BalanceBankGetUrl + "&uid=" + uid
				+ "&access_token=" + access_token;
		HttpHelper.get(context, UrlNew, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {

				ResultConsel result = new ResultConsel();
				try {
					result = JSON.parseObject(responseString,
							ResultConsel.class);
					if (result.getErrcode() == 0) {

						// The data field holds JSON object text, and bankinfo and bankaccount are
						// shown on two lines. A missing key throws, is only logged, and leaves the
						// view unchanged.
						JSONObject json = new JSONObject(result.getData());
						PersonMoneyCashBank = (TextView) findViewById(R.id.PersonMoneyCashBank);
						PersonMoneyCashBank.setText(json.getString("bankinfo")
								+ "\n" + json.getString("bankaccount"));

					} else {
						UIHelper.showToastMsg(context,result.getMsg(),R.drawable.ic_error);

					}
				} catch (Exception e) {
					// 解析json出错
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

	public void GetWalletWarning() {

		RequestParams params = new RequestParams();
		JianzhiUserInfo = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		String access_token = JianzhiUserInfo.getString("access_token", "");
		String uid = JianzhiUserInfo.getString("uid", "");
		String UrlNew = Urls.WalletWarningUrl + "&uid=" + uid
				+ "&access_token=" + access_token;
		HttpHelper.get(context, UrlNew, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {

				ResultConsel result = new ResultConsel();
				try {
					result = JSON.parseObject(responseString,
							ResultConsel.class);
					if (result.getErrcode() == 0) {

						JSONObject json = new JSONObject(result.getData());
						// Stored for the next showdialog call; nothing is shown on screen here.
						WalletWarning = json.getString("warning");

					} else {
						UIHelper.showToastMsg(context,result.getMsg(),R.drawable.ic_error);

					}
				} catch (Exception e) {
					// 解析json出错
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back goes through finishMine, and the method returns false instead of passing the key to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finishMine();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}


}
