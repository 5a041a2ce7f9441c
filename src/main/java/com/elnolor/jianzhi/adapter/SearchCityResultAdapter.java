/*
 * Shows city search results as single-line item_text rows labelled with each city's name.
 */
package com.elnolor.jianzhi.adapter;

import android.content.Context;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.model.CityBean;

import java.util.List;

/**
 * 城市搜索结果
 */
public class SearchCityResultAdapter extends NameListAdapter<CityBean> {

	public SearchCityResultAdapter(Context context, List<CityBean> datas) {
		super(context, datas, R.layout.item_text);
	}

	@Override
	protected String getName(CityBean bean) {
		return bean.getName();
	}

}
