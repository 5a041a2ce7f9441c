package com.elnolor.jianzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.model.AreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域筛选弹框的列表
 */
public class AreaAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<AreaBean> datas;

	public AreaAdapter(Context context, List<AreaBean> datas) {
		this.datas = datas == null ? new ArrayList<AreaBean>() : datas;
		this.inflater = LayoutInflater.from(context);
	}

	public List<AreaBean> getData() {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_text, parent, false);
		}
		((TextView) convertView).setText(datas.get(position).getName());
		return convertView;
	}

}
