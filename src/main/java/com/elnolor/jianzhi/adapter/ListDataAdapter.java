/*
 * Base for the list adapters here. It owns the row data and an inflater, answers count, item and
 * id from the list, and leaves getView to subclasses.
 */
package com.elnolor.jianzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有一个数据列表的适配器；getData()返回传入的列表（传入null时为新的空列表）
 */
public abstract class ListDataAdapter<T> extends BaseAdapter {

	protected LayoutInflater inflater;
	protected List<T> datas;

	protected ListDataAdapter(Context context, List<T> datas) {
		// The adapter keeps the caller's list itself, so callers change the list from getData()
		// and then call notifyDataSetChanged.
		this.datas = datas == null ? new ArrayList<T>() : datas;
		this.inflater = LayoutInflater.from(context);
	}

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
		// Ids are just positions, so they change when rows are inserted or removed.
		return position;
	}

}
