/*
 * Shows the attendance record of one job, named by the "jid" intent extra. onCreate wires the back
 * image and calls initHttp once. On errcode 0, every element of the data array becomes a map
 * holding its workdate and its items text, appended to maps, and a new PersonJobKaoqinAdapter is
 * set on the list. The adapter reads maps through getData; for each date row it parses the items
 * text as a JSON array and adds one line per entry showing its name and value.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class PersonJobCheckonActivity extends BaseUserActivity implements View.OnClickListener
{
	private Context context;
	private BaseApplication application;
	private String jid;
	private ImageView PersonUI_back_image;
	private ListView person_job_checkon;
	private List<HashMap<String,Object>> maps;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_person_job_checkon);
		context=this;
		application=getBaseApplication();
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// The intent must carry extras; the jid string is sent as the jid query value.
		jid=bundle.getString("jid");
		maps = new ArrayList<HashMap<String,Object>>();
		initView();
		initHttp();
	}

	private void initView()
	{
		PersonUI_back_image=(ImageView)findViewById(R.id.PersonUI_back_image);
		PersonUI_back_image.setOnClickListener(this);
		person_job_checkon=(ListView)findViewById(R.id.person_job_checkon);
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
	private List<HashMap<String, Object>> getData()
	{
		return maps;
	}
	
	
	private void initHttp()
	{
		RequestParams params = new RequestParams();
		JianzhiUserInfo=getSharedPreferences("preferences",Context.MODE_PRIVATE);
		String access_token=JianzhiUserInfo.getString("access_token", "");
		String uid=JianzhiUserInfo.getString("uid", "");
		
		// uid and access_token come from the "preferences" shared preferences and are empty
		// strings when absent.
		String UrlNew=Urls.getKaoqinUrl+"&uid="+uid+"&access_token="+access_token+"&jid="+jid;
		HttpHelper.get(context, UrlNew, params,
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
								JSONObject jsonObject = new JSONObject(responseString);
								JSONArray data = jsonObject.getJSONArray("data");
								
								for(int i=0;i<data.length();i++){
									// Each element is parsed again from its string form. A missing
									// workdate or items key throws JSONException, which ends the
									// loop and skips setAdapter, leaving the earlier rows in maps
									// but not shown.
									JSONObject object = new JSONObject(data.getString(i));
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("workdate", object.getString("workdate"));
									// items stays as JSON text and is parsed only when its row is
									// drawn in getView.
									map.put("items", object.getString("items"));
									maps.add(map);
								}
								PersonJobKaoqinAdapter adapter=new PersonJobKaoqinAdapter(context);
								person_job_checkon.setAdapter(adapter);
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
	
	
	private class PersonJobKaoqinAdapter extends BaseAdapter implements View.OnClickListener{

		private Context mContext;  
		private LayoutInflater inflater;
		
		public PersonJobKaoqinAdapter(Context context) {
			mContext=context;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			
			// The row count follows maps; the adapter holds no list of its own.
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
			
			// Rows are recycled through the ViewHolder stored as the tag on first inflation.
			ViewHolder holder=null;
			if(convertView==null)
			{
				holder=new ViewHolder();
				
				convertView= inflater.inflate(R.layout.item_checkon,null);
				
				holder.item_job_dates=(TextView)convertView.findViewById(R.id.item_job_dates);
				holder.job_items=(LinearLayout)convertView.findViewById(R.id.job_items);
				
				convertView.setTag(holder);
			}else
			{
				holder=(ViewHolder)convertView.getTag();
			}
			
			holder.item_job_dates.setText((CharSequence) getData().get(position).get("workdate"));
			// For example, the items text [{"name":"A","value":"1"},{"name":"B","value":"2"}]
			// gives two lines, "A 1" and "B 2".
			com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(getData().get(position).get("items").toString());
			// A recycled row still holds the lines of its previous date, so they are removed
			// before the new ones are added.
			holder.job_items.removeAllViews();
			for(int i=0;i<jsonArray.size();i++){
				LinearLayout linearLayout_01 = new LinearLayout(context);
				linearLayout_01.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout_01.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				TextView textView_01 = new TextView(context);
				textView_01.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				textView_01.setText(jsonArray.getJSONObject(i).getString("name")+" "+jsonArray.getJSONObject(i).getString("value"));
				// setTextSize(float) takes scaled pixels, while setPadding takes raw pixels.
				textView_01.setTextSize(14f);
				textView_01.setPadding(10, 5, 10, 5);
				linearLayout_01.addView(textView_01);
				holder.job_items.addView(linearLayout_01);
			}
			
			return convertView;
		}

		class ViewHolder{
			TextView item_job_dates;
			LinearLayout job_items;
		}

		@Override
		public void onClick(View v) {
			
		}

	}

}
