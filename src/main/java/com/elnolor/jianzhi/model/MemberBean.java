/*
 * Holds sixteen String values. Every field is public and also has a getter and setter, so callers
 * may write a field directly or through its setter. Both routes reach the same storage, and
 * neither checks or converts the value.
 */
package com.elnolor.jianzhi.model;

public class MemberBean {

	/**
	 * Because the fields are public, a direct assignment skips any logic later added to a setter,
	 * so a change made in a setter does not cover every write.
	 */
	public String uid;
	public String access_token;
	public String indexname;
	public String realname;
	public String teleno;
	public String headimgurl;
	/**
	 * money and points are Strings; arithmetic on them needs parsing, and Integer.parseInt or
	 * Double.parseDouble throws on null or non-numeric text.
	 */
	public String money;
	public String points;
	public String dengji;
	public String xinyong;
	public String chengxindu;
	public String bankcheck;
	public String idcheck;
	public String banknumber;
	public String idverifystatus;
	public String today_pass;
	
	


	/**
	 * Returns the field as stored: null until either setUid or a direct write to uid has run.
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getIndexname() {
		return indexname;
	}

	public void setIndexname(String indexname) {
		this.indexname = indexname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getTeleno() {
		return teleno;
	}

	public void setTeleno(String teleno) {
		this.teleno = teleno;
	}

	/**
	 * These accessors sit out of field order between teleno's and headimgurl's; the order has no
	 * effect on behaviour.
	 */
	public String getToday_pass() {
		return today_pass;
	}

	public void setToday_pass(String today_pass) {
		this.today_pass = today_pass;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getDengji() {
		return dengji;
	}

	public void setDengji(String dengji) {
		this.dengji = dengji;
	}

	public String getXinyong() {
		return xinyong;
	}

	public void setXinyong(String xinyong) {
		this.xinyong = xinyong;
	}

	public String getChengxindu() {
		return chengxindu;
	}

	public void setChengxindu(String chengxindu) {
		this.chengxindu = chengxindu;
	}

	public String getBankcheck() {
		return bankcheck;
	}

	public void setBankcheck(String bankcheck) {
		this.bankcheck = bankcheck;
	}

	public String getIdcheck() {
		return idcheck;
	}

	public void setIdcheck(String idcheck) {
		this.idcheck = idcheck;
	}

	public String getBanknumber() {
		return banknumber;
	}

	public void setBanknumber(String banknumber) {
		this.banknumber = banknumber;
	}

	public String getIdverifystatus() {
		return idverifystatus;
	}

	public void setIdverifystatus(String idverifystatus) {
		this.idverifystatus = idverifystatus;
	}

}
