/*
 * Feeds a list view with account log rows. Each row shows an amount, a running total, a date and a
 * remark from an AccountLogBean, plus an icon chosen by the bean's direction code. A row is
 * inflated only when no view is offered for reuse, and a ViewHolder kept in the view's tag lets
 * later binds skip the findViewById calls.
 */
package com.elnolor.jianzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.model.AccountLogBean;

import java.util.ArrayList;
import java.util.List;

public class AccountLogAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<AccountLogBean> datas;
	private Context context;
	private ViewHolder holder;

	/**
	 * The list is kept by reference, so changes made to the object returned by getData show up
	 * after notifyDataSetChanged.
	 */
	public AccountLogAdapter(Context context, List<AccountLogBean> datas) {
		this.context = context;
		this.datas = datas;
		this.inflater = LayoutInflater.from(context);
	}

	public List<AccountLogBean> getData() {
		return datas;
	}

	@Override
	public int getCount() {
		// A null list is replaced by an empty one, so a null list given to the constructor shows
		// zero rows instead of throwing.
		if (datas == null) {
			datas = new ArrayList<AccountLogBean>();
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
			convertView = inflater.inflate(R.layout.item_moneylog, null);
			holder = new ViewHolder();

			holder.direction = (ImageView) convertView
					.findViewById(R.id.mymoney_direction);
			holder.directionmoney = (TextView) convertView
					.findViewById(R.id.mymoney_directionmoney);
			holder.totalmoney = (TextView) convertView
					.findViewById(R.id.mymoney_totalmoney);
			holder.adddates = (TextView) convertView
					.findViewById(R.id.mymoney_adddates);
			holder.remark = (TextView) convertView
					.findViewById(R.id.mymoney_remark);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Every text field is set on each bind, so nothing from the item this recycled row showed
		// before remains.
		AccountLogBean bean = datas.get(position);
		holder.directionmoney.setText(bean.getDirection_money());
		holder.totalmoney.setText(bean.getTotalmoney());
		holder.remark.setText(bean.getRemark());
		holder.adddates.setText(bean.getAdddates());

		// Direction "1" and "2" each pick one of two icons; any other value sets no background,
		// leaving the ImageView's background as it was.
		if (bean.getDirection().equals("1")) {

			holder.direction.setBackgroundResource(R.drawable.mypoints_02);

		} else if (bean.getDirection().equals("2")) {

			holder.direction.setBackgroundResource(R.drawable.mypoints_01);
		}

		return convertView;
	}

	/**
	 * Caches the five child views of one row so that binding a reused row needs no id lookups.
	 */
	static class ViewHolder {
		ImageView direction;
		TextView directionmoney;
		TextView totalmoney;
		TextView adddates;
		TextView remark;
	}
}
