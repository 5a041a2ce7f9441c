/*
 * Renders work categories with their job counts in item_pop_list rows, reusing recycled rows
 * through a ViewHolder kept in the view's tag.
 */
package com.elnolor.jianzhi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.model.WorkTypeBean;

import java.util.List;

/**
 * 工作分类筛选弹框的列表: 分类名和职位数
 */
public class PopListViewAdapter extends ListDataAdapter<WorkTypeBean> {

	/**
	 * A null list is replaced with an empty one by ListDataAdapter.
	 */
	public PopListViewAdapter(Context context, List<WorkTypeBean> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pop_list, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_pop_name);
			holder.nums = (TextView) convertView.findViewById(R.id.item_pop_nums);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so only the text is rebound.
			holder = (ViewHolder) convertView.getTag();
		}
		WorkTypeBean bean = datas.get(position);
		holder.name.setText(bean.getName());
		holder.nums.setText(bean.getNums());
		return convertView;
	}

	static class ViewHolder {
		TextView name;// 分类名
		TextView nums;// 职位数
	}

}
