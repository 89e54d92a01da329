/*
 * Callback contract for reporting a tapped calendar day as year, month, date and an integer state.
 */
package com.privelor.homecare.low.controller;

public interface CalendarClickListener{
	public void onCalClick(int year, int month, int date,int state);
}
