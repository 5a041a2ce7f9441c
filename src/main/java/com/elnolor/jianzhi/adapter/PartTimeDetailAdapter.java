package com.elnolor.jianzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.model.CompanyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 兼职详情的一组信息: 每行一个名称和它的值, 列表由详情页经 getData() 填入
 */
public class PartTimeDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CompanyBean> datas = new ArrayList<CompanyBean>();

	public PartTimeDetailAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public List<CompanyBean> getData() {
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
			convertView = inflater.inflate(R.layout.item_detail_company, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_detail_name);
			holder.val = (TextView) convertView.findViewById(R.id.item_detail_val);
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
