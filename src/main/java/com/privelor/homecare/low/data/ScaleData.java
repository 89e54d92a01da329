/*
 * Keeps a date string with a running float sum and count, and reports their mean as text.
 */
package com.privelor.homecare.low.data;

public class ScaleData{
	String date;
	float data;
	int count;
	public ScaleData(String dates, String datass){
		this.date=dates;
		this.data=Float.parseFloat(datass);
		this.count=1;
	}
	/**
	 * E.g. 60 then 62 gives "61.0".
	 */
	public String getData() {
		return Float.toString(this.data/this.count);
	}
	public void setData(String datass) {
		this.count++;
		this.data += Float.parseFloat(datass);
	}
	public String getDate() {
		return this.date;
	}
}
