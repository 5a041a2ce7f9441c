/*
 * Renders name/value pairs of a part-time job's details in item_detail_company rows. It starts
 * with an empty list that its owner fills through getData(). Each row's two text views are cached
 * in a ViewHolder stored as the view's tag.
 */
package com.elnolor.jianzhi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.model.CompanyBean;

/**
 * 兼职详情的一组信息: 每行一个名称和它的值, 列表由详情页经 getData() 填入
 */
public class PartTimeDetailAdapter extends ListDataAdapter<CompanyBean> {

	public PartTimeDetailAdapter(Context context) {
		// Passing null makes ListDataAdapter create the empty list.
		super(context, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_detail_company, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_detail_name);
			holder.val = (TextView) convertView.findViewById(R.id.item_detail_val);
			// The holder is kept in the tag so recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CompanyBean bean = datas.get(position);
		holder.name.setText(bean.getName());
		holder.val.setText(bean.getVal());
		return convertView;
	}

	static class ViewHolder {
		TextView name;// 名称
		TextView val;// 值
	}

}
