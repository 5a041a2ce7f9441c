/*
 * Shows cities by name in item_text rows, rendered the same way as the search-result adapter.
 */
package com.elnolor.jianzhi.adapter;

import android.content.Context;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.model.CityBean;

import java.util.List;

/**
 * 城市列表
 */
public class SetCityAdapter extends NameListAdapter<CityBean> {

	public SetCityAdapter(Context context, List<CityBean> datas) {
		super(context, datas, R.layout.item_text);
	}

	@Override
	protected String getName(CityBean bean) {
		return bean.getName();
	}

}
