package com.elnolor.jianzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnolor.jianzhi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 结算方式筛选弹框的列表
 */
public class ClearTypeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ClearTypeBean> datas;

	public ClearTypeAdapter(Context context, List<ClearTypeBean> datas) {
		this.datas = datas == null ? new ArrayList<ClearTypeBean>() : datas;
		this.inflater = LayoutInflater.from(context);
	}

	public List<ClearTypeBean> getData() {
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
