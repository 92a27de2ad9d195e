/*
 * Holds the values of one payment result as a plain data object, with a result flag and message
 * alongside the order and URL fields. Each field has a getter and setter that store and return the
 * value as given, null included.
 */
package com.jl.sdk.model;

public class MsmPay {
	/**
	 * Every field except mchntOrderNo is public, so callers can read and write it directly or
	 * through the accessors and get the same value either way.
	 */
	public String sessid;
    public String billno;
    public String msg;
    /**
     * Defaults to false until set, so a freshly built object reports a failed result through
     * isResult.
     */
    public boolean result;
    public String payurl;
    public String spurl;
    public String mz;
    public String wzm;
    public String oid;
    public String spid;
    public String sign;
	/**
	 * Private, unlike the other fields, so it can be reached only through getMchntOrderNo and
	 * setMchntOrderNo.
	 */
	private String mchntOrderNo;
    
    
    public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}


	public String getBillno() {
		return billno;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}


	public String getPayurl() {
		return payurl;
	}

	public void setPayurl(String payurl) {
		this.payurl = payurl;
	}


	public String getMz() {
		return mz;
	}

	public void setMz(String mz) {
		this.mz = mz;
	}
	

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	

	public String getSessid() {
		return sessid;
	}

	public void setSessid(String sessid) {
		this.sessid = sessid;
	}

	

	public String getSpid() {
		return spid;
	}

	public void setSpid(String spid) {
		this.spid = spid;
	}

	

	public String getSpurl() {
		return spurl;
	}

	public void setSpurl(String spurl) {
		this.spurl = spurl;
	}

	

	public String getWzm() {
		return wzm;
	}

	public void setWzm(String wzm) {
		this.wzm = wzm;
	}

	

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getMchntOrderNo() {
		return mchntOrderNo;
	}

	public void setMchntOrderNo(String mchntOrderNo) {
		this.mchntOrderNo = mchntOrderNo;
	}

}
