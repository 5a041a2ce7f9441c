/*
 * Shows work categories by name in item_work_type cells; the root of that layout must be a
 * TextView.
 */
package com.elnolor.jianzhi.adapter;

import android.content.Context;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.model.WorkTypeBean;

import java.util.List;

/**
 * 搜索页的工作分类格子
 */
public class WorkTypeAdapter extends NameListAdapter<WorkTypeBean> {

	public WorkTypeAdapter(Context context, List<WorkTypeBean> datas) {
		super(context, datas, R.layout.item_work_type);
	}

	@Override
	protected String getName(WorkTypeBean bean) {
		return bean.getName();
	}

}
