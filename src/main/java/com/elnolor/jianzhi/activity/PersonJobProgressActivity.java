/*
 * Shows the progress history of one job, chosen by the "jid" intent extra, as a list of dated
 * remarks. onCreate reads jid, creates the empty maps list, wires the back button and sends one
 * GET request built from the stored uid and access_token. When the response has errcode 0, each
 * element of its data array becomes one map row appended to maps, and only after the loop is the
 * inner adapter attached to the ListView. The adapter reads maps through getData on every call, so
 * it shows the live contents of that list.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonJobProgressActivity extends BaseUserActivity implements View.OnClickListener{

	private Context context;
	private BaseApplication application;
	private ListView person_job_progress;
	private ImageView PersonUI_back_image;
	/**
	 * Rows for the list: key image holds a drawable id as Integer, title the addtime string and
	 * info the remark string; the adapter casts each value back to these types.
	 */
	private List<HashMap<String, Object>> maps;
	private String jid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_person_job_progress);
		context = this;
		application = getBaseApplication();
		
		// If the key is missing, getString gives null and the request URL ends with jid=null.
		jid = this.getIntent().getExtras().getString("jid");
		
		maps = new ArrayList<HashMap<String,Object>>();
		
		initView();
		
		initHttp();

	}

	private void initView() {
		PersonUI_back_image = (ImageView) findViewById(R.id.PersonUI_back_image);
		PersonUI_back_image.setOnClickListener(this);
		
		person_job_progress = (ListView) findViewById(R.id.person_job_progress);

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
	 * Returns the same list object, not a copy, so rows appended by the request callback are what
	 * getCount and getView see.
	 */
	private List<HashMap<String, Object>> getData(){
		
		return maps;
	}

	private void initHttp() {
		RequestParams params = new RequestParams();
		// JianzhiUserInfo is not declared in this class; missing keys default to an empty string,
		// so the request is still sent with an empty uid or token.
		JianzhiUserInfo = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		String access_token = JianzhiUserInfo.getString("access_token", "");
		String uid = JianzhiUserInfo.getString("uid", "");

		// Values are joined into the query string as they are, without URL encoding; params stays
		// empty.
		String UrlNew = Urls.getJinduUrl + "&uid=" + uid + "&access_token="
				+ access_token+ "&jid=" + jid;
		HttpHelper.get(context, UrlNew, params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ResultConsel result = new ResultConsel();
						try {
							// fastjson is used here only to read errcode and msg; the data array
							// is read again below with org.json from the same response text.
							result = JSON.parseObject(responseString, ResultConsel.class);
							if (result.getErrcode() == 0) {
								JSONObject jo = new JSONObject(responseString);
								JSONArray ja = jo.getJSONArray("data");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject entry = new JSONObject(ja.getString(i));
									HashMap<String, Object> map = new HashMap<String, Object>();
									// Icon choice: with three entries, index 0 gets the first
									// icon, 1 the middle one and 2 the last; with a single entry
									// the i==0 test wins, so it gets only the first icon.
									if(i==0){//第一个
										map.put("image", R.drawable.job_jindu_first);	
									}else if(i==ja.length()-1){//最后一个
										map.put("image", R.drawable.job_jindu_last);
									}else{//其他
										map.put("image", R.drawable.job_jindu);
									}
									// getString throws if addtime or remark is absent; the catch
									// below then ends the loop, rows added so far stay in maps and
									// the adapter is not set.
									map.put("title", entry.getString("addtime"));
									map.put("info", entry.getString("remark"));
									maps.add(map);
								}
								//加载
								person_job_progress.setAdapter(new PersonJobJinduAdapter(context));
								
								
								
							} else {
								UIHelper.showToastMsg(context, result.getMsg(),
										R.drawable.ic_error);
							}
						} catch (Exception e) {
							// Parse errors are only printed; the user sees no message.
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
	  * Binds each map in maps to an item_jindu row: the icon id as background resource, addtime as
	  * the date text and remark as the second text.
	  */
	 private class PersonJobJinduAdapter extends BaseAdapter implements View.OnClickListener{
			
			private Context mContext;
			private LayoutInflater inflater;
			
			public PersonJobJinduAdapter(Context context){
				mContext = context;
				inflater = LayoutInflater.from(mContext);
			}
					
			@Override
			public int getCount() {
				return getData().size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled: a new convertView is inflated and its three child views
				// cached in a ViewHolder tag once; later calls reuse the tag and only rebind the
				// values.
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.item_jindu, null);
					holder.person_job_jindu_ico = (ImageView) convertView.findViewById(R.id.person_job_jindu_ico);
					holder.person_job_jindu_date = (TextView) convertView.findViewById(R.id.person_job_jindu_date);
					holder.person_job_jindu_remark = (TextView) convertView.findViewById(R.id.person_job_jindu_remark);
					
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				
				
				holder.person_job_jindu_ico.setBackgroundResource((Integer) getData().get(position).get("image"));
				holder.person_job_jindu_date.setText((CharSequence) getData().get(position).get("title"));
				holder.person_job_jindu_remark.setText((CharSequence) getData().get(position).get("info"));

				
				return convertView;
			}
			
			class ViewHolder{
				ImageView person_job_jindu_ico;
				TextView person_job_jindu_date,person_job_jindu_remark;
				
				
			}

		

			@Override
			public void onClick(View v) {
				
			}	

			
		}
	
	
	
	
}
