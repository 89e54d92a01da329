/*
 * Draws one month of body temperature readings as a line graph on a grid with one column per day.
 * Heart and blood-drop icons mark dates that have matching records, and shaded bands mark phases
 * of a predicted menstrual cycle. onMeasure fixes the size and calls init, which lays out borders
 * and paints; init runs setData once a Calendar has been set, so setCal works before or after the
 * first measure. setData queries the month's records and turns them into x positions, a scaled y
 * axis and the Path that onDraw paints. onDraw works out the cycle day of each date and carries
 * that position between months through preDayCount, nextDayCount and buttonChk.
 */
package com.privelor.homecare.low.view;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.privelor.homecare.low.R;
import com.privelor.homecare.low.controller.DataController;
import com.privelor.homecare.low.data.HOMECARE;
import com.privelor.homecare.low.data.HomeCareApplication;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

public class MonthlyGraphOn extends View {

	private static String TAG = "thermometertabweb";

	private float width;
	private float height;

	private String fontpath = "english.ttf";
	private Typeface mFace;

	/**
	 * Set at the end of init; until then setCal only stores the Calendar.
	 */
	private boolean isInit = false;
	/**
	 * True once at least one in-window reading was kept for the month, despite the name; onDraw
	 * then draws the graph instead of the no-data text.
	 */
	private boolean dataNothing = false;

	private float leftBorder;
	private float rightBorder;
	private float topBorder; // 온도부분
	private float bottomBorder; // 날짜 +
								// 사랑,하트그림부분(sub)
	private float bottomImageBorder;

	private float graphHeight;
	private float oneTempHeight;

	/**
	 * Both hold the same value, the width of one day column; date d sits at leftBorder + d *
	 * cellWidth.
	 */
	private float cellWidth;
	private float unitWidth;

	private RectF borderRect;

	private Paint borderInnerPaint;
	private Paint borderLinePaint;
	private Paint timeTextPaint;
	private float maxf, minf;
	private BigDecimal maxTemp;
	private BigDecimal minTemp;
	private String maxTempText;
	private String minTempText;
	private ArrayList<Float> xPoint;
	private ArrayList<Float> yPoint;

	private ArrayList<PointF> points;
	private Paint pathPaint;
	private Path path;
	private Paint dataNullPaint;
	private Paint graphInfoTxtPaint;
	private Paint tempTextPaint;
	private ArrayList<BigDecimal> temp;
	/**
	 * Axis labels, one per half degree from the rounded maximum down to the rounded minimum.
	 */
	private String[] showTempString;
	/**
	 * Number of tenth-degree steps counted between the rounded bounds; the graph height is divided
	 * by it.
	 */
	private int tempCount;
	private int lastDateOfMonth;

	Calendar cal;

	private BitmapDrawable heartImage, menBloodImage;
	private Paint pointOutPaint, pointInPaint; // 온도 그래프 포인트

	private float[] loveData_Xpoint;
	private float[] menData_Xpoint;

	private Paint timeLinePaint, timeBoldLinePaint;
	private boolean love_chk = false;
	private boolean men_chk = false;
	private Paint begaimPaint, gaimPaint, sengriPaint, overPaint; // 월경기간
	private HomeCareApplication appData;
	private DataController dataController;
	private Resources res;

	/**
	 * Cycle day of the first date of the following month, left here by onDraw for the next-month
	 * button.
	 */
	private int nextDayCount;

	/**
	 * Cycle day of the date just before the first shown date, left here by onDraw for the
	 * previous-month button.
	 */
	private int preDayCount;

	/**
	 * Read once by onDraw's band code and reset to 0 after the bands are drawn.
	 */
	private int buttonChk;

