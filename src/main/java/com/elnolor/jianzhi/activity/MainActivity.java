/*
 * Hosts four bottom tabs that swap their fragments into one container, and keeps the device
 * location and the chosen city in shared preferences. onCreate starts a Baidu LocationClient whose
 * listener stores each fix as latitude and longitude strings. It also creates all four fragments
 * once and opens tab 0. Tab clicks go through setTabBackground, which adjusts the title bar and
 * calls replaceFragment. The field hide remembers the fragment on screen so the next switch can
 * hide it instead of removing it. The city label comes from SetCityActivity's result or the
 * SaveCityMessage singleton, and onDestroy stops the location client and detaches its listener.
 */
package com.elnolor.jianzhi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.base.BaseFragmentActivity;
import com.elnolor.jianzhi.core.common.SharedPrefsUtil;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.fragment.HomeAlterFragment;
import com.elnolor.jianzhi.fragment.MessageFragment;
import com.elnolor.jianzhi.fragment.PartTimeFragment;
import com.elnolor.jianzhi.fragment.PersonFragment;
import com.elnolor.jianzhi.model.SaveCityMessage;

/**校园中介—主页
 *
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener{
	/**
	 * Initialised with the activity itself at construction; it serves as the Context for intents,
	 * preferences and the location listener.
	 */
	private Context context = MainActivity.this;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static boolean isForeground = false;

	private RelativeLayout titleLayout;
	private ImageView searchImg;
	private TextView titleText,locationLayout,ic_tabHome,ic_tabPartTime,ic_tabMessage,ic_tabPerson;
	/**
	 * The fragment currently visible in the container; null until the first tab opens, then
	 * updated on each switch.
	 */
	private Fragment hide;
	private PartTimeFragment partTimeFragment;
	private HomeAlterFragment homeFragment;
	private MessageFragment mssageFragment;
	private PersonFragment personFragment;
	private LayoutInflater mInflater;
	private MessageReceiver mMessageReceiver;
	LocationClient mLocClient;
    /**
     * Created with the activity, so the same instance is registered in initView and unregistered
     * in onDestroy.
     */
    public MyLocationListenner myListener = new MyLocationListenner(); // 注册监听动作

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_main);
		initView();
		initTab();
	}

	private void initView() {
		/*注册定位服务*/
		mLocClient = new LocationClient(this);  
        mLocClient.registerLocationListener(myListener);   // 注册监听函数
        
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开GPS
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setPriority(2);
        // The scan span is in milliseconds, so 1000 * 30 asks for a fix every 30 000 ms, that is
        // every 30 seconds, while the client runs.
        option.setScanSpan(1000 * 30); // 单位：毫秒
        mLocClient.setLocOption(option);
        mLocClient.start();
		
		mInflater = LayoutInflater.from(context);
		titleLayout = (RelativeLayout) findViewById(R.id.mainUI_titleLayout);
		titleText = (TextView) findViewById(R.id.mainUI_titleText);
		locationLayout = (TextView) findViewById(R.id.mainUI_location);
		searchImg = (ImageView) findViewById(R.id.mainUI_search);
		locationLayout.setOnClickListener(this);
		searchImg.setOnClickListener(this);
		ic_tabHome = (TextView) findViewById(R.id.mainUI_bottomLayout_layout01);
		ic_tabPartTime = (TextView) findViewById(R.id.mainUI_bottomLayout_layout02);
		ic_tabMessage = (TextView) findViewById(R.id.mainUI_bottomLayout_layout03);
		ic_tabPerson = (TextView) findViewById(R.id.mainUI_bottomLayout_layout04);
		
		// All four fragments are built once here and reused; tab switches show or hide them rather
		// than creating new instances.
		homeFragment = new HomeAlterFragment();
		partTimeFragment = new PartTimeFragment();
		mssageFragment = new MessageFragment();
		personFragment = new PersonFragment();

		ic_tabHome.setOnClickListener(this);
		ic_tabPartTime.setOnClickListener(this);
		ic_tabMessage.setOnClickListener(this);
		ic_tabPerson.setOnClickListener(this);
	}

	/**
	 * Opens the home tab on start; hide is still null, so nothing is hidden on this first call.
	 */
	private void initTab(){
		setTabBackground(0);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.mainUI_location:
			intent = new Intent(context,SetCityActivity.class);
			startActivityForResult(intent,0);
			break;
		case R.id.mainUI_search:
			UIHelper.goToAct(context, SearchWorkActivity.class);
			break;
		case R.id.mainUI_bottomLayout_layout01:
			setTabBackground(0);
			break;
		case R.id.mainUI_bottomLayout_layout02:
			setTabBackground(1);
			break;
		case R.id.mainUI_bottomLayout_layout03:
			setTabBackground(2);
			break;
		case R.id.mainUI_bottomLayout_layout04:
			setTabBackground(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps 0 to 3 to home, part-time, message and person. Tabs 0 to 2 show the title bar with
	 * their own text, only tab 0 shows the city label and search icon, and tab 3 hides the whole
	 * title bar. Exactly one tab view ends up selected, and values outside 0 to 3 change nothing.
	 */
	private void setTabBackground(int type){
		switch (type) {
		case 0:
			titleLayout.setVisibility(View.VISIBLE);
			titleText.setText("001兼职");
			titleText.setVisibility(View.VISIBLE);
			locationLayout.setVisibility(View.VISIBLE);
			searchImg.setVisibility(View.VISIBLE);
			replaceFragment(homeFragment,R.id.mainUI_middleLayout);
			ic_tabHome.setSelected(true);
			ic_tabPartTime.setSelected(false);
			ic_tabMessage.setSelected(false);
			ic_tabPerson.setSelected(false);
			hide = homeFragment;
			break;
		case 1:
			titleLayout.setVisibility(View.VISIBLE);
			titleText.setText("兼职");
			titleText.setVisibility(View.VISIBLE);
			locationLayout.setVisibility(View.GONE);
			searchImg.setVisibility(View.GONE);
			replaceFragment(partTimeFragment,R.id.mainUI_middleLayout);
			ic_tabHome.setSelected(false);
			ic_tabPartTime.setSelected(true);
			ic_tabMessage.setSelected(false);
			ic_tabPerson.setSelected(false);
			hide = partTimeFragment;
			break;
		case 2:
			titleLayout.setVisibility(View.VISIBLE);
			titleText.setText("消息");
			titleText.setVisibility(View.VISIBLE);
			locationLayout.setVisibility(View.GONE);
			searchImg.setVisibility(View.GONE);
			replaceFragment(mssageFragment,R.id.mainUI_middleLayout);
			ic_tabHome.setSelected(false);
			ic_tabPartTime.setSelected(false);
			ic_tabMessage.setSelected(true);
			ic_tabPerson.setSelected(false);
			hide = mssageFragment;
			break;
		case 3:
			titleLayout.setVisibility(View.GONE);
			replaceFragment(personFragment,R.id.mainUI_middleLayout);
			ic_tabHome.setSelected(false);
			ic_tabPartTime.setSelected(false);
			ic_tabMessage.setSelected(false);
			ic_tabPerson.setSelected(true);
			hide = personFragment;
			break;
		default:
			break;
		}
	}

	/**
	 * Adds a fragment the first time and shows it after that, hiding the previous one. Trace: tab
	 * 0 then tab 1 adds home, then adds part-time and hides home; going back to tab 0 shows home
	 * and hides part-time. Clicking the current tab again only shows it, because replace equals
	 * hide.
	 */
	private void replaceFragment(Fragment replace, int containerViewId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if(replace.isAdded()){
			ft.show(replace);
		}else{
			ft.add(containerViewId,replace);
		}
			if (hide != null && hide.isAdded()) {
				if(replace != hide){
					ft.hide(hide);
				}
			}
			// While the activity is finishing the transaction is not committed, so that switch has
			// no effect.
			if(!isFinishing()){
				ft.commit();
			}
	}
	
	/**
	 * Back is consumed by returning true after finishMine, so super never handles it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	     if (keyCode == KeyEvent.KEYCODE_BACK) { 
	    	 finishMine();
	         return true; 
	     } 
	     return super.onKeyDown(keyCode, event); 
	}        
	
	/**
	 * Only result code 0 is handled. A null intent falls back to the city held by SaveCityMessage.
	 * Otherwise the intent's cityId and cityName go to the label, to shared preferences and to the
	 * singleton, so onResume shows the same city.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 0:
			if(null == data ){
				locationLayout.setText(SaveCityMessage.getInstance().getCityName());
				return;
			}
			// Expects extras holding cityName and cityId; a returned intent without extras throws
			// here.
			locationLayout.setText(data.getExtras().getString("cityName"));
			// 把数据存入sharedPreferences
			SharedPrefsUtil.putValue(context, "cityId", data.getExtras().getString("cityId"));
			// 把数据存入sharedPreferences
			SharedPrefsUtil.putValue(context, "cityName", data.getExtras().getString("cityName"));
			SaveCityMessage.getInstance().setCityId(data.getExtras().getString("cityId"));
			SaveCityMessage.getInstance().setCityName(data.getExtras().getString("cityName"));
			break;
		default:
			break;
		}
	}
	
	 /***
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, leaving the last stored coordinates in place.
            if (location == null)
                {
                	return;}
			Log.e("TAG", "纬度：" + location.getLatitude());
			Log.e("TAG", "经度:" + location.getLongitude());
			// Coordinates are stored as text by string concatenation, for example 39.9 becomes
			// "39.9", so readers must parse them back to numbers.
			SharedPrefsUtil.putValue(context, "latitude", location.getLatitude()+"");// 把数据存入sharedPreferences纬度
			SharedPrefsUtil.putValue(context, "longitude", location.getLongitude()+"");// 把数据存入sharedPreferences经度
        }
    }
    /**
     * Stops the client started in initView and detaches the same listener instance that was
     * registered there.
     */
    @Override
	protected void onDestroy() {
		// 退出时销毁定位
        mLocClient.stop();
        // 注销掉监听
        mLocClient.unRegisterLocationListener(myListener);
		super.onDestroy();
	}

	 @Override
	    protected void onResume() {
	    	 super.onResume();
	    	 // Re-reads the singleton each time the activity returns to the front, so a city set
	    	 // elsewhere appears on the label.
	    	 locationLayout.setText(SaveCityMessage.getInstance().getCityName());
	 	}

	    /**
	     * Each call creates and registers a new receiver for MESSAGE_RECEIVED_ACTION, with filter
	     * priority 1000.
	     */
	    public void registerMessageReceiver() {
	        mMessageReceiver = new MessageReceiver();
	        IntentFilter filter = new IntentFilter();
	        filter.setPriority(1000);
	        filter.addAction(MESSAGE_RECEIVED_ACTION);
	        registerReceiver(mMessageReceiver, filter);
	    }

	    /**
	     * Acts only on MESSAGE_RECEIVED_ACTION and builds a "message : ..." text, adding an
	     * "extras : ..." line only when the extras string has non-whitespace content.
	     */
	    public class MessageReceiver extends BroadcastReceiver {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
	                String messge = intent.getStringExtra(KEY_MESSAGE);
	                String extras = intent.getStringExtra(KEY_EXTRAS);
	                StringBuilder showMsg = new StringBuilder();
	                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
	                if (extras != null && extras.length() != 0 && extras.trim().length() != 0) {
	                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
	                }
	            }
	        }
	    }
}
