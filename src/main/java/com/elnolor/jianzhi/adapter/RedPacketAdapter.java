package com.elnolor.jianzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.model.RedPacketBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 报名弹框里补贴红包的下拉列表
 */
public class RedPacketAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<RedPacketBean> datas;

	public RedPacketAdapter(Context context, List<RedPacketBean> datas) {
		this.datas = datas == null ? new ArrayList<RedPacketBean>() : datas;
		this.inflater = LayoutInflater.from(context);
	}

	public List<RedPacketBean> getData() {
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
