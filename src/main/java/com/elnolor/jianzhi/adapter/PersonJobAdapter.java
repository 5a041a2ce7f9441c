/*
 * Shows a person's job applications: each row has a category icon, title, price, unit, dates,
 * zone, status name and a row of action buttons built from the bean's btns JSON. Button labels
 * decide behaviour: "进度" and "考勤" start PersonJobProgressActivity or PersonJobCheckonActivity with
 * the job's jid, and "取消" opens a confirmation dialog through show_dialog. Confirming leads to
 * postJobCancel, which posts the jid with the stored uid and access_token to Urls.jobCancelUrl
 * through HttpHelper. When the reply's flag is "Success", the bean is edited in place and
 * notifyDataSetChanged makes getView rebuild the row with the changed status and buttons.
 */
package com.elnolor.jianzhi.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.activity.PersonJobCheckonActivity;
import com.elnolor.jianzhi.activity.PersonJobProgressActivity;
import com.elnolor.jianzhi.core.alert.CustomDialog;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.model.PersonJobBean;
import com.elnolor.jianzhi.model.ResultConsel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PersonJobAdapter extends BaseAdapter {

	private Context context;
	private List<PersonJobBean> datas;
	private LayoutInflater inflater;
	private ViewHolder holder;
	/**
	 * Fixed by the constructor and sent unchanged with every cancel request.
	 */
	private String uid, access_token;
	private int strokeWidth = 1; // 边框宽度
	private int fillColor = Color.parseColor("#FFFFFF");// 内部填充颜色

	public List<PersonJobBean> getData() {
		return datas;
	}

	public PersonJobAdapter(Context context, List<PersonJobBean> datas,
			String uid, String access_token) {
		super();
		this.context = context;
		this.datas = datas;
		this.inflater = LayoutInflater.from(context);
		this.uid = uid;
		this.access_token = access_token;
	}

	@Override
	public int getCount() {
		if (datas == null) {
			datas = new ArrayList<PersonJobBean>();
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
			convertView = inflater.inflate(R.layout.item_person_job, null);
			holder = new ViewHolder();
			holder.item_job_image = (ImageView) convertView
					.findViewById(R.id.item_job_image);
			holder.item_job_jianzhi_title = (TextView) convertView
					.findViewById(R.id.item_job_jianzhi_title);
			holder.item_job_momey = (TextView) convertView
					.findViewById(R.id.item_job_momey);
			holder.item_job_unit = (TextView) convertView
					.findViewById(R.id.item_job_unit);
			holder.item_job_time = (TextView) convertView
					.findViewById(R.id.item_job_time);
			holder.item_job_location = (TextView) convertView
					.findViewById(R.id.item_job_location);
			holder.item_job_statusname = (TextView) convertView
					.findViewById(R.id.item_job_statusname);
			holder.item_job_linearLayout = (LinearLayout) convertView
					.findViewById(R.id.item_job_linearLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PersonJobBean bean = datas.get(position);
		// 加载图片
		ImageLoader.getInstance().displayImage(
				Urls.image_host + bean.getCat_ico(), holder.item_job_image);
		holder.item_job_jianzhi_title.setText(bean.getTitle());
		// The price gets "元" appended, so "80" is shown as "80元"; the unit is shown as given.
		holder.item_job_momey.setText(bean.getJob_price() + "元");
		holder.item_job_unit.setText(bean.getJob_price_unit());
		holder.item_job_time.setText(bean.getWorkdates());
		holder.item_job_location.setText(bean.getZone_name());
		holder.item_job_statusname.setText(bean.getStatus_name());
		// 将btns字段解析成json数组，生成操作按钮
		JSONArray array = JSON.parseArray(bean.getBtns());

		// btns is parsed above as a JSON array of objects, each carrying "btn_color" and
		// "btn_name". Old buttons are removed first because a recycled row would otherwise keep
		// the previous job's buttons.
		holder.item_job_linearLayout.removeAllViews();
		for (int i = 0; i < array.size(); i++) {

			TextView tv = new TextView(context);
			// 设置字体颜色 设置字体内容 设置字体大小
			tv.setTextColor(Color.parseColor(array.getJSONObject(i)
					.getString("btn_color")));
			tv.setText(array.getJSONObject(i).getString("btn_name"));

			// 设置背景和边框宽度 按照像素来设置
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margin, padding and the corner radius below are all raw pixels: a 15 px gap, 15 by
			// 10 px padding and a 10 px radius.
			para.setMargins(15, 0, 0, 0);// 设置外边距
			tv.setLayoutParams(para);

			tv.setTextSize(12);
			tv.setPadding(15, 10, 15, 10);
			// One drawable per button, since each border uses that button's own colour.
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(fillColor);
			gd.setStroke(strokeWidth,
					Color.parseColor((array.getJSONObject(i)
							.getString("btn_color"))));
			gd.setCornerRadius(10);
			tv.setBackgroundDrawable(gd);

			holder.item_job_linearLayout.addView(tv);

			// Matching is on the exact label text, and a label matching none of the three gets no
			// click listener. After a successful cancel, "取消" has been rewritten to "自主取消", so the
			// button no longer matches and stops opening the dialog.
			if (array.getJSONObject(i).getString("btn_name").equals("取消")) {
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The jid is looked up at click time from the current data list, not from
						// the bean captured during binding.
						show_dialog(getData().get(position).getJid(), position);
					}
				});
			}

			if (array.getJSONObject(i).getString("btn_name").equals("进度")) {
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								PersonJobProgressActivity.class);
						intent.putExtra("jid", getData().get(position).getJid());
						context.startActivity(intent);
					}
				});
			}

			if (array.getJSONObject(i).getString("btn_name").equals("考勤")) {
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								PersonJobCheckonActivity.class);
						intent.putExtra("jid", getData().get(position).getJid());
						context.startActivity(intent);
					}
				});
			}
		}

		return convertView;
	}

	/**
	 * The negative button only dismisses the dialog; the positive one dismisses it and then calls
	 * postJobCancel with the same jid and position. No request is sent unless the user confirms.
	 */
	public void show_dialog(final String jid, final int position) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
		customBuilder
				.setTitle("消息确认框")
				.setMessage("确认取消该工作申请吗?")
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						})
				.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								postJobCancel(jid, position);
							}
						});

		customBuilder.create().show();
	}

	/**
	 * A null or empty jid shows an error toast and sends no request.
	 */
	private void postJobCancel(String jid, final int position) {
		if (jid != null && !"".equals(jid)) {
			RequestParams params = new RequestParams();
			params.add("jid", jid);
			params.add("uid", uid);
			params.add("access_token", access_token);
			HttpHelper.post(context, Urls.jobCancelUrl, params,
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							// The empty ResultConsel is replaced by the parsed one. A reply that
							// cannot be parsed, or whose flag is null, ends in the catch, which
							// only prints the stack trace.
							ResultConsel result = new ResultConsel();
							try {
								result = JSON.parseObject(responseString,
										ResultConsel.class);
								if (result.getFlag().equals("Success")) {

									// The bean is changed in place, so the list reflects the
									// cancellation without reloading from the server.
									getData().get(position).setStatus_name(
											"已取消");
									// 修改数据源 然后 在更新数据
									// 取消之后 工作状态会有变化
									// 有btns字段 然后 将字段 的取消的 值 改为 自主取消
									String new_btns = getData().get(position)
											.getBtns().replaceAll("取消", "自主取消");
									// replaceAll changes every occurrence in the raw JSON text, so
									// {"btn_name":"取消"} becomes {"btn_name":"自主取消"}. Its first
									// argument is a regex, which for this plain text matches
									// literally.
									getData().get(position).setBtns(new_btns);

									UIHelper.showToastMsg(context, "取消成功",
											R.drawable.ic_success);
									// Causes getView to run again for visible rows, which
									// re-parses the edited btns and shows the new status name.
									notifyDataSetChanged();
								} else {
									// Any flag other than "Success" shows the server's own msg as
									// an error toast and leaves the bean unchanged.
									UIHelper.showToastMsg(context,
											result.getMsg(),
											R.drawable.ic_error);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// A transport or HTTP failure shows the throwable's text; the bean is
							// not touched.
							UIHelper.ToastError(context, throwable.toString());
						}
					});
		} else {
			UIHelper.showToastMsg(context, "请选择要取消的工作",
					R.drawable.ic_error);
		}
	}

	static class ViewHolder {
		ImageView item_job_image;
		TextView item_job_jianzhi_title, item_job_momey, item_job_unit,
				item_job_time, item_job_location, item_job_statusname;
		LinearLayout item_job_linearLayout;
	}
}