	/**
	 * The bitmaps are loaded here because setData needs their widths to center icons before any
	 * drawing happens.
	 */
	public MonthlyGraphOn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		heartImage = (BitmapDrawable) context.getResources().getDrawable(R.drawable.heart);
		menBloodImage = (BitmapDrawable) context.getResources().getDrawable(R.drawable.graph_blood);
	}

	public MonthlyGraphOn(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MonthlyGraphOn(Context context) {
		this(context, null);
	}

	/**
	 * Rebuilds layout and paints from the current width and height on every measure; a 480 by 600
	 * view gets a plot from x 48 to 456 and y 100 to about 533, with axis text 12 units tall.
	 */
	private void init() {
		appData = (HomeCareApplication) getContext().getApplicationContext();
		dataController = DataController.getDataController(getContext());
		res = getResources();

		mFace = Typeface.createFromAsset(getContext().getAssets(), fontpath);

		points = new ArrayList<PointF>();
		leftBorder = width / 10;
		rightBorder = width - (width / 20);
		topBorder = height / 6;
		bottomBorder = height - (height / 9);
		bottomImageBorder = height - (height / 6);

		borderRect = new RectF(leftBorder, topBorder, rightBorder, bottomBorder);
		borderInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderInnerPaint.setColor(Color.TRANSPARENT);
		borderLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderLinePaint.setColor(Color.WHITE);
		borderLinePaint.setStyle(Paint.Style.STROKE);

		timeBoldLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		timeBoldLinePaint.setColor(Color.rgb(0xc5, 0xc6, 0xcc));
		timeBoldLinePaint.setStyle(Paint.Style.STROKE);

		timeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		timeLinePaint.setColor(Color.rgb(0xe3, 0xe4, 0xea));
		timeLinePaint.setStyle(Paint.Style.STROKE);

		tempTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tempTextPaint.setColor(Color.parseColor("#dddddd"));
		tempTextPaint.setTypeface(mFace);
		tempTextPaint.setAntiAlias(true);
		tempTextPaint.setTextAlign(Align.CENTER);
		tempTextPaint.setTextSize(leftBorder / 4);

		timeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		timeTextPaint.setColor(Color.parseColor("#dddddd"));
		timeTextPaint.setTypeface(mFace);
		timeTextPaint.setAntiAlias(true);
		timeTextPaint.setTextSize(leftBorder / 4);

		dataNullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dataNullPaint.setColor(Color.parseColor("#dddddd"));
		dataNullPaint.setTypeface(mFace);
		dataNullPaint.setAntiAlias(true);
		dataNullPaint.setTextSize(leftBorder / 2);
		dataNullPaint.setTextAlign(Align.CENTER);

		// 생리 그래프 색 처리
		gaimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gaimPaint.setAntiAlias(true);
		gaimPaint.setColor(0xC8F29AA5);

		begaimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		begaimPaint.setAntiAlias(true);
		begaimPaint.setColor(0xC8F7BEBF);

		sengriPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sengriPaint.setAntiAlias(true);
		sengriPaint.setColor(0xC8EE568A);

		overPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		overPaint.setAntiAlias(true);
		overPaint.setColor(Color.argb(170, 0, 255, 0)); // 초록색으로 임의로 색
														// 설정

		pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 온도 그래프 경로
		pathPaint.setColor(0xFFDC6166);
		pathPaint.setStyle(Style.STROKE);
		pathPaint.setStrokeWidth(2.5f);

		pointOutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointOutPaint.setColor(0xFFDC6166);
		pointOutPaint.setStyle(Style.STROKE);
		pointInPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointInPaint.setColor(Color.rgb(0xFF, 0xFF, 0xFF));
		pointInPaint.setColor(Color.TRANSPARENT);

		graphInfoTxtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		graphInfoTxtPaint.setColor(Color.parseColor("#dddddd"));
		graphInfoTxtPaint.setTypeface(mFace);
		graphInfoTxtPaint.setAntiAlias(true);
		graphInfoTxtPaint.setTextAlign(Align.CENTER);
		graphInfoTxtPaint.setTextSize(leftBorder / 4);

		// Must be set before setData below, which divides it into tenth-degree rows.
		graphHeight = bottomBorder - topBorder;

		// A Calendar given before the first measure is applied here, because setCal skipped
		// setData while isInit was false.
		if (cal != null)
			setData(cal);

		isInit = true;

	}

	public void setCal(Calendar cal) {
		this.cal = cal;
		if (isInit)
			setData(cal);
	}

	/**
	 * Rebuilds every month-dependent value from three queries keyed by a yyyy-MM string, then
	 * requests a redraw; it reads the borders and graphHeight, so init must have set them first.
	 */
	public void setData(Calendar cal) {
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		lastDateOfMonth = cal.getActualMaximum(Calendar.DATE);

		// One extra column keeps the last date off the right border: a 30-day month over 408 units
		// gives columns of about 13.2, putting date 30 at leftBorder plus about 395.
		cellWidth = unitWidth = (rightBorder - leftBorder) / (lastDateOfMonth + 1);

		points.clear();
		xPoint = new ArrayList<Float>();
		yPoint = new ArrayList<Float>();
		temp = new ArrayList<BigDecimal>();
		// Seed values: any reading above 0 becomes the maximum and any below 150 the minimum.
		maxTemp = new BigDecimal(0);
		minTemp = new BigDecimal(150);
		Cursor c = dataController.getTermData(appData.getUserName(), String.format("%d-%02d", year, month));
		Cursor loveCursor = dataController.getLoveData(appData.getUserName(), String.format("%d-%02d", year, month), 2);
		Cursor menCursor = dataController.getMenstruation(appData.getUserName(), String.format("%d-%02d", year, month));

		love_chk = false;

		if (loveCursor.getCount() != 0) {
			int length = loveCursor.getCount();
			love_chk = true;
			loveData_Xpoint = new float[length];
			for (int i = 0; i < length; i++) {
				loveCursor.moveToPosition(i);
				String date = loveCursor.getString(1);
				// Characters from index 8 on, the day part of a yyyy-MM-dd string, give the date;
				// the icon x is that date's grid line minus half the bitmap width, centering the
				// icon on the line.
				date = date.substring(8);
				int lovePoint = Integer.parseInt(date);
				loveData_Xpoint[i] = lovePoint * cellWidth + leftBorder - heartImage.getBitmap().getWidth() / 2;
			}
		}
		loveCursor.close();

		men_chk = false;

		if (menCursor.getCount() != 0) {
			int length = menCursor.getCount();
			men_chk = true;
			menData_Xpoint = new float[length];
			for (int i = 0; i < length; i++) {
				menCursor.moveToPosition(i);
				String date = menCursor.getString(0);
				date = date.substring(8);
				int menPoint = Integer.parseInt(date);
				menData_Xpoint[i] = menPoint * cellWidth + leftBorder - menBloodImage.getBitmap().getWidth() / 2;
			}
		}
		menCursor.close();

		dataNothing = false;
		if (c.getCount() != 0) {
			int length = c.getCount();
			path = new Path();
			SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			StringTokenizer st;

			// A missing start or end setting becomes 00:00; with both missing the window runs from
			// 0 to 0 minutes and admits no reading, so the month shows as empty.
			if (appData.getSet_time_start() == null)
				st = new StringTokenizer("00:00", ":");
			else
				st = new StringTokenizer(appData.getSet_time_start(), ":");

			StringTokenizer et;

			if (appData.getSet_time_end() == null)
				et = new StringTokenizer("00:00", ":");
			else
				et = new StringTokenizer(appData.getSet_time_end(), ":");

			int starth = Integer.parseInt(st.nextToken());
			int startm = Integer.parseInt(st.nextToken());
			int endh = Integer.parseInt(et.nextToken());
			int endm = Integer.parseInt(et.nextToken());

			// Minutes since midnight, e.g. 06:30 gives 390; a reading counts when start <= time <
			// end, so a start later than the end admits nothing.
			int setstart = starth * 60 + startm;
			int setend = endh * 60 + endm;
			int chkDate = 0;
			cal = (Calendar) cal.clone(); // the caller's Calendar stays as it is
			for (int i = 0; i < length; i++) {
				// A row whose time or temperature cannot be parsed is skipped; if only the
				// temperature fails, chkDate is already set, so later rows of that date are
				// skipped too.
				try {
					c.moveToPosition(i);
					String time = c.getString(1);
					cal.setTime(sdFormat.parse(time));
					int switime = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);

					if (switime >= setstart && switime < setend) {
						// Only the first in-window reading of a date is kept, and only when rows
						// of one date come together in the cursor, since chkDate holds just the
						// last kept date.
						if (chkDate == cal.get(Calendar.DATE))
							continue;
						else
							chkDate = cal.get(Calendar.DATE);
						chkMaxMinTemp(new BigDecimal(c.getString(2)));
						temp.add(new BigDecimal(c.getString(2)));
						dataNothing = true;
						xPoint.add(cal.get(Calendar.DATE) * cellWidth + leftBorder);
					}
				} catch (Exception e) {

				}
			}

			// 그래프 설정
			if (dataNothing) {
				// Rounds the bounds outward to half degrees; maxf and minf then bound the y axis.
				checkMaxMinText();
				maxf = Float.parseFloat(maxTempText);
				minf = Float.parseFloat(minTempText);
				float compMaxf = maxf;
				float compMminf = minf;

				tempCount = 0;
				if (!(maxTempText.equals(minTempText))) {
					float maxTenths = Float.parseFloat(maxTempText) * 10;
					float minTenths = Float.parseFloat(minTempText) * 10;
					// Half-degree steps between the bounds, e.g. 37.0 and 36.0 give 370 and 360
					// tenths, 2 steps and three label slots.
					int halfDegreeSteps = (int) ((maxTenths - minTenths) / 5);
					showTempString = new String[halfDegreeSteps + 1];
					int countPo = 0;
					// Walks down from the maximum one tenth at a time in float arithmetic,
					// counting each step in tempCount and keeping values whose tenths digit is 0
					// or 5 as labels; the value left after the loop fills the last slot.
					while (compMaxf > compMminf) {
						if ((int) (compMaxf * 10) % 5 == 0) {
							showTempString[countPo] = Float.toString(compMaxf);
							countPo++;
						}
						compMaxf = ((compMaxf * 10) - 1) / 10;
						tempCount++;
					}
					showTempString[countPo] = Float.toString(compMaxf);
				}

				// Pixel height of one tenth of a degree.
				oneTempHeight = graphHeight / tempCount;
				for (int i = 0; i < temp.size(); i++) {
					// Tenths below the maximum, rounded by roundOff and truncated: 36.7 under a
					// 37.0 maximum is 3, so y = topBorder + 3 * oneTempHeight.
					int countAY = (int) Float.parseFloat(roundOff((maxf - temp.get(i).floatValue()) * 10, 1));
					yPoint.add(topBorder + oneTempHeight * countAY);
				}

				// The first sample starts the path with moveTo and every later one extends it with
				// lineTo; each sample also goes to points for the circle markers.
				PointF[] samples = new PointF[temp.size()];
				boolean isMoveToAM = true;
				for (int i = 0; i < temp.size(); i++) {
					samples[i] = new PointF(xPoint.get(i), yPoint.get(i));
					points.add(samples[i]);
					if (isMoveToAM) {
						path.moveTo(samples[i].x, samples[i].y);
						if (isMoveToAM)
							isMoveToAM = false;
						else
							isMoveToAM = true;
					} else
						path.lineTo(samples[i].x, samples[i].y);
				}

			}

		}
		c.close();
		postInvalidate();
	}

	/**
	 * BigDecimal.compareTo returns -1, 0 or 1, so these tests mean greater than and less than;
	 * equal values leave the bounds alone.
	 */
	public void chkMaxMinTemp(BigDecimal temp) {
		if (temp.compareTo(maxTemp) == 1) {
			// temp가 maxTemp보다 큰경우
			maxTemp = temp;
		}

		if (temp.compareTo(minTemp) == -1) {
			// temp가 minTemp보다 작은경우
			minTemp = temp;
		}
	}

	/**
	 * Rounds half up at pos decimal places and returns the result as a String: roundOff(2.96, 1)
	 * is floor(29.6 + 0.5) / 10 = 3.0.
	 */
	public static String roundOff(double d, int pos) {
		return String.valueOf(Math.floor((Math.pow(10, pos) * d + 0.5)) / Math.pow(10, pos));
	}

	/**
	 * Takes the tenths digit of each bound (36.7 gives 367 mod 10 = 7) and moves the bound outward
	 * to a half degree with some margin.
	 */
	private void checkMaxMinText() {
		int tmp;

		tmp = maxTemp.multiply(BigDecimal.TEN).remainder(BigDecimal.TEN).intValue();

		// Maximum: digits 0 to 3 go to the whole degree plus 0.5 (36.2 to 36.5), 4 to 8 go to the
		// next whole degree (36.7 to 37.0), and 9 goes to the next whole degree plus 0.5 (36.9 to
		// 37.5).
		switch (tmp) {
		case 0:
		case 1:
		case 2:
		case 3:
			maxTempText = maxTemp.subtract(maxTemp.remainder(BigDecimal.ONE)).add(BigDecimal.valueOf(0.5)).setScale(1)
					.toString();
			break;
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			maxTempText = maxTemp.subtract(maxTemp.remainder(BigDecimal.ONE)).add(BigDecimal.valueOf(1L)).setScale(1)
					.toString();
			break;
		case 9:
			maxTempText = maxTemp.subtract(maxTemp.remainder(BigDecimal.ONE)).add(BigDecimal.valueOf(1.5)).setScale(1)
					.toString();
			break;
		}
		tmp = minTemp.multiply(BigDecimal.TEN).remainder(BigDecimal.TEN).intValue();

		// Minimum: digits 0 and 1 go half a degree below the whole degree (36.1 to 35.5), 2 to 6
		// go to the whole degree (36.4 to 36.0), and 7 to 9 go to the whole degree plus 0.5 (36.8
		// to 36.5).
		switch (tmp) {
		case 0:
		case 1:
			minTempText = minTemp.subtract(minTemp.remainder(BigDecimal.ONE)).subtract(BigDecimal.valueOf(0.5))
					.setScale(1).toString();
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			minTempText = minTemp.subtract(minTemp.remainder(BigDecimal.ONE)).setScale(1).toString();
			break;
		case 7:
		case 8:
		case 9:
			minTempText = minTemp.subtract(minTemp.remainder(BigDecimal.ONE)).add(BigDecimal.valueOf(0.5)).setScale(1)
					.toString();
			break;

		}

	}

	/**
	 * Paints in layers: axes and labels, the date grid, record icons, cycle bands, then the
	 * temperature graph or a no-data message on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Line
		canvas.drawLine(leftBorder, bottomBorder, rightBorder, bottomBorder, borderLinePaint);
		canvas.drawLine(leftBorder, topBorder, leftBorder, bottomBorder, borderLinePaint);

		String day = "day";
		graphInfoTxtPaint.measureText("daytemp");
		float graphInfoTxtPaint_H = graphInfoTxtPaint.ascent() + graphInfoTxtPaint.descent();

		// The day label's offset depends on the device model; ascent() is negative and larger than
		// descent(), so both offsets lift the text above the view's bottom edge.
		if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8 || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W)
			canvas.drawText(day, rightBorder, height + graphInfoTxtPaint_H * 0.3f, graphInfoTxtPaint);
		else
			canvas.drawText(day, rightBorder, height + graphInfoTxtPaint_H * 2, graphInfoTxtPaint);
		canvas.drawText("℃", leftBorder, topBorder + graphInfoTxtPaint_H, graphInfoTxtPaint);

		// X축 날짜선
		for (int i = 1; i <= lastDateOfMonth; i++) {
			// Every fifth date gets a bold line and a two-digit number placed below the heart icon
			// row.
			if (i % 5 == 0) {

				canvas.drawText(String.format("%02d", i),
						unitWidth * i - timeTextPaint.getTextSize() / 2 + leftBorder,
						bottomBorder + timeTextPaint.getTextSize() + heartImage.getBitmap().getHeight(), timeTextPaint);
				canvas.drawLine(unitWidth * i + leftBorder, topBorder, unitWidth * i + leftBorder, bottomBorder,
						timeBoldLinePaint);
			} else {

				canvas.drawLine(unitWidth * i + leftBorder, topBorder, unitWidth * i + leftBorder, bottomBorder,
						timeLinePaint);
			}

		}

		if (love_chk) {

			float imageSubHeight = heartImage.getBitmap().getHeight();
			for (int i = 0; i < loveData_Xpoint.length; i++) {
				// Hearts sit just below the plot, 0.3 of their height under bottomBorder; blood
				// drops sit above it, with their top 1.1 heights above topBorder.
				canvas.drawBitmap(heartImage.getBitmap(), loveData_Xpoint[i], bottomBorder + (imageSubHeight / 10) * 3,
						null);

			}
		}

		if (men_chk) {
			float menBloodHeight = menBloodImage.getBitmap().getHeight();
			for (int i = 0; i < menData_Xpoint.length; i++) {
				canvas.drawBitmap(menBloodImage.getBitmap(), menData_Xpoint[i], topBorder - (menBloodHeight / 10) * 11,
						null);
			}
		}

		int chkNum, preCount = 0, gapMonth, dayCount = 0, m_cycle, m_count;
		Calendar menCal = null, curCal;
		boolean strOn = true;

		// Bands are drawn only when both the period length and the cycle length are set and at
		// least one menstruation record exists.
		if (appData.getMenstruation_count() != 0 && appData.getMenstruation_cycle() != 0) {
			Cursor allMenCursor = dataController.getMenstruation(appData.getUserName(), "");
			int menCount = allMenCursor.getCount();
			allMenCursor.close();
			if (menCount != 0) {

				m_count = appData.getMenstruation_count();
				m_cycle = appData.getMenstruation_cycle();
				gapMonth = 0;
				float startPoint, endPoint;
				int j = 1, getLastDayCount = 0;

				switch (buttonChk) {
				case 0:
					curCal = Calendar.getInstance();
					menCal = Calendar.getInstance();
					Cursor lastMenCursor = dataController.getMenstruation(appData.getUserName(), "");
					// The last row is taken as the most recent start, and its first ten characters
					// are read as yyyy-MM-dd.
					lastMenCursor.moveToLast();
					String menDay = lastMenCursor.getString(0);
					lastMenCursor.close();

					menCal.set(Calendar.YEAR, Integer.parseInt(menDay.substring(0, 4)));
					menCal.set(Calendar.MONTH, Integer.parseInt(menDay.substring(5, 7)) - 1);
					menCal.set(Calendar.DATE, Integer.parseInt(menDay.substring(8, 10)));

					// Months from the last start to today's date from Calendar.getInstance, not to
					// the shown month; e.g. a start in March and today in May give 2.
					gapMonth = (curCal.get(Calendar.YEAR) * 12 + curCal.get(Calendar.MONTH) + 1)
							- (menCal.get(Calendar.YEAR) * 12 + menCal.get(Calendar.MONTH) + 1);

					Calendar preCal = (Calendar) menCal.clone();
					// preCount becomes the start date minus one, the number of days from the 1st
					// to the start.
					while (preCal.get(Calendar.DATE) > 1) {
						preCal.add(Calendar.DATE, -1);
						preCount++;
					}

					// Cycle day of the 1st of that month, with the start as day 1: a 28-day cycle
					// and a start on the 10th give preCount 9 and dayCount 28 - 9 + 1 = 20. A
					// chkNum of zero or less has one cycle added.
					chkNum = m_cycle - preCount + 1;
					if (chkNum <= 0) {
						dayCount = m_cycle + chkNum;
					} else {
						dayCount = chkNum;
					}

					Log.e(TAG, "menCal:" + menCal.get(Calendar.YEAR) + "/" + (menCal.get(Calendar.MONTH) + 1) + "/"
							+ menCal.get(Calendar.DATE) + " gapMonth:" + gapMonth + " dayCount:" + dayCount
							+ " preCount:" + preCount);

					break;

				case 1: //전달 버튼

					// Steps back one cycle day per date of the newly shown month, wrapping 0 to
					// m_cycle: with a 28-day cycle, preDayCount 10 and 30 days it ends at 8, so
					// the 1st is day 9. lastDateOfMonth must already hold the new month's length,
					// so setData for that month has to run before this draw.
					getLastDayCount = getPreDayCount();

					for (int k = 0; k < lastDateOfMonth; k++) {
						getLastDayCount--;

						if (getLastDayCount == 0) {
							getLastDayCount = m_cycle;
						}

					}

					dayCount = getLastDayCount + 1;

					break;

				case 2: //다음달 버튼

					// Continues from the cycle day the previous draw stored for the first date of
					// the next month.
					dayCount = getNextDayCount();
					gapMonth = 0;

					break;

				}

				// gapMonth is 0 for both buttons and when the last start is in the current month;
				// dayCount then already holds the cycle day of the 1st.
				if (gapMonth == 0) {
					for (int i = 1; i < lastDateOfMonth + 1; i++, j++) {

						// Date i's band spans from its grid line to the next one, shifted right by
						// 1 unit.
						startPoint = unitWidth * j + leftBorder;
						endPoint = unitWidth * (j + 1) + leftBorder;

						// Cycle days run from 1 to m_cycle; reaching m_cycle + 1 starts a new
						// cycle.
						if (dayCount == m_cycle + 1)
							dayCount = 1;

						// Runs only on the first date, so preDayCount ends up as the cycle day
						// before the 1st.
						if (strOn) {

							setPreDayCount(dayCount, m_cycle);

							if (strOn)
								strOn = false;
							else
								strOn = true;
						}

						// Phases by cycle day, e.g. for a 28-day cycle with a 5-day period: days 1
						// to 5 use sengriPaint, 6 to 9 begaimPaint, 10 to 17 gaimPaint and 18 to
						// 28 begaimPaint.
						if (dayCount >= 1 && dayCount <= m_count)
							canvas.drawRect(startPoint + 1, topBorder, endPoint + 1, bottomBorder, sengriPaint);

						if (dayCount > m_count && dayCount <= m_cycle - 19)
							canvas.drawRect(startPoint + 1, topBorder, endPoint + 1, bottomBorder, begaimPaint);

						if (dayCount >= m_cycle - 18 && dayCount <= m_cycle - 11)
							canvas.drawRect(startPoint + 1, topBorder, endPoint + 1, bottomBorder, gaimPaint);

						if (dayCount >= m_cycle - 10 && dayCount <= m_cycle)
							canvas.drawRect(startPoint + 1, topBorder, endPoint + 1, bottomBorder, begaimPaint);

						dayCount++;

					} // 마지막 생리가 이번 달인 경우

					// Stores the cycle day of the next month's 1st, wrapped into 1 to m_cycle, for
					// the next-month button.
					if (dayCount == m_cycle + 1)
						SetNextDayCount(1);
					else
						SetNextDayCount(dayCount);

				} else { // 한달 이상일때 ( 달 반복 수 계산해서 넣기) 현재날짜 - 마지막 생리날짜 = 중간에 필요한 달 반복 수
					// Walks forward month by month from the month of the last start, advancing
					// dayCount one per day without drawing. This overwrites lastDateOfMonth with
					// each walked month's length, so the field ends with the length of the month
					// menCal reaches, not the value set by setData.
					int repeatMonth = 0;

					for (repeatMonth = 0; repeatMonth < gapMonth; repeatMonth++) {
						lastDateOfMonth = menCal.getActualMaximum(Calendar.DATE);
						menCal.add(Calendar.MONTH, 1);
						if (repeatMonth == gapMonth - 1) {
							lastDateOfMonth = menCal.getActualMaximum(Calendar.DATE);
						}

						strOn = true;
						for (int i = 1; i < lastDateOfMonth + 1; i++, j++) {

							if (dayCount == m_cycle + 1)
								dayCount = 1;

							if (strOn) {

								setPreDayCount(dayCount, m_cycle);

								if (strOn)
									strOn = false;
								else
									strOn = true;
							}

							dayCount++;

						}
						if (dayCount == m_cycle + 1)
							dayCount = 1;

					}

					// 현재 달 계산
					j = 1;
					// One more step, wrapped back into the cycle, before drawing the current month
					// from column j = 1.
					dayCount++;
					if (dayCount > m_cycle)
						dayCount = dayCount - m_cycle;

					strOn = true;
					for (int i = 1; i < lastDateOfMonth + 1; i++, j++) {

						startPoint = unitWidth * j + leftBorder;
						endPoint = unitWidth * (j + 1) + leftBorder;

						if (dayCount == m_cycle + 1)
							dayCount = 1;

						if (strOn) {

							setPreDayCount(dayCount, m_cycle);

							if (strOn)
								strOn = false;
							else
								strOn = true;

						}

						if (dayCount >= 1 && dayCount <= m_count)
							canvas.drawRect(startPoint + 1, topBorder, endPoint + 1, bottomBorder, sengriPaint);

						if (dayCount > m_count && dayCount <= m_cycle - 19)
							canvas.drawRect(startPoint + 1, topBorder, endPoint + 1, bottomBorder, begaimPaint);

						if (dayCount >= m_cycle - 18 && dayCount <= m_cycle - 11)
							canvas.drawRect(startPoint + 1, topBorder, endPoint + 1, bottomBorder, gaimPaint);

						if (dayCount >= m_cycle - 10 && dayCount <= m_cycle)
							canvas.drawRect(startPoint + 1, topBorder, endPoint + 1, bottomBorder, begaimPaint);

						dayCount++;

					}

					if (dayCount == m_cycle + 1)
						SetNextDayCount(1);
					else
						SetNextDayCount(dayCount);

				} // else문 닫는 곳
				
				// Button modes last for one draw only; later redraws count again from the last
				// recorded start.
				setButtonChk(0);
			}
		}
		if (dataNothing) {
			tempTextPaint.measureText("99.9˚");
			float a_h = tempTextPaint.ascent() + tempTextPaint.descent();

			// Labels sit five tenth-steps apart, one per half degree, and the last slot, the
			// minimum, is not drawn.
			for (int i = 0; i < showTempString.length - 1; i++) {
				canvas.drawText(showTempString[i] + "˚", leftBorder / 2, topBorder + (i * oneTempHeight * 5) - a_h / 2,
						tempTextPaint);
			}

			if (path != null)
				canvas.drawPath(path, pathPaint);
			// Each kept reading gets a 6-unit ring and a 3-unit inner circle in pointInPaint,
			// which is transparent.
			for (PointF pf : points) {
				canvas.drawCircle(pf.x, pf.y, 6, pointOutPaint);
				canvas.drawCircle(pf.x, pf.y, 3, pointInPaint);
			}
		} else {
			dataNullPaint.measureText(res.getString(R.string.nothing_data));
			float a_h = dataNullPaint.ascent() + dataNullPaint.descent();

			canvas.drawText(res.getString(R.string.nothing_data), leftBorder + ((rightBorder - leftBorder) / 2),
					topBorder + ((bottomBorder - topBorder) / 2) - a_h / 2, dataNullPaint);
		}

	}

	/**
	 * UNSPECIFIED has zero mode bits, so there the spec equals its size; AT_MOST ignores the limit
	 * and uses 480 by 600. init then runs on every measure pass, which re-reads the month's data.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int wmode = MeasureSpec.getMode(widthMeasureSpec);
		int wsize = MeasureSpec.getSize(widthMeasureSpec);
		int hmode = MeasureSpec.getMode(heightMeasureSpec);
		int hsize = MeasureSpec.getSize(heightMeasureSpec);

		width = height = 0;

		if (wmode == MeasureSpec.UNSPECIFIED) {
			width = widthMeasureSpec;
		} else if (wmode == MeasureSpec.AT_MOST) {
			width = 480;
		} else if (wmode == MeasureSpec.EXACTLY) {
			width = wsize;
		}

		if (hmode == MeasureSpec.UNSPECIFIED) {
			height = heightMeasureSpec;
		} else if (hmode == MeasureSpec.AT_MOST) {
			height = 600;
		} else if (hmode == MeasureSpec.EXACTLY) {
			height = hsize;
		}

		init();
	}

	public void SetNextDayCount(int dayCount) {
		nextDayCount = dayCount;
	}

	/**
	 * Stores the cycle day before daycount, wrapping day 1 back to m_cycle: day 1 of a 28-day
	 * cycle gives 28, and day 20 gives 19.
	 */
	public void setPreDayCount(int daycount, int m_cycle) {

		if (daycount == 1)
			preDayCount = m_cycle;
		else
			preDayCount = daycount - 1;

	}

	public int getNextDayCount() {
		return nextDayCount;
	}

	public int getPreDayCount() {
		return preDayCount;
	}

	/**
	 * Value 1 selects the previous-month counting in onDraw and 2 the next-month counting, each
	 * for one draw; 0 counts from the last recorded start.
	 */
	public void setButtonChk(int i) {

		buttonChk = i;
	}

}
