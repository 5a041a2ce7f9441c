/*
 * Lists invited friends, one recycled row per InviterBean showing its date, name and detail text.
 * The row's three TextViews are cached in a ViewHolder set as the view's tag, so a reused row
 * skips findViewById.
 */
package com.elnolor.jianzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.model.InviterBean;

import java.util.ArrayList;
import java.util.List;

/***
 * 邀请 好友
 */
public class InviterAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<InviterBean> datas;
	private Context context;
	private ViewHolder holder;

	/**
	 * The list is kept by reference, and getData hands back that same list.
	 */
	public InviterAdapter(Context context, List<InviterBean> datas) {
		this.context = context;
		this.datas = datas;
		this.inflater = LayoutInflater.from(context);
	}

	public List<InviterBean> getData() {
		return datas;
	}

	@Override
	public int getCount() {
		// A null list becomes an empty one, so the count is zero instead of an exception.
		if (datas == null) {
			datas = new ArrayList<InviterBean>();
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
		// Only a newly inflated row is searched by id; a reused row gets its holder back from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_inviter, null);
			holder = new ViewHolder();

			holder.adddates = (TextView) convertView
					.findViewById(R.id.item_inviter_adddates);
			holder.realname = (TextView) convertView
					.findViewById(R.id.item_inviter_realname);
			holder.infos = (TextView) convertView
					.findViewById(R.id.item_inviter_infos);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// All three fields are written on every bind, replacing whatever the reused row showed
		// before.
		final InviterBean bean = datas.get(position);
		holder.adddates.setText(bean.getAdddates());
		holder.realname.setText(bean.getRealname());
		holder.infos.setText(bean.getInfos());

		return convertView;
	}

	static class ViewHolder {

		TextView adddates;// 投稿时间
		TextView realname;// 手机号
		TextView infos;// 详情

	}

}
