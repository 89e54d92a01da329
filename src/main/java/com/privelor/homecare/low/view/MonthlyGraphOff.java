/*
 * Draws one month of temperature readings as two line graphs, one for readings before noon (AM)
 * and one for after, over a grid with a column per day and rows in tenths of a degree. onMeasure
 * records the view size and calls init, which builds the paints and the border box and, when a
 * Calendar is already set, calls setData. After that, setCal calls setData directly. setData reads
 * the month's rows from DataController, averages them per day and half-day, picks rounded axis
 * bounds, turns each average into a point and a Path, and requests a redraw. onDraw only reads the
 * state that setData left.
 */
package com.privelor.homecare.low.view;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.privelor.homecare.low.R;
import com.privelor.homecare.low.controller.DataController;
import com.privelor.homecare.low.data.HOMECARE;
import com.privelor.homecare.low.data.HomeCareApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class MonthlyGraphOff extends View{
	
	/**
	 * Set at the end of init. Until then setCal only stores the Calendar, because setData needs
	 * the controller, maps and borders that init creates.
	 */
	private boolean isInit=false;
	
	// 해상도.
	private float width, height;
		
	private float leftBorder, rightBorder; // 그래프 좌, 우측 테두리
	private float topBorder, bottomBorder; // 그래프 상, 하단 테두리
	/**
	 * cellWidth and unitWidth hold the same value: the plot width split into lastDateOfMonth+1
	 * columns, so day d sits at leftBorder+d*cellWidth and the last day stays inside the right
	 * border. A 30-day month on a 310-pixel plot gives 10 pixels per column.
	 */
	private float cellWidth; // 그 사이의 간격
	/**
	 * Pixels for one tenth of a degree: graphHeight divided by tempCount, the number of tenth
	 * steps from maxf down to minf.
	 */
	private float oneTempHeight;
	private float unitWidth;
	
	private RectF borderRect; // 사각형 모양의 테두리 그래프 영역 표시
	private Paint borderLinePaint, borderInnerPaint; // 테두리 라인 Paint, 내부 배경색 관련 Paint
	private Paint rCircleOutPaint, rCircleInPaint; // 도트 원(line), 채우기 색상 관련 Paint red
	private Paint bCircleOutPaint, bCircleInPaint; // 도트 원(line), 채우기 색상 관련 Paint yellow
	private Paint timeLinePaint, timeTextPaint; // 가로 라인, 시간(x축) 텍스트 관련 Paint
	private Paint tempTextPaint, dataNullPaint; // 온도(y축) 텍스트 관련, 데이터 없을 경우 Paint
	
	private Paint amPathPaint, pmPathPaint;
	private Path amPath, pmPath; // 포인터 연결한 path
	
	/**
	 * X and Y pixel positions of the AM and PM points, filled in ascending day order, so index i
	 * matches index i of aTemp or pTemp.
	 */
	private ArrayList<Float> aXpoint, aYpoint;
	private ArrayList<Float> pXpoint, pYpoint;
	
	private ArrayList <PointF> amPoints;
	private ArrayList <PointF> pmPoints;
	
	/**
	 * Per-day averages as floats for AM and PM, in ascending day order.
	 */
	private ArrayList<Float> aTemp;
	private ArrayList<Float> pTemp;
	
	private Paint graphInfoTxtPaint; // 주기, 온도단위 text Paint

	
	/**
	 * Sum of the readings per day of month. aCount and pCount hold how many readings went into
	 * each sum, so setData can average them.
	 */
	private HashMap<Integer, BigDecimal> aMap;
	private HashMap<Integer, BigDecimal> pMap;
	
	private HashMap<Integer, Integer> aCount;
	private HashMap<Integer, Integer> pCount;
	
	/**
	 * True only when the month's cursor had rows. onDraw draws the labels, grid rows, paths and
	 * dots only then, and otherwise shows the no-data message.
	 */
	private boolean dataNothing=false;
	
	/**
	 * Running extremes of the daily averages. setData seeds them with 0 and 150 so the first
	 * average replaces both.
	 */
	private BigDecimal maxTemp, minTemp;
	private int lastDateOfMonth;
	
	private DataController dataController;
	Calendar cal;
	private Typeface mFace; // 글자체
	private String fontpath = "english.ttf";	
	private HomeCareApplication appData;
	private String maxTempText, minTempText;
	/**
	 * Axis bounds parsed from maxTempText and minTempText. maxf is the value at topBorder, and
	 * each point's Y is measured down from it.
	 */
	private float maxf, minf;
	/**
	 * Axis labels at every half degree from maxf down to minf, filled in setData.
	 */
	private String [] showTempString;
	private int tempCount;
	
	public MonthlyGraphOff(Context context) {
		this(context, null);
	}
	
	public MonthlyGraphOff(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MonthlyGraphOff(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 초기화 Paint 재 설정.
	 * 각각 Paint 색, 글자 크기 등 설정.
	 */
	private void init(){
		appData=(HomeCareApplication)getContext().getApplicationContext();
		dataController = DataController.getDataController(getContext());
		mFace = Typeface.createFromAsset(getContext().getAssets(), fontpath);
		// amPoints 초기화.
		amPoints = new ArrayList<PointF>();
		pmPoints = new ArrayList<PointF>();
		aMap = new HashMap<Integer, BigDecimal>();
		pMap = new HashMap<Integer, BigDecimal>();
		aCount = new HashMap<Integer,Integer>();
		pCount = new HashMap<Integer,Integer>();
		
		// A 480 by 600 view gives left 48, right 456, top 30 and bottom about 533.3. The text
		// sizes below follow leftBorder, so they are 12 pixels here and 24 for the no-data text.
		leftBorder = width / 10; // 그래프 좌측 테두리
		rightBorder = width-(width / 20);// 그래프 우측 테두리
		
		topBorder = height / 20; // 그래프 상단 테두리
		bottomBorder = height - (height/9); // 그래프 하단 테두리
		
		borderRect = new RectF(leftBorder, topBorder, rightBorder, bottomBorder);
		
		borderLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderLinePaint.setColor(Color.WHITE);
		borderLinePaint.setStyle(Paint.Style.STROKE);
		
		borderInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderInnerPaint.setColor(Color.TRANSPARENT);
		
		rCircleOutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rCircleOutPaint.setColor(Color.parseColor("#da4646"));
		rCircleOutPaint.setStyle(Paint.Style.STROKE);
		rCircleOutPaint.setStrokeWidth(2.5f);
		
		bCircleOutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bCircleOutPaint.setColor(Color.parseColor("#f7ee00"));
		bCircleOutPaint.setStyle(Paint.Style.STROKE);
		bCircleOutPaint.setStrokeWidth(2.5f);
		
		rCircleInPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rCircleInPaint.setColor(Color.parseColor("#da4646"));
		
		bCircleInPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bCircleInPaint.setColor(Color.parseColor("#f7ee00"));
		
		timeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		timeLinePaint.setColor(Color.rgb(227, 228, 234));
		timeLinePaint.setStyle(Paint.Style.STROKE);
		
		timeBoldLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		timeBoldLinePaint.setColor(Color.rgb(197, 198, 204));
		timeBoldLinePaint.setStyle(Paint.Style.STROKE);
		
		// 온도(y축) 텍스트 관련
		tempTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tempTextPaint.setColor(Color.parseColor("#dddddd"));
		tempTextPaint.setTypeface(mFace);
		tempTextPaint.setAntiAlias(true);
		tempTextPaint.setTextAlign(Paint.Align.CENTER);
		tempTextPaint.setTextSize(leftBorder/4);
		
		// 시간(x축) 텍스트 관련
		timeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		timeTextPaint.setColor(Color.parseColor("#dddddd"));
		timeTextPaint.setTypeface(mFace);
		timeTextPaint.setAntiAlias(true);
		timeTextPaint.setTextSize(leftBorder/4);
		
		// 데이터가 없을경우 text Paint
		dataNullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dataNullPaint.setColor(Color.parseColor("#dddddd"));
		dataNullPaint.setTypeface(mFace);
		dataNullPaint.setAntiAlias(true);
		dataNullPaint.setTextSize(leftBorder/2);
		dataNullPaint.setTextAlign(Paint.Align.CENTER);
		
		// 라인 path Paint
		amPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		amPathPaint.setColor(Color.parseColor("#f7ee00"));
		amPathPaint.setStyle(Paint.Style.STROKE);
		amPathPaint.setStrokeWidth(2.5f);
		
		pmPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pmPathPaint.setColor(Color.parseColor("#da4646"));
		pmPathPaint.setStyle(Paint.Style.STROKE);
		pmPathPaint.setStrokeWidth(2.5f);
		
		graphInfoTxtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		graphInfoTxtPaint.setColor(Color.parseColor("#dddddd"));
		graphInfoTxtPaint.setTypeface(mFace);
		graphInfoTxtPaint.setAntiAlias(true);
		graphInfoTxtPaint.setTextAlign(Paint.Align.CENTER);
		graphInfoTxtPaint.setTextSize(leftBorder/4);
		
		graphHeight = bottomBorder - topBorder;
		
		// A Calendar given to setCal before the first measure is applied here. Because init runs
		// on every onMeasure, each layout pass also rebuilds the paints and reads the data again.
		if(cal!=null){
			setData(cal);
		}
		
		isInit=true;
	}
	
	/**
	 * Stores the month to show. Once init has run it rebuilds the graph at once; otherwise the
	 * next init does it.
	 */
	public void setCal(Calendar cal){
		this.cal=cal;
		if(isInit){
			setData(cal);
		}
	}
	/**
	 *  세팅 온도 시간 정렬 및 포인터 좌표 계산
	 */
	private float graphHeight;
	/**
	 * Must only run after init, since it uses dataController, the point lists, the maps and the
	 * borders that init sets. cellWidth is set first because every X depends on it.
	 */
	public void setData(Calendar cal) {
		int year=cal.get(Calendar.YEAR);
		int month=cal.get(Calendar.MONTH)+1;
		
		lastDateOfMonth= cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cellWidth = unitWidth = (rightBorder - leftBorder) / (lastDateOfMonth+1);
		
		amPoints.clear();
		pmPoints.clear();
		aMap.clear();
		pMap.clear();
		aCount.clear();
		pCount.clear();

		aTemp = new ArrayList<Float>();
		pTemp = new ArrayList<Float>();
		
		aXpoint = new ArrayList<Float>();
		aYpoint = new ArrayList<Float>();
		
		pXpoint = new ArrayList<Float>();
		pYpoint = new ArrayList<Float>();
		
		maxTemp = new BigDecimal(0);
		minTemp = new BigDecimal(150);
		
		// Rows are fetched with a year-month key, the month zero-padded to two digits. Column 1 is
		// parsed as a yyyy-MM-dd HH:mm:ss timestamp and column 2 as the decimal reading.
		Cursor c=dataController.getTermData(appData.getUserName(),String.format("%d-%02d", year, month));
		
		dataNothing=false;
		
		int length = c.getCount();
		
		if(length!=0){
			dataNothing=true;
			length=c.getCount();
			
			amPath = new Path();
			pmPath = new Path();
			
			BigDecimal data = null;
			
			SimpleDateFormat sdFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date setDate = null;
			int date=0;
			cal = (Calendar) cal.clone(); // the caller's Calendar stays as it is
			
			// Each row is added to the AM or PM total for its day of month, and that bucket's
			// count rises by one. A row whose timestamp fails to parse is skipped.
			for (int i = 0; i < length; i++) {
				try {
					c.moveToPosition(i);
					setDate=sdFormat.parse(c.getString(1));
					cal.setTime(setDate);
					date =cal.get(Calendar.DAY_OF_MONTH);
					Log.e("mtome", "date : " + date);
					
					// count stays 1 for the first reading of a day and half-day. Each later
					// reading takes the stored count plus one.
					int count=1;
					switch (cal.get(Calendar.AM_PM)) {
					case Calendar.AM:
						data = aMap.get(date);
						if(data==null){
							data = new BigDecimal(c.getString(2));
						}else{
							data=data.add(new BigDecimal(c.getString(2)));
							count=aCount.get(date)+1;
						}
						
						aMap.put(date, data);
						aCount.put(date, count);
						break;
					case Calendar.PM:
						data = pMap.get(date);
						if(data==null){
							data = new BigDecimal(c.getString(2));
						}else{
							data=data.add(new BigDecimal(c.getString(2)));
							count=pCount.get(date)+1;
						}
						pMap.put(date, data);
						pCount.put(date, count);
						break;
					}
				} catch (ParseException e) {
					continue;
				}
			}
			// Days are sorted so the points and the path run left to right. The average keeps the
			// scale of the sum and rounds half-even: 73.1 over 2 readings is 36.55, stored as
			// 36.6.
			ArrayList<Integer> keySet = new ArrayList<Integer>(aMap.keySet());
			Collections.sort(keySet);
			for (Integer key : keySet) {
				BigDecimal tempDiv = aMap.get(key);
				int count = aCount.get(key);
				if(count>1){
					tempDiv = tempDiv.divide(new BigDecimal(count), RoundingMode.HALF_EVEN);
				}
				chkMaxMinTemp(tempDiv);
				aTemp.add(tempDiv.floatValue());
				
				BigDecimal res=tempDiv.subtract(new BigDecimal(39)).abs().multiply(new BigDecimal(10));
				// Day d lands at leftBorder + d*cellWidth, so day 1 sits one column in from the
				// left border.
				aXpoint.add(cellWidth*key+leftBorder);
			}
			keySet = new ArrayList<Integer>(pMap.keySet());
			Collections.sort(keySet);
			for (Integer key : keySet) {
				BigDecimal tempDiv = pMap.get(key);
				int count = pCount.get(key);
				if(count>1){
					tempDiv = tempDiv.divide(new BigDecimal(count), RoundingMode.HALF_EVEN);
				}
				chkMaxMinTemp(tempDiv);
				pTemp.add(tempDiv.floatValue());
				
				BigDecimal res=tempDiv.subtract(new BigDecimal(39)).abs().multiply(new BigDecimal(10));
				pXpoint.add(cellWidth*key+leftBorder);
			}
			// Widens the range outward to half-degree bounds before the tick labels are built.
			checkMaxMinText();
			maxf=Float.parseFloat(maxTempText);
			minf=Float.parseFloat(minTempText);
			float compMaxf=maxf;
			float compMminf=minf;
			tempCount=0;
			int countTwo=0;
			// showTempString gets one slot per half degree plus one, so max 37.0 and min 36.0 give
			// 3 slots. The loop steps down by 0.1 and stores each value whose tenths count is a
			// multiple of 5, counting the steps in tempCount. The value it stops at is stored
			// last.
			if(!maxTempText.equals(minTempText)){
				float maxTenths =Float.parseFloat(maxTempText)*10;
				float minTenths =Float.parseFloat(minTempText)*10;
				showTempString=new String[(int)((maxTenths-minTenths)/5)+1];
				// 0.1도 단위로 내려가며 0.5도마다 눈금 문자열 저장
				while(compMaxf>compMminf){
					if(((int)(compMaxf*10))%5==0){
						showTempString[countTwo]=Float.toString(compMaxf);
						countTwo++;
					}
					compMaxf=(compMaxf*10-1)/10;
					tempCount++;
				}
				showTempString[countTwo]=Float.toString(compMaxf);
			}
			
			// Y counts tenths below maxf. With maxf 37.0, an average of 36.6 gives 10*0.4, which
			// roundOff settles to 4.0 before the int cast, so float error such as 3.9999 cannot
			// drop it to 3. The point then sits 4*oneTempHeight below topBorder.
			oneTempHeight=graphHeight/tempCount;
			float tempf;
			for (int j = 0; j < aTemp.size(); j++) {
				tempf=Float.parseFloat(roundOff(10*(maxf-aTemp.get(j)),1));
				int countAY=(int)tempf;
				aYpoint.add(topBorder+countAY*oneTempHeight);
			}
			for (int j = 0; j < pTemp.size(); j++) {
				tempf=Float.parseFloat(roundOff(10*(maxf-pTemp.get(j)),1));
				int countPY=(int)tempf;
				pYpoint.add(topBorder+countPY*oneTempHeight);
			}
		}
		c.close();
		
		// Only the first point starts each path with moveTo; every later point joins it with
		// lineTo, giving one continuous line per half-day. A month with no rows leaves aTemp and
		// pTemp empty, so neither path is touched.
		PointF a[] = new PointF[aTemp.size()];
		PointF p[] = new PointF[pTemp.size()];
		boolean	ammoveChk=true;
		for (int i = 0; i < aTemp.size(); i++) {
			a[i] = new PointF(aXpoint.get(i),aYpoint.get(i));
			amPoints.add(a[i]);
			if(ammoveChk){
				amPath.moveTo(a[i].x, a[i].y);
				if(ammoveChk){
					ammoveChk=false;
				}else {
					ammoveChk=true;
				}
			}else {
				amPath.lineTo(a[i].x, a[i].y);
			}
		}
		boolean	pmmoveChk=true;
		for (int i = 0; i < pTemp.size(); i++) {
			p[i] = new PointF(pXpoint.get(i),pYpoint.get(i));
			pmPoints.add(p[i]);
			if(pmmoveChk){
				pmPath.moveTo(p[i].x,p[i].y);
				if(pmmoveChk){
					pmmoveChk=false;
				}else{
					pmmoveChk=true;
				}
			}else{
				 pmPath.lineTo(p[i].x, p[i].y);
			}
		}
		postInvalidate();
	}
	
	/**
	 * Rounds half up at the given number of decimals and returns the result as text:
	 * roundOff(3.96, 1) is floor(39.6+0.5)/10, which gives "4.0".
	 */
	public static String roundOff(double num, int point){
        return String.valueOf(( Math.floor(num * Math.pow(10,point) + 0.5d) / Math.pow(10.0,point)));
    }
	
	/**
	 * Keeps the larger and the smaller daily average. An equal value leaves the current extreme in
	 * place.
	 */
	public void chkMaxMinTemp(BigDecimal temp){
		if(temp.compareTo(maxTemp)==1){
			maxTemp=temp;
		}

		if(temp.compareTo(minTemp)==-1){
			minTemp=temp;
		}
	}
	
	private void checkMaxMinText(){
		// The empty cases fall through. For the max, tenths digit 0-3 goes to the whole degree
		// plus 0.5, 4-8 to plus 1, and 9 to plus 1.5, so 36.2 becomes 36.5, 36.7 becomes 37.0 and
		// 36.9 becomes 37.5.
		int maxTenthDigit=maxTemp.multiply(BigDecimal.TEN).remainder(BigDecimal.TEN).intValue();
		switch(maxTenthDigit){
		case 0:
			
		case 1:
			
		case 2:
			
		case 3:
			maxTempText=maxTemp.subtract(maxTemp.remainder(BigDecimal.ONE)).add(BigDecimal.valueOf(0.5)).setScale(1).toString();
			break;
		case 4:
			
		case 5:

		case 6:

		case 7:
			
		case 8:
			maxTempText=maxTemp.subtract(maxTemp.remainder(BigDecimal.ONE)).add(BigDecimal.valueOf(1)).setScale(1).toString();
			break;
		case 9:
			maxTempText=maxTemp.subtract(maxTemp.remainder(BigDecimal.ONE)).add(BigDecimal.valueOf(1.5)).setScale(1).toString();
			break;
		}
		 
		
		// For the min, tenths digit 0-1 goes to the whole degree minus 0.5, 2-6 to the whole
		// degree, and 7-9 to plus 0.5, so 36.1 becomes 35.5, 36.4 becomes 36.0 and 36.8 becomes
		// 36.5.
		int minTenthDigit=minTemp.multiply(BigDecimal.TEN).remainder(BigDecimal.TEN).intValue();
		switch(minTenthDigit){
		case 0:
			
		case 1:
			minTempText=minTemp.subtract(minTemp.remainder(BigDecimal.ONE)).subtract(BigDecimal.valueOf(0.5)).setScale(1).toString();
			break;
		case 2:
			
		case 3:

		case 4:

		case 5:
		
		case 6:
			minTempText=minTemp.subtract(minTemp.remainder(BigDecimal.ONE)).setScale(1).toString();
			break;
		case 7:
			
		case 8:
			
		case 9:
			minTempText=minTemp.subtract(minTemp.remainder(BigDecimal.ONE)).add(BigDecimal.valueOf(0.5)).setScale(1).toString();
			break;
		}
	}
	
	private Paint timeBoldLinePaint;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float dateTxtWidth
				=graphInfoTxtPaint.measureText("daytemp");

		// Ascent plus descent is negative, so adding txtH moves text up. The day label rises by
		// one txtH above the view's bottom edge on the listed SP8 models and by three on the rest,
		// and the degree sign sits just above topBorder.
		float txtH=graphInfoTxtPaint.ascent() + graphInfoTxtPaint.descent();
		if(appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8 || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W
				){
			canvas.drawText("day", rightBorder, height + (txtH), graphInfoTxtPaint);
		}else{
			canvas.drawText("day", rightBorder, height + (3 * txtH), graphInfoTxtPaint);
		}

		canvas.drawText("℃",
				leftBorder,
				topBorder + txtH,
				graphInfoTxtPaint);

		// Draws one vertical line per day at the same X as that day's points. Every fifth day gets
		// the darker line and a two-digit label shifted half a text size to the left.
		for (int i = 1; i <= lastDateOfMonth; i++) {
			if(i%5 == 0){
				canvas.drawText(String.format("%02d", i),
						unitWidth*i-(timeTextPaint.getTextSize()/2)+leftBorder,bottomBorder+timeTextPaint.getTextSize() ,  timeTextPaint);
				canvas.drawLine(unitWidth*i+leftBorder, topBorder,
						unitWidth*i+leftBorder,bottomBorder , timeBoldLinePaint);
			}else{
				canvas.drawLine(unitWidth*i+leftBorder, topBorder,
						unitWidth*i+leftBorder,bottomBorder , timeLinePaint);
			}// 세로.
		}
		
		// 가로 그래프 라인
		if(dataNothing){
			tempTextPaint.measureText("99.9˚");
			// Half of ascent plus descent is negative, so subtracting it lowers each label by
			// about half its height, centering it on its gridline.
			float tempTxtH=(tempTextPaint.ascent() + tempTextPaint.descent())/2;
			
			// Rows are 5*oneTempHeight apart, one per half degree, matching the entries of
			// showTempString. The loop stops before the last entry.
			for (int i = 0; i < showTempString.length-1; i++) {
				canvas.drawText(showTempString[i]+"˚",
						leftBorder/2,
						oneTempHeight*5*i+topBorder-tempTxtH,
						tempTextPaint);
				
				canvas.drawLine(leftBorder,
						oneTempHeight*5*i+topBorder,
						rightBorder,
						oneTempHeight*5*i+topBorder,
						timeLinePaint);
			}
			
			if(amPath!=null){
				canvas.drawPath(amPath, amPathPaint);
			}
			if(pmPath!=null){
				canvas.drawPath(pmPath, pmPathPaint);
			}
			
			// Dots are drawn after the paths so they sit on top. Each gets a 3-pixel outline and
			// then a fill in the same color: yellow for AM, red for PM.
			for (PointF point : amPoints) {
				canvas.drawCircle(point.x, point.y, 3,
						bCircleOutPaint);
				canvas.drawCircle(point.x, point.y, 3,
						bCircleInPaint);
			}
			for (PointF point : pmPoints) {
				canvas.drawCircle(point.x, point.y, 3,
						rCircleOutPaint);
				canvas.drawCircle(point.x, point.y, 3,
						rCircleInPaint);
			}
		}else{
			Resources res = getResources();
			dataNullPaint.measureText(res.getString(R.string.nothing_data));
			// Centers the no-data message in the border box, using half of ascent plus descent to
			// center it vertically.
			float dataNullH=(dataNullPaint.ascent()+ dataNullPaint.descent())/2;
			canvas.drawText(res.getString(R.string.nothing_data),
					leftBorder+(rightBorder-leftBorder)/2,
					topBorder+(bottomBorder-topBorder)/2-dataNullH,
					dataNullPaint);
		}
		
		// 외곽 테두리
		canvas.drawLine(leftBorder, bottomBorder,
				rightBorder, bottomBorder, borderLinePaint);
		// Together with the line above, only the bottom and left sides of the box are drawn.
		canvas.drawLine(leftBorder, topBorder,
				leftBorder, bottomBorder, borderLinePaint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// width and height come from the spec mode: EXACTLY uses the given size, and AT_MOST uses
		// a fixed 480 by 600. The measured dimension itself is left to super, and init then
		// recomputes the borders from these fields.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 그래프 width
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		width = 0;
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			width = widthMeasureSpec;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = 480;
		} else if (widthMode == MeasureSpec.EXACTLY) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		
		// 그래프 height
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		height = 0;
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			height = heightMeasureSpec;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = 600;
		} else if (heightMode == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		init();
	}
	
}
