/*
 * Wraps a single list of HomeBean entries, stored and returned as given.
 */
package com.elnolor.jianzhi.model;

import java.util.List;

public class HomeListBean {
	private List<HomeBean> joblist;

	public List<HomeBean> getJoblist() {
		return joblist;
	}

	public void setJoblist(List<HomeBean> joblist) {
		this.joblist = joblist;
	}
}
