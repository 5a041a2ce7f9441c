/*
 * Shows the user's balance as stored under "money" in the "preferences" SharedPreferences and
 * links to the money log and cash-out screens. The balance is read once when initView runs from
 * onCreate, so the shown amount does not change while this screen stays open; the back image and
 * the back key both leave through finishMine.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.base.BaseUserActivity;

public class PersonMoneyActivity extends BaseUserActivity implements View.OnClickListener{

	private Context context;
	private BaseApplication application;
	private ImageView PersonUI_back_image;
	private Button MoneyUi_dosubmit;
	private TextView PersonUi_moneylog_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_person_money);
		context = this;
		application = getBaseApplication();
		initView();

	}

	private void initView() {
		PersonUI_back_image = (ImageView) findViewById(R.id.PersonUI_back_image);
		PersonUI_back_image.setOnClickListener(this);
		MoneyUi_dosubmit = (Button) findViewById(R.id.MoneyUi_dosubmit);
		MoneyUi_dosubmit.setOnClickListener(this);
		PersonUi_moneylog_btn = (TextView) findViewById(R.id.PersonUi_moneylog_btn);		
		PersonUi_moneylog_btn.setOnClickListener(this);
		
		
		JianzhiUserInfo = getSharedPreferences("preferences",
				Context.MODE_PRIVATE);
		// An absent value gives an empty string, so the label shows only the ￥ sign.
		String money = JianzhiUserInfo.getString("money", "");
		
		TextView PersonUi_money = (TextView) findViewById(R.id.PersonUi_money);
		PersonUi_money.setText("￥"+money);
	}

	@Override
	public void onClick(View v) {
		// One Intent variable serves both navigation cases; the back case leaves through
		// finishMine instead.
		Intent intent;
		switch (v.getId()) {
		case R.id.PersonUI_back_image:
			finishMine();
			break;
		case R.id.PersonUi_moneylog_btn:
			intent = new Intent(context,PersonMoneyLogActivity.class);
			startActivity(intent);
			break;
		case R.id.MoneyUi_dosubmit:
			intent = new Intent(context,PersonMoneyCashActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and routed to finishMine, the same as the back image.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishMine();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
