package com.elnolor.jianzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.model.WorkTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作分类筛选弹框的列表: 分类名和职位数
 */
public class PopListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<WorkTypeBean> datas;

	public PopListViewAdapter(Context context, List<WorkTypeBean> datas) {
		this.datas = datas == null ? new ArrayList<WorkTypeBean>() : datas;
		this.inflater = LayoutInflater.from(context);
	}

	public List<WorkTypeBean> getData() {
		return datas;
	}

	@Override
	public int getCount() {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pop_list, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_pop_name);
			holder.nums = (TextView) convertView.findViewById(R.id.item_pop_nums);
			convertView.setTag(holder);
		} else {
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
