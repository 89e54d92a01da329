/*
 * Shows a one-month graph under a header naming the month and year, and switches between two graph
 * views depending on whether body-thermometer mode is on. Two calendars track the displayed month
 * separately: cal for the on graph and offCal for the off graph, so each mode keeps its own
 * position. Arrow buttons and horizontal swipes on either graph both go through one click
 * listener, which shifts the active calendar by one month, refreshes the header and hands the
 * calendar to the visible graph. onCreate picks a layout by device model and init wires the views
 * and registers the activity with the application object. onResume reapplies the mode each time
 * the screen returns, and after setDataChange it moves the on graph back to the current month.
 */
package com.privelor.homecare.low.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privelor.homecare.low.R;
import com.privelor.homecare.low.data.HOMECARE;
import com.privelor.homecare.low.data.HomeCareApplication;
import com.privelor.homecare.low.view.MonthlyGraphOff;
import com.privelor.homecare.low.view.MonthlyGraphOn;

import java.util.Calendar;

public class ThermometerMonthlyActivity extends Activity implements View.OnTouchListener {
	private HomeCareApplication appData;
	private Calendar curCal;
	private Calendar cal;		// 월별 그래프 초기값 Calendar
	/**
	 * Holds a clone of the month set in init; onResume copies it back into cal after a data
	 * change, and cloning keeps later month shifts on cal from altering it.
	 */
	private Calendar saveCal;	// 월별 그래프 old Calendar
	private Calendar offCal;
	private int downPointX;
	private int upPointX;
	
	// Menstruation
	private LinearLayout ll_ncm;
	private LinearLayout ll_love_men;
	
	// Common
	private LinearLayout ll_am_pm;
	private TextView tv_monthly_today;
	private MonthlyGraphOn v_monthlyGraphOn;
	private MonthlyGraphOff v_monthlyGraphOff;
	/**
	 * True while the on graph is visible; it decides which calendar the listener moves and which
	 * graph receives it.
	 */
	private boolean onoff_chk = false;
	/**
	 * Set by setDataChange and cleared by the next onResume once the reset has been applied.
	 */
	private boolean dataChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appData = (HomeCareApplication)getApplication();
		
