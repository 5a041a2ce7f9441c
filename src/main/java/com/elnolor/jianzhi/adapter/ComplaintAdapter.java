/*
 * Shows complaints in a list, one recycled row per ComplaintBean with its date, status name,
 * company and content text. A ViewHolder kept in each row's tag saves the id lookups when a row is
 * reused. getData returns the same list the adapter reads from.
 */
package com.elnolor.jianzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.model.ComplaintBean;

import java.util.ArrayList;
import java.util.List;

public class ComplaintAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ComplaintBean> datas;
	private Context context;
	private ViewHolder holder;

	public ComplaintAdapter(Context context, List<ComplaintBean> datas) {
		this.context = context;
		this.datas = datas;
		this.inflater = LayoutInflater.from(context);
	}

	public List<ComplaintBean> getData() {
		return datas;
	}

	@Override
	public int getCount() {
		// A null list becomes an empty one, so the count is zero instead of an exception.
		if (datas == null) {
			datas = new ArrayList<ComplaintBean>();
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
		// Only a newly inflated row is searched by id; a reused row gets its holder back from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_complaint, null);
			holder = new ViewHolder();

			holder.adddates = (TextView) convertView
					.findViewById(R.id.item_complaint_dates);
			holder.statusname = (TextView) convertView
					.findViewById(R.id.item_complaint_status);
			holder.btname = (TextView) convertView
					.findViewById(R.id.item_complaint_company);
			holder.infos = (TextView) convertView
					.findViewById(R.id.item_complaint_info);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// All four fields are set on each bind, so text from the item the row showed before never
		// remains.
		final ComplaintBean bean = datas.get(position);
		holder.adddates.setText(bean.getAdddates());
		holder.statusname.setText(bean.getStatusname());
		holder.btname.setText(bean.getBtname());
		holder.infos.setText(bean.getComplain_content());

		return convertView;
	}

	static class ViewHolder {

		TextView adddates;// 投稿时间
		TextView statusname;// 状态
		TextView btname;// 投诉公司
		TextView infos;// 投诉内容

	}

}
