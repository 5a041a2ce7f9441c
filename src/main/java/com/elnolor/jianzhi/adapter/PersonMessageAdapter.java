/*
 * Lists personal messages. Each row shows the single type title given to the constructor, followed
 * by the message's add time and content. Rows are recycled through a ViewHolder kept in the view's
 * tag, and every getView call rebinds the three text fields from the bean at that position.
 */
package com.elnolor.jianzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.model.PersonMessageBean;

import java.util.ArrayList;
import java.util.List;

public class PersonMessageAdapter extends BaseAdapter {

	private Context context;
	private List<PersonMessageBean> datas;
	private LayoutInflater inflater;
	private ViewHolder holder;
	/**
	 * One title for the whole adapter: every row shows it, whatever the bean holds.
	 */
	private String mes_title;

	public List<PersonMessageBean> getData() {
		return datas;
	}

	public PersonMessageAdapter(Context context,
			List<PersonMessageBean> datas, String mes_title) {
		super();
		this.mes_title = mes_title;
		this.context = context;
		this.datas = datas;
		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// A null list is swapped for an empty one, so the list shows no rows and getData returns
		// the new list.
		if (datas == null) {
			datas = new ArrayList<PersonMessageBean>();
		}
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
			convertView = inflater.inflate(R.layout.item_message, null);
			holder = new ViewHolder();
			holder.typename = (TextView) convertView
					.findViewById(R.id.item_message_typename);
			holder.dates = (TextView) convertView
					.findViewById(R.id.item_message_dates);
			holder.infos = (TextView) convertView
					.findViewById(R.id.item_message_info);

			// Keeping the holder in the tag lets recycled rows skip the three findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PersonMessageBean bean = datas.get(position);
		holder.typename.setText(mes_title);
		holder.dates.setText(bean.getMes_addtime());
		holder.infos.setText(bean.getMes_content());
		return convertView;
	}

	static class ViewHolder {
		TextView typename, dates, infos;
	}
}
