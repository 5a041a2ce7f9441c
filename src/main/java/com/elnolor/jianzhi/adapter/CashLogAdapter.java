/*
 * Lists withdrawal requests and lets the user cancel one that is still open. getView binds a
 * CashLogBean to a recycled row and, when cancel_status is not "1", wires the row button to
 * show_dialog. Confirming the dialog calls PostcashCancel, which posts lid, uid and access_token
 * to the cancel endpoint. On a "Success" flag the bean at that position is changed in place and
 * notifyDataSetChanged redraws it, and the redrawn row hides its button. uid and access_token are
 * fixed at construction and sent with every cancel request.
 */
package com.elnolor.jianzhi.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.alert.CustomDialog;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.model.CashLogBean;
import com.elnolor.jianzhi.model.ResultConsel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CashLogAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CashLogBean> datas;
	private Context context;
	private ViewHolder holder;
	private String uid;
	private String access_token;

	/**
	 * uid and access_token are stored as given and are read only when building the cancel request.
	 */
	public CashLogAdapter(Context context, List<CashLogBean> datas, String uid,
			String access_token) {
		this.context = context;
		this.datas = datas;
		this.inflater = LayoutInflater.from(context);
		this.uid = uid;
		this.access_token = access_token;
	}

	public List<CashLogBean> getData() {
		return datas;
	}

	@Override
	public int getCount() {
		// A null list becomes an empty one, so the view shows no rows.
		if (datas == null) {
			datas = new ArrayList<CashLogBean>();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_cashlog, null);
			holder = new ViewHolder();

			holder.cashmoney = (TextView) convertView
					.findViewById(R.id.mycash_money);
			holder.statusname = (TextView) convertView
					.findViewById(R.id.mycash_statusname);
			holder.adddates = (TextView) convertView
					.findViewById(R.id.mycash_adddates);
			holder.bankname = (TextView) convertView
					.findViewById(R.id.mycash_bankname);
			holder.bankaccount = (TextView) convertView
					.findViewById(R.id.mycash_bankaccount);
			holder.remark = (TextView) convertView
					.findViewById(R.id.mycash_remark);
			holder.dealdates = (TextView) convertView
					.findViewById(R.id.mycash_dealdates);
			holder.cashbutton = (Button) convertView
					.findViewById(R.id.mycash_button);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// bean and position are final so the click listener below can capture them for this row.
		final CashLogBean bean = datas.get(position);
		holder.cashmoney.setText(bean.getCashmoney());
		holder.statusname.setText(bean.getStatus_name());
		holder.adddates.setText(bean.getAdddates());
		holder.bankname.setText(bean.getBankname());
		holder.bankaccount.setText(bean.getBankaccount());
		holder.remark.setText(bean.getRemark());
		holder.dealdates.setText(bean.getDealtime());

		System.out.println("-------------总计：" + position + "--------------");
		System.out
				.println("-------------总计：" + bean.getCancel_status() + "--------------");
		// "1" is the value PostcashCancel writes after a successful cancel; such rows hide the
		// button with INVISIBLE, which keeps its space in the layout, and any other value shows
		// it.
		if (bean.getCancel_status().equals("1")) {
			System.out.println("-------------判断：" + position + "--------------");
			holder.cashbutton.setVisibility(View.INVISIBLE);
		} else {
			holder.cashbutton.setVisibility(View.VISIBLE);
			System.out.println("-------------绑定：" + position + "--------------");
			// A new listener replaces the one set when this recycled button last showed another
			// row, so a click uses this row's lid and position.
			holder.cashbutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					show_dialog(bean.getLid(), position);
				}
			});
		}

		return convertView;
	}

	/**
	 * Builds a two-button confirmation: the negative button only closes it, and the positive one
	 * closes it and then sends the cancel request for lid. position is passed along so the reply
	 * updates the right bean.
	 */
	public void show_dialog(final String lid, final int position) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
		customBuilder
				.setTitle("消息确认框")
				.setMessage("确认取消该提现申请吗?")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						})
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								PostcashCancel(lid, position);
							}
						});
		customBuilder.create().show();

	}

	private void PostcashCancel(String lid, final int position) {
		// A null or empty lid stops here with an error toast, and no request is sent.
		if (lid == null || "".equals(lid)) {
			UIHelper.showToastMsg(context, "请选择要取消的提现申请", R.drawable.ic_error);
			return;
		}

		RequestParams params = new RequestParams();
		params.add("lid", lid);
		params.add("uid", uid);
		params.add("access_token", access_token);
		// Both callbacks run after the request completes, and the success path finds the bean
		// again through the captured position.
		HttpHelper.post(context, Urls.CashCancelUrl, params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

						// A failed request shows the throwable's text as an error toast and leaves
						// the list unchanged.
						UIHelper.ToastError(context, throwable.toString());

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						ResultConsel result = new ResultConsel();
						try {
							// Any exception from parsing or from reading the flag is caught below
							// and only printed, with no toast and no change to the list.
							result = JSON.parseObject(responseString,
									ResultConsel.class);

							if (result.getFlag().equals("Success")) {

								// The bean is edited in place: cancel_status "1" hides the button
								// on the next bind, and the server's data field becomes the deal
								// time shown in the row.
								getData().get(position).setCancel_status("1");
								getData().get(position).setStatus_name("已取消");

								getData().get(position).setRemark("自主取消提现申请");
								getData().get(position).setDealtime(
										result.getData());

								UIHelper.showToastMsg(context, "取消成功",
										R.drawable.ic_success);
								notifyDataSetChanged();

							} else {
								// Any flag other than "Success" shows the server's msg as an error
								// toast and leaves the row unchanged.
								UIHelper.showToastMsg(context, result.getMsg(),
										R.drawable.ic_error);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});
	}

	/**
	 * Swaps in a new list reference and redraws every row from it.
	 */
	private void refresh(List<CashLogBean> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * Holds the eight child views of one row, looked up once when the row is inflated.
	 */
	static class ViewHolder {
		TextView cashmoney;
		TextView statusname;
		TextView adddates;
		TextView bankname;
		TextView bankaccount;
		TextView remark;
		TextView dealdates;
		Button cashbutton;

	}

}
