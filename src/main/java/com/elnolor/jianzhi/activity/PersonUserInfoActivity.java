/*
 * Shows the signed-in user's profile from locally stored preferences and links to the base-info,
 * bank and complaint pages. Values are read in onResume rather than onCreate, so changes saved on
 * those pages appear on return. With no uid or token, the page sends the user to LoginActivity and
 * closes.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.base.BaseUserActivity;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人信息
 */
public class PersonUserInfoActivity extends BaseUserActivity implements View.OnClickListener {

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_person_userinfo);
		context = this;
		findViewById(R.id.PersonUI_back_image).setOnClickListener(this);
		findViewById(R.id.UserInfo_baseinfo).setOnClickListener(this);
		findViewById(R.id.UserInfo_bank).setOnClickListener(this);
		findViewById(R.id.UserInfo_complaint).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JianzhiUserInfo = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		// 未登录：去登录并关闭本页
		if ("".equals(JianzhiUserInfo.getString("uid", "")) || "".equals(JianzhiUserInfo.getString("access_token", ""))) {
			UIHelper.goToAct(context, LoginActivity.class);
			finishMine();
			// Returning here keeps the views below from being filled for a page that is closing.
			return;
		}
		String headimgurl = JianzhiUserInfo.getString("headimgurl", "");
		ImageView head = (ImageView) findViewById(R.id.UserInfo_head);
		// An empty stored URL shows the bundled default head image; otherwise ImageLoader loads
		// the URL into the view.
		if ("".equals(headimgurl)) {
			head.setImageResource(R.drawable.me_head_bg);
		} else {
			ImageLoader.getInstance().displayImage(headimgurl, head);
		}
		// The display name falls back from realname to indexname when realname is empty. teleno,
		// dengji and xinyong are shown as stored, or empty if missing.
		String name = JianzhiUserInfo.getString("realname", "");
		((TextView) findViewById(R.id.UserInfo_name)).setText(
				"".equals(name) ? JianzhiUserInfo.getString("indexname", "") : name);
		((TextView) findViewById(R.id.UserInfo_tel)).setText(JianzhiUserInfo.getString("teleno", ""));
		((TextView) findViewById(R.id.UserInfo_dengji)).setText(JianzhiUserInfo.getString("dengji", ""));
		((TextView) findViewById(R.id.UserInfo_xinyong)).setText(JianzhiUserInfo.getString("xinyong", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.PersonUI_back_image:
			finishMine();
			break;
		case R.id.UserInfo_baseinfo:
			UIHelper.goToAct(context, PersonBaseInfoActivity.class);
			break;
		case R.id.UserInfo_bank:
			UIHelper.goToAct(context, PersonBankActivity.class);
			break;
		case R.id.UserInfo_complaint:
			UIHelper.goToAct(context, PersonComplaintActivity.class);
			break;
		default:
			break;
		}
	}
}
