/*
 * Adapts area entries to single-line item_text rows showing each entry's name; NameListAdapter
 * does the row inflation and recycling.
 */
package com.elnolor.jianzhi.adapter;

import android.content.Context;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.model.AreaBean;

import java.util.List;

/**
 * 区域筛选弹框的列表
 */
public class AreaAdapter extends NameListAdapter<AreaBean> {

	public AreaAdapter(Context context, List<AreaBean> datas) {
		super(context, datas, R.layout.item_text);
	}

	@Override
	protected String getName(AreaBean bean) {
		return bean.getName();
	}

}
