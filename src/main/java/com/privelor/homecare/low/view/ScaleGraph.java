/*
 * Draws a weight or BMR line chart on a custom View from Cursor rows, laid out either across the
 * hours of one day or across the days of one month. The caller picks one of the two setWeightData
 * overloads. It parses the rows, widens the value range to half-unit bounds with checkMaxMinText,
 * builds the label arrays, and precomputes each point and a Path, then calls postInvalidate.
 * onDraw only reads those fields and branches on period. The border and scale fields come from
 * init, which onMeasure reruns. In month mode a tap picks the nearest point and sends its date to
 * the activity.
 */
package com.privelor.homecare.low.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.privelor.homecare.low.activity.ScaleStatisticsActivity;
import com.privelor.homecare.low.data.HOMECARE;
import com.privelor.homecare.low.data.HomeCareApplication;
import com.privelor.homecare.low.data.ScaleData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ScaleGraph extends View {

	/**
	 * Seconds since midnight of each day-mode row, parallel to weight and points.
	 */
	private int weightTime[];
	/**
	 * Hour numbers, not seconds; they set the ends of the day-mode time axis.
	 */
	private int maxTimeNum;
	private int minTimeNum;
	private float minWeight = 150;
	private float maxWeight = 0;
	private float height;
	private float width;

	/**
	 * Plot rectangle inside the view, derived in init from width and height: one tenth of the
	 * width on the left, a twentieth on the right and top, and a tenth of the height at the
	 * bottom.
	 */
	private float leftBorder;
	private float rightBorder;
	private float topBorder;
	private float bottomBorder;

	private RectF borderRect;

	/**
	 * Pixels per second on the day axis and pixels per 0.1 value step on the vertical axis.
	 */
	private float oneSecondWidth;
	private float oneWeightHeight;
	private float graphHeight;
	private float graphWidth;
	/**
	 * Number of 0.1 steps between maxWeightText and minWeightText; graphHeight is divided by it.
	 */
	private int weightCount;

	/**
	 * Days in the shown month, as passed to the month overload; it fixes the day grid in onDraw.
	 */
	private int lastDateOfMonth;
	/**
	 * Day of month of each grouped month point, taken from characters 6–8 of the row's date.
	 */
	private int[] dateOfMonth;
	private int monthPointLength;
	private float[] weight;
	private ArrayList<String> date;
	
	private float oneDayWidth;

	private ArrayList<ScaleData> scaleDataList;

	private PointF points[];
	private Paint bmrTextPaint;
	private Paint borderInnerPaint;
	private Paint borderLinePaint;
	private Paint scaleTextPaint;
	private Paint timeTextPaint;
	private Paint timeLinePaint;
	private Paint timeBoldLinePaint;
	private Paint extraPaint;
	private Paint linePaint;
	private Paint pointInPaint;
	private Paint pointOutPaint;
	private Paint selectedPointPaint;
	private Paint dataNullPaint;

	private Path path;

	/**
	 * Month-mode hit boxes, one per plotted day, used by onTouchEvent to map a tap to a date.
	 */
	private PointRectf[] pointRectF;

	private HashMap<PointF, Paint> pointMap;

	/**
	 * When true, onDraw shows only the centred "no data" text and the two axis lines.
	 */
	private boolean dataNothing = true;
	/**
	 * True after the day overload and false after the month overload; it picks the onDraw branch
	 * and the tap behaviour.
	 */
	private boolean period = true;

	private String maxWeightText;
	private String minWeightText;
	/**
	 * A selection X of 0 means no point is selected; the month overload resets both coordinates to
	 * 0.
	 */
	private float mSelectedPointX;
	private float mSelectedPointY;

	private ScaleStatisticsActivity mStatisticsAct;

	private HomeCareApplication appData;
	
	private int showType;
		
	private int unitWidth;

	/**
	 * Count of labels written into showWeightString before the final label is appended; it drives
	 * grid and label thinning.
	 */
	private int scaleShowTXTCount = 0;
	private boolean isBMR;
	private boolean isSP8;
	private boolean isManyData = false;
	/**
	 * Hour labels for the day axis and value labels for the vertical axis, top label first.
	 */
	private String[] showTimeString;
	private String[] showWeightString;
	/**
	 * Numeric forms of maxWeightText and minWeightText; y positions are measured down from maxf.
	 */
	private float maxf;
	private float minf;
	private boolean isSP8_PRO = false;
	
	
	private int length;
	
	public ScaleGraph(Context context) {
		super(context);
		init();
	}

	public ScaleGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScaleGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void getWeightData() {
	}

	/**
	 * Sets fixed view and plot sizes from the device model and builds every Paint. Text sizes
	 * scale with the borders, so the SP8_PRO sizes (1200 by 595) give leftBorder 120, topBorder
	 * 29.75 and a text size of about 19.8.
	 */
	private void init() {

		appData = (HomeCareApplication) getContext().getApplicationContext();
		
		// SP8_PRO and SP8W share the largest layout, SP8 the middle one, and any other model the
		// smallest.
		if(appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W){
			isSP8_PRO = true;
		}else if(appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8){
			isSP8 = true;
		}
		

		if (isSP8_PRO) {
			width = 1200;
	        height = 595;
	        graphHeight = 479;
		} else if (isSP8 == true) {
			width = 800;
			height = 500;
			graphHeight = 425;
		}else{
			width = 600;
			height = 380;
			graphHeight = 322;
		}
        
		// For width 800 and height 500 this gives left 80, right 760, top 25 and bottom 450, so
		// graphWidth is 680.
		leftBorder = (width / 10);
		rightBorder = width - (width / 20);
		topBorder = (height / 20);
		bottomBorder = height - (height / 10);

		borderRect = new RectF(leftBorder, topBorder, rightBorder, bottomBorder);
		
		graphWidth = rightBorder - leftBorder;
		borderInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderInnerPaint.setColor(Color.TRANSPARENT);
		borderLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		borderLinePaint.setColor(Color.WHITE);
		borderLinePaint.setStyle(Paint.Style.STROKE);

		dataNullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dataNullPaint.setColor(Color.parseColor("#dddddd"));
		dataNullPaint.setStyle(Paint.Style.STROKE);
		dataNullPaint.setAntiAlias(true);
		// The "no data" text is half the left border in size, so it grows with the layout.
		dataNullPaint.setTextSize(leftBorder/2);
		dataNullPaint.setTextAlign(Paint.Align.CENTER);
		
		timeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		timeTextPaint.setColor(Color.parseColor("#dddddd"));
		timeTextPaint.setStyle(Paint.Style.STROKE);
		timeTextPaint.setTextAlign(Paint.Align.CENTER);
		timeTextPaint.setAntiAlias(true);
		timeTextPaint.setTextSize((float)(topBorder/1.5));

		scaleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		scaleTextPaint.setColor(Color.parseColor("#dddddd"));
		scaleTextPaint.setStyle(Paint.Style.STROKE);
		scaleTextPaint.setTextAlign(Paint.Align.CENTER);
		scaleTextPaint.setAntiAlias(true);
		scaleTextPaint.setTextSize((float)(topBorder/1.5));
		
		bmrTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bmrTextPaint.setColor(Color.parseColor("#dddddd"));
		bmrTextPaint.setStyle(Paint.Style.STROKE);
		bmrTextPaint.setTextAlign(Paint.Align.CENTER);
		bmrTextPaint.setAntiAlias(true);
		bmrTextPaint.setTextSize((float)(topBorder/1.5));

		
		extraPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		extraPaint.setColor(Color.rgb(230, 230, 240));
		extraPaint.setStyle(Paint.Style.STROKE);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.parseColor("#f7ee00"));
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth((float) 3.5);

		pointOutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointOutPaint.setColor(Color.parseColor("#f7ee00"));
		pointOutPaint.setStyle(Paint.Style.STROKE);
		pointOutPaint.setStrokeWidth((float) 3.5);

		pointInPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointInPaint.setColor(Color.TRANSPARENT);

		selectedPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedPointPaint.setColor(Color.rgb(255, 0, 0));
		
		timeBoldLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		timeBoldLinePaint.setColor(Color.rgb(255, 150, 150));
		timeBoldLinePaint.setStyle(Paint.Style.STROKE);
		
		timeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		timeLinePaint.setColor(Color.rgb(227, 228, 234));
		timeLinePaint.setStyle(Paint.Style.STROKE);

		postInvalidate();
	}

	// For day.
	public void setWeightData(ScaleStatisticsActivity statisticsAct,
			Cursor cur, int showingType) {

		// Builds the day chart. Column 1 of each row is a timestamp whose characters 8–14 hold
		// hhmmss, and column 2 is the value. The x position comes from the time of day and the y
		// position from the value's distance below the top label.
		mStatisticsAct = statisticsAct;

		if (showingType == HOMECARE.SHOWING_BMR) {
			isBMR = true;
		} else {
			isBMR = false;
		}

		period = true;

		// The range fields are reset before the rows are scanned, so values from an earlier call
		// do not widen this one.
		maxTimeNum = -1;
		minTimeNum = 89999;
		maxWeight = 0;
		minWeight = 3000;
		minWeightText = null;
		maxWeightText = null;

		pointMap = new HashMap<PointF, Paint>();

		// An empty cursor only sets dataNothing, so the arrays and path from the last call stay as
		// they were but are not drawn.
		if (cur.getCount() != 0) {

			length = cur.getCount();
			dataNothing = false;

			points = new PointF[length];
			weightTime = new int[length];
			weight = new float[length];

			boolean isMoveTo = true;
			path = new Path();

			int countY;

			for (int i = 0; i < cur.getCount(); i++) {
				cur.moveToPosition(i);

				if (isBMR) {
					// BMR values are scaled by 0.1 so they fit the same tenths-based scale as
					// weights; the labels multiply by 10 again.
					weight[i] = (float) (Float.parseFloat(cur.getString(2)) * 0.1);
				} else {
					weight[i] = Float.parseFloat(cur.getString(2));
				}

				if (weight[i] > maxWeight) {
					maxWeight = weight[i];
				}

				if (weight[i] < minWeight) {
					minWeight = weight[i];
				}

				String time = cur.getString(1);
				Log.e("mtome", "time : " + time);

				// The hour is kept apart from the seconds sum because the axis bounds are whole
				// hours.
				int showH = (Integer.parseInt(time.substring(8, 10)));
				int h = (Integer.parseInt(time.substring(8, 10)) * 3600);
				int m = (Integer.parseInt(time.substring(10, 12)) * 60);
				int s = (Integer.parseInt(time.substring(12, 14)));
				weightTime[i] = h + m + s;

				// The stored hour is compared with a seconds-of-day value. For rows at 07:10:00
				// and then 09:05:00, the first sets max and min to 7, and the second sets max to 9
				// (32700 > 7) while min stays 7.
				if (maxTimeNum < weightTime[i]) {
					maxTimeNum = showH;
				}

				if (minTimeNum > weightTime[i]) {
					minTimeNum = showH;
				}

			}

			// list show time of Num
			setShowTimeNum();

			// This must run before the parse below, because it is what fills maxWeightText and
			// minWeightText.
			checkMaxMinText();
			Log.e("mtome" , "?\ufffd\uc30d\uace4\uc619?\ufffd\uc3d9??: "  +maxWeight  +" / ?\ufffd\uc3d9?\ufffd\u5360?\ufffd\uc619?\ufffd\uc3d9?\ufffd\u5360?\ufffd\uc619 : "+ minWeight); 

			maxf = Float.parseFloat(maxWeightText);
			minf = Float.parseFloat(minWeightText);

			float compMaxf = maxf;
			float compMminf = minf;
			// scale setting
			weightCount = 0;
			isManyData = false;

			// maxWeightText always lies above the largest value and minWeightText at or below the
			// smallest one, so for non-negative data this branch is always taken.
			if (!maxWeightText.equals(minWeightText)) {
				float maxTemp = (Float.parseFloat(maxWeightText));
				float minTemp = (Float.parseFloat(minWeightText));

				// One slot per half unit plus one. For max "73.0" and min "71", (730 − 710) / 5 +
				// 1 = 5 slots.
				showWeightString = new String[((int) ((maxTemp * 10 - minTemp * 10) / 5) + 1)];
				scaleShowTXTCount = 0;

				// Steps down from the top bound by 0.1 and counts each step in weightCount. Each
				// time the tenths value is a multiple of 5 (every 0.5), it records a label.
				while (compMaxf > compMminf) {

					// BMR labels are written as ten times the scaled value, which restores the
					// original reading as a whole number.
					if (((int) (compMaxf * 10)) % 5 == 0) {

						if (isBMR) {
							showWeightString[scaleShowTXTCount] = Integer
									.toString((int) (compMaxf * 10));
							Log.e("mtome", "Integer.toString((int) (compMaxf * 10)) : "+ Integer.toString((int) (compMaxf * 10)));
						} else {
							showWeightString[scaleShowTXTCount] = Float
									.toString(compMaxf);
						}
						
						scaleShowTXTCount += 1;
					}
					
					// Steps 0.1 as (x·10 − 1)/10 instead of subtracting 0.1 directly.
					compMaxf = ((compMaxf*10-1) / 10);
					
					weightCount += 1;						
				}

				// The bottom bound is stored after the loop. It sits in the last slot, which the
				// label drawing loop never reaches.
				if (isBMR) {
					showWeightString[scaleShowTXTCount] = Integer
							.toString((int) (compMaxf * 10));
				} else {
					showWeightString[scaleShowTXTCount] = Float
							.toString(compMaxf);
				}

				// More than 30 labels thins the value text in onDraw to every (scaleShowTXTCount /
				// 4)-th label.
				if (scaleShowTXTCount > 30) {
					isManyData = true;
				} else {
					isManyData = false;
				}

			}

			// The axis runs from half an hour before the first hour to half an hour after the last
			// hour plus one. For hours 7 and 9 that is 06:30 to 10:30, 14400 seconds across
			// graphWidth.
			oneSecondWidth = graphWidth
					/ (maxTimeNum * 3600 + 5400 - (minTimeNum * 3600 - 1800));
			// Each 0.1 step of value moves a point this far down; a label at index i sits 5·i
			// steps down.
			oneWeightHeight = graphHeight / weightCount;

			for (int i = 0; i < length; i++) {
				// Counts tenths below the top bound. Rounding to one decimal before truncating
				// keeps 4.9999 from becoming 4. For maxf 73.0 and a value of 72.5 this gives 5.
				countY = (int) Float.parseFloat(roundOff(
						(maxf - weight[i]) * 10, 1));
				// A reading at 07:00 with the axis starting at 06:30 lands 1800 seconds' width
				// right of leftBorder.
				float xPoint = leftBorder
						+ (oneSecondWidth * (weightTime[i] - (minTimeNum * 3600 - 1800)));
				float yPoint = topBorder + (oneWeightHeight * countY);
				points[i] = new PointF(xPoint, yPoint);
				
				if(!(weight[i] == (float)43.2 || weight[i] == (float)34.2)) {
					//graph outPaint
					pointMap.put(points[i], pointOutPaint);
				}
				

				// Only the first point starts the Path; every later point joins it with a line.
				if (isMoveTo == true) {
					path.moveTo(points[i].x, points[i].y);
					if (isMoveTo == true) {
						isMoveTo = false;
					} else {
						isMoveTo = true;
					}
				}

				else
					path.lineTo(points[i].x, points[i].y);
			}
		} else {
			dataNothing = true;
		}

		postInvalidate();

	}

	// For month.
	public void setWeightData(ScaleStatisticsActivity statisticsAct, Cursor cur, int showingType, int day) {

		mStatisticsAct = statisticsAct;
		// The day count sets both the grid (lastDateOfMonth) and unitWidth. Each day is one unit
		// right of the last, leaving one unit to spare.
		lastDateOfMonth = day;
		showType = showingType;
		
		if (showType == HOMECARE.SHOWING_BMR) {
			isBMR = true;
		} else {
			isBMR = false;
		}
		
		period = false;
		maxTimeNum = -1;
		minTimeNum = 89999;
		maxWeight = 0;
		minWeight = 3000;
		minWeightText = null;
		maxWeightText = null;
		monthPointLength = 0;
		// Clearing the selection lets onDraw's zero test skip the red marker until the next tap.
		mSelectedPointY = 0;
		mSelectedPointX = 0;
		pointRectF = null;

		date = new ArrayList<String>();
		pointMap = new HashMap<PointF, Paint>();

		boolean isMoveTo = true;
		path = new Path();
		scaleDataList = new ArrayList<ScaleData>();

		// Example: with SP8 borders and a 30-day month, (760 − 80) / 31 truncates to 21 px per
		// day.
		unitWidth = (int) ((rightBorder - leftBorder) / (day + 1));

		if (cur.getCount() != 0) {

			length = cur.getCount();
			dataNothing = false;

			points = new PointF[length];
			for (int i = 0; i < length; i++) {
				cur.moveToPosition(i);

				// Rows are grouped by their first 8 timestamp characters. scaleDataList and date
				// stay in step, holding one entry per distinct date in first-seen order.
				String newDate = cur.getString(1).substring(0, 8);
				String newData = cur.getString(2);

				// On a repeated date the later row's value is passed to the existing entry's
				// setData, and no new point is added.
				if (scaleDataList.size() != 0) { // TRUE == List is not empty.
					boolean isExistDate = false; // if date no exist.

					for (ScaleData data : scaleDataList) {
						if (data.getDate().equals(newDate)) {
							// set new Data
							data.setData(newData);
							isExistDate = true;
							break;
						}
					}

					// if not exist date, add newData
					if (isExistDate == false) {
						scaleDataList.add(new ScaleData(newDate, newData));
						date.add(newDate);
						monthPointLength += 1;
					}
				} else {
					scaleDataList.add(new ScaleData(newDate, newData));
					date.add(newDate);
					monthPointLength += 1;
				}
			}

			// Sized by distinct dates, not by row count. The points array keeps the larger row
			// count, and only its first monthPointLength slots are filled.
			weight = new float[monthPointLength];
			dateOfMonth = new int[monthPointLength];

			// save scaleData about weight and date
			for (int i = 0; i < scaleDataList.size(); i++) {
				dateOfMonth[i] = Integer.parseInt(scaleDataList.get(i)
						.getDate().substring(6, 8));

				if (isBMR) {
					weight[i] = (float) (Float.parseFloat(scaleDataList.get(i)
							.getData()) * 0.1);

				} else {

					// Locale.US keeps a '.' decimal separator so parseFloat accepts the rounded
					// text on any device locale.
					weight[i] = Float.parseFloat(String.format(Locale.US, "%.1f", Float.parseFloat(scaleDataList.get(i).getData())));

				}

				Log.e("mtome", "scaleDataList.get(i).getData() : "+ weight[i]);
				
				if (weight[i] > maxWeight) {
					maxWeight = weight[i];
				}

				if (weight[i] < minWeight) {
					minWeight = weight[i];
				}
				
			}
			Log.e("mtome" , "?\ufffd\uc30d\uace4\uc619?\ufffd\uc3d9??: "  +maxWeight  +" / ?\ufffd\uc3d9?\ufffd\u5360?\ufffd\uc619?\ufffd\uc3d9?\ufffd\u5360?\ufffd\uc619 : "+ minWeight); 

			checkMaxMinText();

			Log.e("mtome", "maxWeightText : " + maxWeightText +" / minWeightText : "+ minWeightText);

			maxf = Float.parseFloat(maxWeightText);
			minf = Float.parseFloat(minWeightText);

			float compMaxf = maxf;
			float compMminf = minf;

			// scale setting
			weightCount = 0;
			isManyData = false;

			
			if (!maxWeightText.equals(minWeightText)) {
				float maxTemp = (Float.parseFloat(maxWeightText));
				float minTemp = (Float.parseFloat(minWeightText));

				showWeightString = new String[((int) ((maxTemp * 10 - minTemp * 10) / 5) + 1)];
				scaleShowTXTCount = 0;				

				while (compMaxf > compMminf) {
					if (((int) (compMaxf * 10)) % 5 == 0) {
						
						if (isBMR) {
							showWeightString[scaleShowTXTCount] = Integer.toString((int) (compMaxf * 10));
							Log.e("mtome", "Integer.toString((int) (compMaxf * 10)) : "+ Integer.toString((int) (compMaxf * 10)));
						} else {
							showWeightString[scaleShowTXTCount] = Float.toString(compMaxf);
						}
						scaleShowTXTCount += 1;
					}
					compMaxf = ((compMaxf*10-1) / 10);
					weightCount += 1;						
				}

				if (isBMR) {
					showWeightString[scaleShowTXTCount] = Integer.toString((int) (compMaxf * 10));
				} else {
					showWeightString[scaleShowTXTCount] = Float.toString(compMaxf);
				}

				if (scaleShowTXTCount > 30) {
					isManyData = true;
				} else {
					isManyData = false;
				}

			} 

			// The value scale above matches the day overload step for step, so both modes share
			// one vertical layout.
			oneWeightHeight = graphHeight / weightCount;

			if (day == 28) {
				oneDayWidth = (float) (graphWidth / (day + 1.4));
			} else if (day == 30) {
				oneDayWidth = (float) (graphWidth / (day + 2.3));
			} else if (day == 31) {
				oneDayWidth = (float) (graphWidth / (day + 1.3));
			}

			pointRectF = new PointRectf[monthPointLength];

			for (int i = 0; i < monthPointLength; i++) {
				int countY = (int) Float.parseFloat(roundOff(
						(maxf - weight[i]) * 10, 1));
				// Day d sits d units right of leftBorder. With 21 px units, day 15 is 315 px in,
				// on the same line onDraw uses for that day.
				float xPoint = leftBorder
						+ (unitWidth * (dateOfMonth[i]));
				float yPoint = topBorder + (oneWeightHeight * countY);

				points[i] = new PointF(xPoint, yPoint);
				// Each point keeps its date so a tap on it can report which day was chosen.
				pointRectF[i] = new PointRectf(xPoint, yPoint, date.get(i));

				pointMap.put(points[i], pointOutPaint);

				if (isMoveTo) {
					path.moveTo(points[i].x, points[i].y);
					if (isMoveTo)
						isMoveTo = false;
					else
						isMoveTo = true;
				} else {
					path.lineTo(points[i].x, points[i].y);
				}
			}
		} else {
			dataNothing = true;
		}

		postInvalidate();
	}

	/**
	 * Builds zero-padded hour labels from minTimeNum upward. There are two more labels than the
	 * hour span, so hours 7 and 9 give "07", "08", "09", "10", which line up with the hour lines
	 * at one hour per step.
	 */
	private void setShowTimeNum() {

		int showNum = (maxTimeNum + 1) - minTimeNum + 1;
		showTimeString = new String[showNum];

		for (int i = 0; i < showNum; i++) {
			if (10 > (minTimeNum + i)) {
				showTimeString[i] = ("0" + Integer.toString(minTimeNum + i));
				Log.e("mtome", "showTimeString : " + showTimeString[i]);
			} else {
				showTimeString[i] = (Integer.toString(minTimeNum + i));
				Log.e("mtome", "showTimeString : " + showTimeString[i]);
			}
		}

	}

	/**
	 * Widens the value range to half-unit bounds by the tenths digit. For max: 72.25 gives "72.5",
	 * 72.5 gives "73.0", and 72.9 gives "74.5". For min: 60.0 gives "59.5", 60.25 gives "60", and
	 * 60.75 gives "60.5". Every non-negative tenths digit has a case.
	 */
	private void checkMaxMinText() {

		switch ((int) (maxWeight*10) % 10) {
		
		case 9: 
			maxWeightText =Float.toString((float)((int)maxWeight + 1.5));
			break;
			
		case 4: case 5: case 6: case 7: case 8: 
			maxWeightText =Float.toString(((int)maxWeight +1));			
			break;
		
		case 0: case 1: case 2: case 3: 
			maxWeightText =Float.toString((float)((int)maxWeight + 0.5));
			break;
			
		}
		
		switch ((int) (minWeight*10) % 10) {
		
		case 7: case 8: case 9: 
			minWeightText =Float.toString((float)((int)minWeight + 0.5));
			break;
			
		case 2: case 3: case 4: case 5: case 6: 
			minWeightText =Integer.toString(((int)minWeight));			
			break;
		
		case 0: case 1: 
			minWeightText =Float.toString((float)((int)minWeight - 0.5));
			break;
			
		}
		
	}

	/**
	 * Rounds half up to the given number of decimals and returns it as text; for example, 4.96
	 * with point 1 gives "5.0".
	 */
	public static String roundOff(double number, int point) {
		return String.valueOf(Math.floor(number * Math.pow(10, point)
				+ 0.5)
				/ Math.pow(10, point));
	}

	/**
	 * Draws only from the fields set by setWeightData. Grid lines and value labels sit
	 * 5·oneWeightHeight apart per label index, and the axis lines are drawn last so they stay on
	 * top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		
		canvas.drawRect(borderRect, borderInnerPaint);

		if (dataNothing == false) {
			if (period == true) { // period day

				// Day mode fills each dot in the line colour; month mode makes the inner dot
				// transparent so it shows as a ring.
				pointInPaint.setColor(Color.parseColor("#f7ee00"));

				int timeCount = 0;
				int devideScale = 0;

							
				// -----------draw ks scale-----------
				if (showWeightString.length > 2) {
					timeCount = 0;
					// With 12 labels, devideScale is 3 and lines fall at i = 2, 5, 8 and 11. With
					// 5 to 7 labels it is 1, so every label gets a line.
					devideScale = scaleShowTXTCount / 4;

					if (scaleShowTXTCount > 4) {
						for (int i = 0; i < showWeightString.length; i++) {
							timeCount += 1;
							if (timeCount == devideScale) {
								canvas.drawLine(leftBorder,
										topBorder + (oneWeightHeight * 5 * i),
										rightBorder,
										topBorder + (oneWeightHeight * 5 * i),
										extraPaint);
								timeCount = 0;
							} 

						}
					} else {

						for (int i = 0; i < showWeightString.length; i++) {
							canvas.drawLine(leftBorder,
									topBorder + (oneWeightHeight * 5 * i),
									rightBorder,
									topBorder + (oneWeightHeight * 5 * i),
									extraPaint);
						}
					}

				} else {
					// With two labels or fewer, six lines are drawn one 0.1 step apart.
					for (int i = 0; i < 6; i++) {
						canvas.drawLine(leftBorder, topBorder + (oneWeightHeight * i),
								rightBorder, topBorder + (oneWeightHeight * i),
								extraPaint);
					}
				}

				// -----------draw ks text-----------
				Paint textPaint = null;
				if (isBMR) {
					textPaint = bmrTextPaint;
				} else {
					textPaint = scaleTextPaint;
				}
				
				timeCount = 0;
				devideScale = scaleShowTXTCount / 4;
				scaleTextPaint.measureText("99.9");
				// ascent is negative, so this sum is negative; subtracting half of it moves the
				// baseline down so each label roughly centres on its line.
				float textHeight = scaleTextPaint.descent() + scaleTextPaint.ascent(); //this should be consistent
				// The last slot, the bottom bound, is skipped.
				for (int i = 0; i < (showWeightString.length - 1); i++) {
					if (isManyData) {
						timeCount += 1;
						if (timeCount == devideScale) {
						canvas.drawText(showWeightString[i], (leftBorder / 2),
								topBorder + (oneWeightHeight * 5 * i)- (textHeight / 2) ,
								textPaint);
						timeCount = 0;
						}
					} else {
						canvas.drawText(showWeightString[i], (leftBorder / 2),
								(topBorder + (oneWeightHeight * 5 * i)) - (textHeight / 2),
								textPaint);
					}
				}

				
				// -----------draw time-----------
				float xPos = (leftBorder + (30 * oneSecondWidth * 60));
				// The first line is half an hour in, at the first whole hour, and each label moves
				// one hour right. Subtracting 1.5 times the negative textHeight puts the text
				// above the bottom border.
				for (int i = 0; i < showTimeString.length; i++) {
					
					canvas.drawText(
							showTimeString[i],
							xPos,
							bottomBorder - (textHeight / 2) * 3 ,
							timeTextPaint);

					canvas.drawLine(
							xPos,
							bottomBorder,
							xPos,
							topBorder,
							extraPaint );
							
					xPos += (oneSecondWidth * 60*60);
				}

				// -----------draw scale line-----------
				if (path != null) {
					canvas.drawPath(path, linePaint);

					for (int i = 0; i < length; i++) {
						canvas.drawCircle(points[i].x, points[i].y, 5,
								pointOutPaint);
						canvas.drawCircle(points[i].x, points[i].y, 5,
								pointInPaint);
					}
				}
				

			} else { // period month

				// The month grid is driven by the day count alone, not the data: every fifth day
				// gets a label and a bold line, and the other days get thin lines.
				pointInPaint.setColor(Color.TRANSPARENT);

				int timeCount = 0;
				int devideScale = 0;

				// -----------draw scale-----------
				if(showWeightString.length >2) {					
					timeCount = 0;
					devideScale = scaleShowTXTCount / 4;
					if (scaleShowTXTCount > 4) {
						for (int i = 0; i < showWeightString.length; i++) {
							timeCount += 1;
							if (timeCount == devideScale) {
								canvas.drawLine(leftBorder,
										topBorder + (oneWeightHeight * 5 * i),
										rightBorder,
										topBorder + (oneWeightHeight * 5 * i),
										extraPaint);
								timeCount = 0;
							}						
						}
					} else {
						for (int i = 0; i < showWeightString.length; i++) {
							canvas.drawLine(leftBorder,
									topBorder + (oneWeightHeight * 5 * i),
									rightBorder,
									topBorder + (oneWeightHeight * 5 * i),
									extraPaint);
						}
					}
					
				} else {
					for (int i = 0; i < 6; i++) {
						canvas.drawLine(leftBorder, topBorder + (oneWeightHeight * i),
								rightBorder, topBorder + (oneWeightHeight * i),
								extraPaint);
					}
				}
				
				// -----------draw ks text-----------
				Paint textPaint = null;
				if (isBMR) {
					textPaint = bmrTextPaint;
				} else {
					textPaint = scaleTextPaint;
				}
				
				timeCount = 0;
				devideScale = scaleShowTXTCount / 4;
				scaleTextPaint.measureText("99.9");
				float textHeight = scaleTextPaint.descent() + scaleTextPaint.ascent(); //this should be consistent
				for (int i = 0; i < (showWeightString.length - 1); i++) {
					if (isManyData) {
						timeCount += 1;
						if (timeCount == devideScale) {
						canvas.drawText(showWeightString[i], (leftBorder / 2),
								topBorder + (oneWeightHeight * 5 * i)- (textHeight / 2) ,
								textPaint);
						timeCount = 0;
						}
					} else {
						canvas.drawText(showWeightString[i], (leftBorder / 2),
								(topBorder + (oneWeightHeight * 5 * i)) - (textHeight / 2),
								textPaint);
					}
				}

				// -----------draw time-----------
				for (int i = 1; i <= lastDateOfMonth; i++) {
					if (i % 5 == 0) {
						canvas.drawText(String.format("%02d", i), leftBorder
								+ (unitWidth * i), bottomBorder
								+ (timeTextPaint.getTextSize()), timeTextPaint);
						canvas.drawLine(leftBorder + (unitWidth * i),
								topBorder, leftBorder + (unitWidth * i),
								bottomBorder, timeBoldLinePaint);
					} else if(i % 5 != 0) {
						canvas.drawLine(leftBorder + (unitWidth * i),
								topBorder, leftBorder + (unitWidth * i),
								bottomBorder, timeLinePaint);
					}
				}

				if (path != null) {
					canvas.drawPath(path, linePaint);

					for (int i = 0; i < monthPointLength; i++) {
						canvas.drawCircle(points[i].x, points[i].y, 6,
								pointOutPaint);
						canvas.drawCircle(points[i].x, points[i].y, 3,
								pointInPaint);
					}

					// The selected point is drawn again with a red centre over its ring.
					if (mSelectedPointX != 0) {
						canvas.drawCircle(mSelectedPointX, mSelectedPointY, 6,
								pointOutPaint);
						canvas.drawCircle(mSelectedPointX, mSelectedPointY, 3,
								selectedPointPaint);
					}
				}

			}
		} else { // if data nothing
			
			// The same negative-height trick centres the text in the plot rectangle.
			float textHeight = dataNullPaint.descent() + dataNullPaint.ascent(); //this should be consistent
			canvas.drawText("no data", leftBorder + ((rightBorder - leftBorder) / 2), (topBorder + (bottomBorder - topBorder) / 2) - (textHeight / 2), dataNullPaint);
			
		}

		canvas.drawLine(leftBorder, bottomBorder, rightBorder, bottomBorder,
				borderLinePaint);
		canvas.drawLine(leftBorder, topBorder, leftBorder, bottomBorder,
				borderLinePaint);

	}

	/**
	 * Only ACTION_DOWN is handled. In month mode it selects the nearest point whose 60 px box
	 * holds the touch; in day mode it only asks the activity for its toast.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (period == false) {
				if (pointRectF != null) {
					int i = -1; // of the points whose area holds the touch, the nearest
					for (int j = 0; j < pointRectF.length; j++) {
						if (pointRectF[j].getPointRectF().contains(
								event.getX(), event.getY())
								&& (i < 0 || Math.hypot(pointRectF[j].getXpoint() - event.getX(), pointRectF[j].getYpoint() - event.getY())
										< Math.hypot(pointRectF[i].getXpoint() - event.getX(), pointRectF[i].getYpoint() - event.getY()))) {
							i = j;
						}
					}
					// A touch outside every box leaves the selection unchanged and does not
					// redraw.
					if (i >= 0) {
						mStatisticsAct.showWeightList(pointRectF[i]
								.getDate());

						mSelectedPointX = pointRectF[i].getXpoint();
						mSelectedPointY = pointRectF[i].getYpoint();

						postInvalidate();
					}
				}
			} else {
				mStatisticsAct.showToast();
			}

			break;
		}

		// The result of the base View decides whether later events of this gesture are delivered.
		return super.onTouchEvent(event);

	}

	/**
	 * Picks a width and height from the measure specs, then reruns init.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		width = 0;
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			width = widthMeasureSpec;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = 480;

		} else if (widthMode == MeasureSpec.EXACTLY) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		height = 0;
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			height = heightMeasureSpec;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = 600;

		} else if (heightMode == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}

		// init sets width, height and graphHeight again from the device model, so the borders it
		// derives come from those constants. It also rebuilds every Paint on each measure pass.
		init();

	}

	/**
	 * Keeps a point's centre and date plus a square 60 px on each side, centred on the point, as
	 * its tap area.
	 */
	private class PointRectf {

		private String date;
		private float left;
		private float right;
		private float top;
		private float bottom;
		private float x, y;

		public PointRectf(float x, float y, String date) {

			this.x = x;
			this.y = y;

			this.left = (x - 30);
			this.right = (x + 30);
			this.top = (y - 30);
			this.bottom = (y + 30);

			this.date = date;

		}

		/**
		 * Builds a new RectF on each call, from the bounds fixed at construction.
		 */
		public RectF getPointRectF() {
			return new RectF(left, top, right, bottom);
		}

		public String getDate() {
			return date;
		}

		public float getXpoint() {
			return x;
		}

		public float getYpoint() {
			return y;
		}

	}

}