		if(appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8)
			setContentView(R.layout.activity_monthly2_sp8);
		else if(appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W)
			setContentView(R.layout.activity_monthly2_sp8_pro);
		else
			setContentView(R.layout.activity_monthly2);
		init();
	}
	
	private void init() {
		cal = Calendar.getInstance();
		offCal = Calendar.getInstance();
		// Snapshots the starting month before any navigation changes cal.
		setCal(cal);
		
		// Buttons
		findViewById(R.id.btn_monthly_preMonth).setOnClickListener(btnClickListener);
		findViewById(R.id.btn_monthly_nextMonth).setOnClickListener(btnClickListener);
		
		TextView tv_monthly_name = (TextView)findViewById(R.id.tv_monthly_name);
		tv_monthly_name.setText(" "+appData.getId());
		tv_monthly_name.setSelected(true);
		// The text carries a leading space, so an id of 10 characters already reaches length 11
		// and gets the smaller size.
		if(tv_monthly_name.getText().length() >= 11){
			tv_monthly_name.setTextSize(16);
		}
		
		tv_monthly_today = (TextView)findViewById(R.id.tv_monthly_today);
		ll_am_pm = (LinearLayout) findViewById(R.id.ll_am_pm); 
		ll_ncm = (LinearLayout) findViewById(R.id.ll_ncm); 
		ll_love_men = (LinearLayout) findViewById(R.id.ll_love_men); 

		setDateTextView(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1);
		
		v_monthlyGraphOff = (MonthlyGraphOff)findViewById(R.id.v_monthlyGraph_Off);
		v_monthlyGraphOn = (MonthlyGraphOn)findViewById(R.id.v_monthlyGraph_On);
		v_monthlyGraphOff.setOnTouchListener(ThermometerMonthlyActivity.this);
		v_monthlyGraphOn.setOnTouchListener(ThermometerMonthlyActivity.this);
		
		getResources();
		if(appData.getMenstruation_cycle() != 0 && appData.getMenstruation_count() != 0) {
			if(appData.getMenstruation_count() == 0)
				appData.getMenstruation_cycle();
		}
		
		// Set monthly cal
		v_monthlyGraphOn.setCal(cal);
		v_monthlyGraphOff.setCal(cal);
		// Activity inform to Data class
		appData.setMonthlyActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(appData.isBody_thermometer()) {
			ll_am_pm.setVisibility(View.INVISIBLE);
			ll_ncm.setVisibility(View.VISIBLE);
			ll_love_men.setVisibility(View.VISIBLE);
			
			v_monthlyGraphOff.setVisibility(View.GONE);
			v_monthlyGraphOn.setVisibility(View.VISIBLE);
			onoff_chk = true;
			
			int y = cal.get(Calendar.YEAR);
			int m = cal.get(Calendar.MONTH)+1;
			setDateTextView(y,m);
			
			// After a data change the on graph and header jump to today's month, cal returns to
			// the saved start month, and button state 0 marks a reset, unlike 1 for previous and 2
			// for next.
			if(dataChange){
				curCal = Calendar.getInstance();
				v_monthlyGraphOn.setCal(curCal);
				int cy = curCal.get(Calendar.YEAR);
				int cm = curCal.get(Calendar.MONTH)+1;
				setDateTextView(cy,cm);
				
				cal = (Calendar)getCal().clone();
				dataChange = false;
				v_monthlyGraphOn.setButtonChk(0);
			}
		}
		else {
			ll_am_pm.setVisibility(View.VISIBLE);
			ll_ncm.setVisibility(View.INVISIBLE);
			ll_love_men.setVisibility(View.INVISIBLE);
			
			onoff_chk = false;
			v_monthlyGraphOn.setVisibility(View.GONE);
			v_monthlyGraphOff.setVisibility(View.VISIBLE);
			
			// Off mode shows offCal, which keeps its own month while mode switches change cal.
			int y = offCal.get(Calendar.YEAR);
			int m = offCal.get(Calendar.MONTH)+1;
			setDateTextView(y,m);
			v_monthlyGraphOff.setCal(offCal);
		}
	}
	
	// 현재 년, 월 세팅
	private void setDateTextView(int y, int m) {
		String month = "";
		switch(m) {
			case 1: month = "January";
					break;
			case 2: month="February";
					break;
			case 3: month="March";
					break;
			case 4: month="April";
					break;
			case 5: month="May";
					break;
			case 6: month="June";
					break;
			case 7: month="July";
					break;
			case 8: month="August";
					break;
			case 9: month="September";
					break;
			case 10: month="October";
					break;
			case 11: month="November";
					break;
			case 12: month="December";
					break;
		}
		// Callers add 1 to the zero-based Calendar.MONTH; a value outside 1 to 12 leaves the month
		// name empty.
		tv_monthly_today.setText(month+" "+y);
	}
	
	// 월별 화살표 버튼 클릭
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_monthly_preMonth:
				if(onoff_chk) {
					// Calendar.add carries into the year, so January 2024 minus one month becomes
					// December 2023.
					cal.add(Calendar.MONTH, -1);
					v_monthlyGraphOn.setButtonChk(1);
				}
				else // OFF 모드
					offCal.add(Calendar.MONTH, -1);
				break;
			case R.id.btn_monthly_nextMonth:
				if(onoff_chk) {
					cal.add(Calendar.MONTH, 1); 
					v_monthlyGraphOn.setButtonChk(2);
				}
				else // OFF 모드
					offCal.add(Calendar.MONTH, 1);
				break;
			}
			int y, m;
			if(onoff_chk) {
				y = cal.get(Calendar.YEAR);
				m = cal.get(Calendar.MONTH)+1;
			}
		    else{
		    	y = offCal.get(Calendar.YEAR);
				m = offCal.get(Calendar.MONTH)+1;
		    }
			
		    setDateTextView(y,m);
			if(onoff_chk){
			    v_monthlyGraphOn.setCal(cal);
			} 
			else {
				v_monthlyGraphOff.setCal(offCal);
			}
		}
	};
	
	// BACK KEY : 상위 화면으로 전달
	@Override
	public void onBackPressed() {
		// Back is handled by the enclosing parent activity rather than closing this screen alone.
		getParent().onBackPressed();
	}
	
	// 데이터 변경 시 onResume에서 현재 월로 그래프 복원
	public void setDataChange(){
		dataChange = true;
	}
	
	public void setCal(Calendar cal) {
		saveCal = Calendar.getInstance();
		saveCal = (Calendar)cal.clone();
	}
	
	public Calendar getCal() {
		return saveCal;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downPointX = (int)event.getX();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			upPointX = (int)event.getX();

			// With down at x=100 and up at x=180 the difference is 80, above 50, so it acts as the
			// previous-month button; any movement of 50 pixels or less changes nothing.
			if((upPointX - downPointX) > 50) { // Left View -> Right View
				btnClickListener.onClick(findViewById(R.id.btn_monthly_preMonth));
			}
			else if((upPointX - downPointX) < -50) { // Right View -> Left View
				btnClickListener.onClick(findViewById(R.id.btn_monthly_nextMonth));
			}
		}
		// Consuming every event keeps the gesture on this listener, so ACTION_UP arrives after
		// ACTION_DOWN.
		return true;
	}
}
