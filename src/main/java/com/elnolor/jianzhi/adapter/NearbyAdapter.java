/*
 * Builds rows for a list of nearby job beans: category icon, title, work dates, view count, zone,
 * price with unit, a state marker, a guarantee marker and a row of coloured tag labels. Each
 * getView call reuses a recycled row through the ViewHolder in its tag, then rebinds every field
 * from the bean at that position. Tag labels are created as new TextViews on every bind. Each gets
 * a white fill and a border in the tag's own colour, built with a GradientDrawable; strokeWidth
 * and fillColor are shared by all tags.
 */
package com.elnolor.jianzhi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.model.NearByBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NearbyAdapter extends BaseAdapter {

	private Context context;
	private List<NearByBean> datas;
	private LayoutInflater inflater;
	private ViewHolder holder;
	/**
	 * Given to setStroke in raw pixels, not density-independent units.
	 */
	private int strokeWidth = 1; // 边框宽度
	private int fillColor = Color.parseColor("#FFFFFF");// 内部填充颜色

	public List<NearByBean> getData() {
		return datas;
	}

	public NearbyAdapter(Context context, List<NearByBean> datas) {
		super();
		this.context = context;
		this.datas = datas;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (datas == null) {
			datas = new ArrayList<NearByBean>();
		}
		// Logs the item count every time the list asks for it, which happens repeatedly during
		// layout and scrolling.
		Log.e("TAG", "datas数量:" + datas.size());
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_home, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_home_image);
			holder.stateImage = (ImageView) convertView
					.findViewById(R.id.item_home_stateImage);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_home_jianzhi_title);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_home_time);
			holder.peoSize = (TextView) convertView
					.findViewById(R.id.item_home_peoSize);
			holder.location = (TextView) convertView
					.findViewById(R.id.item_home_location);
			holder.momey = (TextView) convertView
					.findViewById(R.id.item_home_momey);
			holder.unitText = (TextView) convertView
					.findViewById(R.id.item_home_unit);
			holder.titleLayout = (LinearLayout) convertView
					.findViewById(R.id.item_home_titleLayout);
			holder.danbaoLayout = (LinearLayout) convertView
					.findViewById(R.id.item_home_danbaoLayout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The bean's cat_ico is appended to Urls.image_host below, so it is a path relative to
		// that host.
		NearByBean bean = datas.get(position);
		// 加载图片
		ImageLoader.getInstance().displayImage(
				Urls.image_host + bean.getCat_ico(), holder.image);
		holder.title.setText(bean.getTitle());
		holder.time.setText(bean.getWorkdates());
		holder.peoSize.setText(bean.getViews());
		holder.location.setText(bean.getZone_name());
		// Price and unit go to separate views: a price of "80" with unit "day" shows "￥80" and
		// "/day".
		holder.momey.setText("￥"+bean.getJob_price());
		Log.e("TAG", "测试:"+bean.getJob_price());
		
		holder.unitText.setText("/" +bean.getJob_price_unit());
		// Putting the literal first means a null jobover simply falls to the else branch. Any
		// value other than "0" hides the state image and frees its space with GONE.
		if ("0".equals(bean.getJobover())) {
			holder.stateImage.setVisibility(View.VISIBLE);
		}else{
			holder.stateImage.setVisibility(View.GONE);
		}
		//****************************************判断J_danbao字段显示担保标识
		if (1==(bean.getJ_danbao())) {
			holder.danbaoLayout.setVisibility(View.VISIBLE);
		}else{
			holder.danbaoLayout.setVisibility(View.INVISIBLE);
		}
		//*************************************************加载标签 判断tags是否有值
		if (bean.getTags()==null) {
			holder.titleLayout.setVisibility(View.INVISIBLE);
		}else{
			holder.titleLayout.setVisibility(View.VISIBLE);
			// Clearing first matters because the row may be recycled; without it the previous
			// item's tags would stay and new ones would be appended after them. An empty tag list
			// leaves the row visible but empty.
			holder.titleLayout.removeAllViewsInLayout();
			for (int i = 0; i < bean.getTags().size(); i++) {
				TextView tv = new TextView(context);
				//设置字体颜色  设置字体内容 设置字体大小
				tv.setTextColor(Color.parseColor(bean.getTags().get(i).getColor()));
				tv.setText(bean.getTags().get(i).getName());
				// The single-argument setTextSize uses scaled pixels (sp), so labels follow the
				// user's font scale.
				tv.setTextSize(10);
				// 设置背景和边框宽度 按照像素来设置
				LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins and padding are raw pixels, giving a 5 px gap to the left of each tag.
				para.setMargins(5, 0, 0, 0);// 设置外边距
				tv.setLayoutParams(para);
				
				tv.setPadding(5, 2, 5, 2);
				// A new drawable per tag is needed because each border takes that tag's colour.
				GradientDrawable myGrad = new GradientDrawable();
				myGrad.setColor(fillColor);
				myGrad.setStroke(strokeWidth,
						Color.parseColor((bean.getTags().get(i).getColor())));
				tv.setBackgroundDrawable(myGrad);
				holder.titleLayout.addView(tv);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView image, stateImage;
		TextView title, time, peoSize, location, momey,unitText;
		private LinearLayout titleLayout;
		private LinearLayout danbaoLayout;
	}
}
