/*
 * Shows the signed-in user's invitation QR code. onCreate inflates the layout, wires the back
 * image, then calls initHttp, which sends one GET built from the uid and access_token stored in
 * the "preferences" shared preferences and passes the returned image path to ImageLoader. A
 * nonzero errcode shows the server message as a toast, and a transport failure shows the
 * throwable's text; in both cases the image view stays empty.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.base.BaseUserActivity;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.model.ResultConsel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONObject;

public class PersonInviterQrcodeActivity extends BaseUserActivity implements View.OnClickListener
{
	private BaseApplication application;
	private Context context;
	private ImageView PersonUI_inviter_qrcode,PersonUI_back_image;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_person_inviter_qrcode);
		context=this;
		application=getBaseApplication();
		initView();
		initHttp();
	}
	private void initView()
	{
		PersonUI_back_image=(ImageView)findViewById(R.id.PersonUI_back_image);
		PersonUI_back_image.setOnClickListener(this);
		PersonUI_inviter_qrcode=(ImageView)findViewById(R.id.PersonUI_inviter_qrcode);
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.PersonUI_back_image:
			finish();
			break;
		}
	}
	public void initHttp()
	{
		RequestParams params = new RequestParams();
		// Both values fall back to the empty string when nothing is stored, and they are appended
		// to the query as they are.
		JianzhiUserInfo=getSharedPreferences("preferences",Context.MODE_PRIVATE);
		String access_token=JianzhiUserInfo.getString("access_token", "");
		String uid=JianzhiUserInfo.getString("uid", "");
		
		String InviterUrlNew=Urls.InviterShareUrl+"&uid="+uid+"&access_token="+access_token;
		HttpHelper.get(context, InviterUrlNew, params,
				new TextHttpResponseHandler()
				{
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString)
					{
						ResultConsel resultConsel = new ResultConsel();
						try
						{
							resultConsel = JSON.parseObject(
									responseString, ResultConsel.class);
							if (resultConsel.getErrcode() == 0)
							{
								// The data field arrives as a JSON string and is parsed a second
								// time here; a missing qrcode_path key throws JSONException, which
								// the catch below only prints.
								JSONObject jsonObject=new JSONObject(resultConsel.getData());
								String filePath= jsonObject.getString("qrcode_path");
								ImageLoader.getInstance().displayImage(filePath, PersonUI_inviter_qrcode);
							} else
							{
								UIHelper.showToastMsg(context,
										resultConsel.getMsg(),
										R.drawable.ic_error);
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable)
					{
						UIHelper.ToastError(
								context, throwable.toString());
					}

				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key calls finishMine and returns false instead of taking the default handling;
		// every other key goes to the superclass.
		boolean value=true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishMine();
			value = false;
			break;
		default:
			value = super.onKeyDown(keyCode, event);
			break;
		}
		return value;
	}
}
