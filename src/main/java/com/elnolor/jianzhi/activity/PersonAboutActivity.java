/*
 * Shows the about screen from the ui_person_about layout. It can be closed two ways: the back
 * image calls finish() directly, while the hardware back key goes through the base class's
 * finishMine().
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.base.BaseUserActivity;

/**
 * 关于软件
 */
public class PersonAboutActivity extends BaseUserActivity implements View.OnClickListener{

	
	private Context context;
    private BaseApplication application;
    //返回按钮
	private ImageView PersonUI_back_image;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ui_person_about);
		context=this;
		this.application = getBaseApplication();
		
		initView();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		//返回按钮
	    PersonUI_back_image = (ImageView) findViewById(R.id.PersonUI_back_image);
	    // The activity itself is the listener, so taps reach onClick below, which dispatches on
	    // the view id.
	    PersonUI_back_image.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.PersonUI_back_image:
            finish();
			break;

		default:
			break;
		}
		
	}


	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		  // Only the back key is consumed; returning true stops the default back handling, and
		  // every other key falls through to the superclass.
		  if (keyCode == event.KEYCODE_BACK){
			  finishMine();
			  return true;
		  }else{
			  return super.onKeyDown(keyCode, event);
		  }
	}


}
