/*
 * Binds activity beans to rows with a title, short info text, an asynchronously loaded thumbnail
 * and a status icon. A new row has its views inflated and looked up once, then cached in a
 * ViewHolder on the view's tag. Every call, new or recycled, rebinds the fields from the bean at
 * the given position. The status icon is chosen by comparing the bean's status_html string against
 * fixed codes.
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
import com.elnolor.jianzhi.model.MessageMovementBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MovementAdapter extends BaseAdapter {
	private Context context;
	private List<MessageMovementBean> data;
	private LayoutInflater inflater;
	private ViewHolder holder;

	public List<MessageMovementBean> getData() {
		return data;
	}

	public MovementAdapter(Context context, List<MessageMovementBean> data) {
		super();
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list becomes an empty one here, so getCount returns 0 rather than failing, and
		// getData returns the new list afterwards.
		if (data == null) {
			data = new ArrayList<MessageMovementBean>();
		}
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they are only stable while the list order is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_message_movement, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.item_message_movement_title);
			holder.movementImage = (ImageView) convertView
					.findViewById(R.id.item_message_movement_Image);
			holder.status_html = (ImageView) convertView
					.findViewById(R.id.item_message_movement_status);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_message_movement_content);
			// The tag carries the holder, which is how a recycled row skips the findViewById calls
			// above.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MessageMovementBean item = data.get(position);
		holder.title.setText(item.getTitle());
		holder.content.setText(item.getShort_info());
		// 图片异步
		ImageLoader.getInstance().displayImage(item.getLithumb(),
				holder.movementImage);
		// 根据 参与状态 设置 不同的 图标
		if (item.getStatus_html().equals("0")) {
			// Codes map one-to-one onto drawables: "0" uses movement_status_01, "1" uses
			// movement_status_02 and "2" uses movement_status_03. The icon is set as the view's
			// background, not its image source.
			holder.status_html
					.setBackgroundResource(R.drawable.movement_status_01);
		} else if (item.getStatus_html().equals("1")) {
			holder.status_html
					.setBackgroundResource(R.drawable.movement_status_02);
		} else if (item.getStatus_html().equals("2")) {
			holder.status_html
					.setBackgroundResource(R.drawable.movement_status_03);
		}
		return convertView;
	}

	/**
	 * Cached child views of one row, reused as long as that row view is recycled.
	 */
	static class ViewHolder {
		ImageView movementImage, status_html;
		TextView title, content, date;
	}
}
