/*
 * Renders settlement types as single-line item_text rows labelled by name; the list passed in is
 * the one getData() returns.
 */
package com.elnolor.jianzhi.adapter;

import android.content.Context;

import com.elnolor.jianzhi.R;

import java.util.List;

/**
 * 结算方式筛选弹框的列表
 */
public class ClearTypeAdapter extends NameListAdapter<ClearTypeBean> {

	public ClearTypeAdapter(Context context, List<ClearTypeBean> datas) {
		super(context, datas, R.layout.item_text);
	}

	@Override
	protected String getName(ClearTypeBean bean) {
		return bean.getName();
	}

}
