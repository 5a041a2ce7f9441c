/*
 * Shows saved search keywords straight from a database cursor, one item_text row per record, read
 * from the _name column.
 */
package com.elnolor.jianzhi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnolor.jianzhi.R;

/**
 * 搜索历史: KeywordsDB 查出的关键字. notifyDataSetChanged() 重新查询游标, 清空历史后列表随之变空
 */
public class SrarchHistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Cursor cursor;

	public SrarchHistoryAdapter(Context context, Cursor cursor) {
		this.cursor = cursor;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Re-runs the cursor's query before notifying, so changes in the database show up without a
	 * new cursor.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void notifyDataSetChanged() {
		if (cursor != null) {
			cursor.requery();
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or closed cursor counts as empty, so the list shows no rows.
		return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Moves the shared cursor to the row before reading it; the column index is looked up on
		// every call.
		cursor.moveToPosition(position);
		return cursor.getString(cursor.getColumnIndex("_name"));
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
		((TextView) convertView).setText((String) getItem(position));
		return convertView;
	}

}
