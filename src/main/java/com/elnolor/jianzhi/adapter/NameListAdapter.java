package com.elnolor.jianzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 每行只显示一个名称的列表；getData()返回传入的列表
 */
public abstract class NameListAdapter<T> extends BaseAdapter {

	private LayoutInflater inflater;
	private List<T> datas;
	private int layout;

	protected NameListAdapter(Context context, List<T> datas, int layout) {
		this.datas = datas == null ? new ArrayList<T>() : datas;
		this.inflater = LayoutInflater.from(context);
		this.layout = layout;
	}

	protected abstract String getName(T bean);

	public List<T> getData() {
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
			convertView = inflater.inflate(layout, parent, false);
		}
		((TextView) convertView).setText(getName(datas.get(position)));
		return convertView;
	}

}
