/*
 * Wraps one list of JianzhiBean entries, stored and returned as the same list object.
 */
package com.elnolor.jianzhi.model;

import java.util.List;

public class JianzhiListBean {
	private List<JianzhiBean> joblist;

	public List<JianzhiBean> getJoblist() {
		return joblist;
	}

	public void setJoblist(List<JianzhiBean> joblist) {
		this.joblist = joblist;
	}
	
	
}
