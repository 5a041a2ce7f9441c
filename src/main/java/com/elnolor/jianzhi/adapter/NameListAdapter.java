/*
 * Shared getView for adapters whose rows are a single TextView; subclasses supply the row layout
 * and getName for the label.
 */
package com.elnolor.jianzhi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 每行只显示一个名称的列表；getData()返回传入的列表
 */
public abstract class NameListAdapter<T> extends ListDataAdapter<T> {

	private int layout;

	protected NameListAdapter(Context context, List<T> datas, int layout) {
		super(context, datas);
		this.layout = layout;
	}

	protected abstract String getName(T bean);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout's root view must itself be a TextView, because the row is cast directly
			// to one.
			convertView = inflater.inflate(layout, parent, false);
		}
		((TextView) convertView).setText(getName(datas.get(position)));
		return convertView;
	}

}
