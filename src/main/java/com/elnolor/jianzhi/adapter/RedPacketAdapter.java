/*
 * Shows subsidy red packets by name in single-line item_text rows; PersonSubsidyActivity uses it
 * for its list.
 */
package com.elnolor.jianzhi.adapter;

import android.content.Context;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.model.RedPacketBean;

import java.util.List;

/**
 * 报名弹框里补贴红包的下拉列表
 */
public class RedPacketAdapter extends NameListAdapter<RedPacketBean> {

	public RedPacketAdapter(Context context, List<RedPacketBean> datas) {
		super(context, datas, R.layout.item_text);
	}

	@Override
	protected String getName(RedPacketBean bean) {
		return bean.getName();
	}

}
