/*
 * Holds the parsed answer envelope: errcode, msg, flag and data. errcode is a primitive int, so it
 * reads 0 when unset. data stays raw text and must be parsed again to reach its object or array.
 */
package com.elnolor.jianzhi.model;

/**
 * Common answer envelope. data holds the JSON text of whatever the answer carries (object or array).
 */
public class ResultConsel {
	private int errcode;
	private String msg;
	private String flag;
	private String data;

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
