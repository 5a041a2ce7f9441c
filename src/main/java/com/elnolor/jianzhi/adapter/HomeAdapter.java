/*
 * Binds home-page job listings (HomeBean) to recycled rows. Each row gets a category icon loaded
 * asynchronously from the image host, the title, work dates, views, zone, a price with its unit,
 * and a guarantee mark that is shown or hidden. A strip of tag labels is built at bind time. Each
 * tag becomes a new TextView whose text and border take the tag's colour string, on a white fill.
 * The constructor takes no list, so getData returns null until getCount has created an empty list.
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
import com.elnolor.jianzhi.model.HomeBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<HomeBean> datas;
	private Context context;
	private ViewHolder holder;

	/**
	 * 背景边框的样式
	 */
	private int strokeWidth = 1; // 边框粗细
	/**
	 * White fill shared by every tag background; only the border colour changes from tag to tag.
	 */
	private int fillColor = Color.parseColor("#FFFFFF");// 填充色

	/**
	 * No list is passed in; datas stays null until getCount first creates an empty one.
	 */
	public HomeAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public List<HomeBean> getData() {
		return datas;
	}

	@Override
	public int getCount() {
		if (datas == null) {
			datas = new ArrayList<HomeBean>();
		}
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
		HomeBean bean = datas.get(position);

		// The URL is the image host prefix joined with the bean's icon path, and ImageLoader fills
		// the ImageView when the download finishes.
		ImageLoader.getInstance().displayImage(
				Urls.image_host + bean.getCat_ico(), holder.image);

		Log.e("TAG", "link:" + Urls.image_host + bean.getCat_ico());
		// stateImage is hidden with GONE for every row in this list.
		holder.stateImage.setVisibility(View.GONE);

		holder.title.setText(bean.getTitle());
		holder.time.setText(bean.getWorkdates());
		holder.peoSize.setText(bean.getViews());
		holder.location.setText(bean.getZone_name());
		// For example, job_price 80 and a unit u display as "￥80" and "/u".
		holder.momey.setText("￥" + bean.getJob_price());
		holder.unitText.setText("/" + bean.getJob_price_unit());
		// A j_danbao of 1 shows the guarantee layout; any other value makes it INVISIBLE, so the
		// row keeps the same height.
		if (1 == (bean.getJ_danbao())) {
			holder.danbaoLayout.setVisibility(View.VISIBLE);
		} else {
			holder.danbaoLayout.setVisibility(View.INVISIBLE);
		}
		// With no tags the strip is only hidden, and its old child views stay, because removal
		// happens only in the other branch.
		if (bean.getTags().size() == 0) {
			holder.titleLayout.setVisibility(View.INVISIBLE);

			return convertView;
		} else {

			holder.titleLayout.setVisibility(View.VISIBLE);
			// Clears the labels added when this recycled row showed another item, so labels do not
			// pile up.
			holder.titleLayout.removeAllViewsInLayout();
			
			for (int i = 0; i < bean.getTags().size(); i++) {

				TextView textView = new TextView(context);

				// The tag colour must be a form Color.parseColor accepts, such as "#RRGGBB", or it
				// throws IllegalArgumentException.
				textView.setTextColor(Color.parseColor(bean.getTags().get(i)
						.getColor()));

				textView.setText(bean.getTags().get(i).getName());
				textView.setTextSize(10);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				// Margin and padding are raw pixels, not dp, and the 5 px left margin spaces the
				// tags apart; setTextSize above uses sp.
				params.setMargins(5, 0, 0, 0);
				textView.setLayoutParams(params);
				// 设置背景边框样式
				textView.setPadding(5, 2, 5, 2);
				// A new drawable is made for each tag because each border uses that tag's own
				// colour.
				GradientDrawable gd = new GradientDrawable();
				gd.setColor(fillColor);
				gd.setStroke(strokeWidth, Color.parseColor(bean.getTags()
						.get(i).getColor()));
				textView.setBackgroundDrawable(gd);
				holder.titleLayout.addView(textView);
			}
		    return convertView;
		}
		
	}

	/**
	 * Holds a row's views; titleLayout is the tag strip that is rebuilt on each bind.
	 */
	static class ViewHolder {
		ImageView image;// 图片ico
		ImageView stateImage;// 0 表示 报名，1 表示已结束
		TextView title;// 正文标题
		TextView time; // 作业时间
		TextView peoSize;// 浏览次数
		TextView location;// 工作地点
		TextView momey;// 薪资
		TextView unitText;
		private LinearLayout titleLayout;
		private LinearLayout danbaoLayout;// 保障标记

	}
}
