/*
 * Binds a list of notification beans to list rows, each showing an icon loaded asynchronously by
 * ImageLoader, a title, a note, a date and a warning marker. getView inflates a row only when no
 * recycled view is offered; otherwise it takes back the ViewHolder stored in the view's tag. The
 * holder field is overwritten on every getView call, so it only ever refers to the row currently
 * being bound.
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
import com.elnolor.jianzhi.model.MessageNotifitionBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageNotifitionAdapter extends BaseAdapter{
	private Context context;
	private List<MessageNotifitionBean> data;
	private LayoutInflater inflater;
	private ViewHolder holder;
	public List<MessageNotifitionBean> getData() {
		return data;
	}
	public MessageNotifitionAdapter(Context context, List<MessageNotifitionBean> data) {
		super();
		this.context = context;
		this.data = data;
		this.inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list is replaced by an empty one, so the list shows zero rows instead of failing;
		// getData returns this new list from then on.
		if(data==null){
			data=new ArrayList<MessageNotifitionBean>();
		}
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids shift whenever items are inserted or removed
		// before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			// With a null parent, the layout root's own layout parameters are not applied at
			// inflate time.
			convertView = inflater.inflate(R.layout.item_message_notifition, null);
			holder=new ViewHolder();
			holder.titleImage=(ImageView) convertView.findViewById(R.id.item_message_notifition_image);
			holder.warnImage=(ImageView) convertView.findViewById(R.id.item_message_notifition_warnImg);
			holder.titleText=(TextView) convertView.findViewById(R.id.item_message_notifition_title);
			holder.notifitionContext=(TextView) convertView.findViewById(R.id.item_message_notifition_context);
			holder.dateText=(TextView) convertView.findViewById(R.id.item_message_notifition_date);
			// Storing the holder in the tag lets the else branch recover the five views of a
			// recycled row without searching the view tree again.
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		MessageNotifitionBean item = data.get(position);
		holder.titleText.setText(item.getMes_title());
		holder.notifitionContext.setText(item.getMes_note());
		holder.dateText.setText(item.getMes_dates());
		ImageLoader.getInstance().displayImage(item.getMes_ico(), holder.titleImage);
		// Status "0" hides the warning image but keeps its space, because INVISIBLE still takes
		// part in layout; status "1" shows it.
		if (item.getMes_status().equals("0")) {
			holder.warnImage.setVisibility(View.INVISIBLE);
		}else if (item.getMes_status().equals("1")) {
			holder.warnImage.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	static class ViewHolder{
		ImageView titleImage,warnImage;
		TextView titleText,notifitionContext,dateText;
	}
}
