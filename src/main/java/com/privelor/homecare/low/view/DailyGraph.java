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
import com.privelor.homecare.low.data.HOMECARE;
import com.privelor.homecare.low.data.HomeCareApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class DailyGraph extends View{
	private HomeCareApplication appData;
	private String fontpath = "english.ttf";
	private Typeface mFace;
	private float width = 600, height = 360;
	private Paint borderInnerPaint, borderLinePaint, tempLinePaint, timeLinePaint, pointOutPaint, pointInPaint,
	dataNullPaint, timeTextPaint, tempTextPaint, extraPaint, pointPaint, linePaint, limitPaint;
	private RectF borderRect;
	private Path path;
	private int length;
	private PointF[] points;
	private int[] tempTime;
	private float startXPoint, endXPoint;
	private float[] temp;
	private float maxf, minf;
	private float maxTemp = 0.0f, minTemp = 150;
	private Set set;
	private Iterator<Integer> iterator;
	private HashMap <PointF, Paint> pointMap;
	private String maxTempText, minTempText;
	private int maxTimeNum, minTimeNum, tempCount;
	private String[] showTimeString, showTempString;
	private int[] showTimeNum;
	private float oneSecondWidth, oneTempHeight;
	private float graphWidth, graphHeight;
	private float leftBorder, topBorder, rightBorder, bottomBorder;
	private boolean dataNothing = false;
	private boolean isSP8_PRO = false, isSP8 = false;

	public DailyGraph(Context context) {
		super(context);
		init();
	}

	public DailyGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DailyGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/*
	 * view크기 조절 후, 데이터 처리하는곳.
	 * 
	 */
	public void setCursor(Cursor cursor) {
		/*
		 * initialization area
		 */
		maxTimeNum = -1;
		minTimeNum = 89999;
		maxTemp = 0.0f;
		minTemp = 150;
		minTempText = null;
		maxTempText = null;
		
		
		pointMap = new HashMap<PointF, Paint>();
		length = cursor.getCount();//얼마나 데이터가 있니 몇번 시킬거니?
		dataNothing = false;

		if(length != 0){
			// This flag is true when the cursor has rows, and onDraw then draws the graph. When it
			// is false, onDraw draws the no-data message instead.
			dataNothing = true;
			points = new PointF[length];
			tempTime = new int[length];
			boolean isMoveTo = true;
			path = new Path();


			temp = new float[length];


			SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			for (int i = 0; i < length; i++) {
				cursor.moveToPosition(i);//데이터 길이 만큼 루프. 커서가 행 이동.
				// Column 2 holds the temperature as text. Column 1 holds the time as "yyyy-MM-dd
				// HH:mm:ss", and only its time of day is used.
				temp[i] = Float.parseFloat(cursor.getString(2));
				if (temp[i] > maxTemp) {
					maxTemp = temp[i];
				}
				if (temp[i] < minTemp) {
					minTemp = temp[i];
				}
				Calendar cal = Calendar.getInstance();
				String time = cursor.getString(1);
				try {
					cal.setTime(sdFormat.parse(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				tempTime[i] = cal.get(Calendar.HOUR_OF_DAY)*3600+cal.get(Calendar.MINUTE)*60+cal.get(Calendar.SECOND);	
				if(maxTimeNum < tempTime[i]){
					maxTimeNum = cal.get(Calendar.HOUR_OF_DAY);
				}
				if(minTimeNum > tempTime[i]){
					minTimeNum = cal.get(Calendar.HOUR_OF_DAY);
				}
			}
			setShowTimeNum();
			checkMaxMinText();
			maxf = Float.parseFloat(maxTempText);
			minf = Float.parseFloat(minTempText);
			float compMaxf = maxf;
			float compMminf = minf;

			tempCount = 0;

			if(!maxTempText.equals(minTempText)){
				float maxNum = Float.parseFloat(maxTempText)*10;
				float minNum = Float.parseFloat(minTempText)*10;
				// This is the number of 0.5 steps from maxf down to minf, both ends included. For
				// maxf 37.0 and minf 35.5 it is (370 - 355) / 5 + 1 = 4.
				float answer = (maxNum - minNum)/5.0f+1;
				showTempString =new String[(int)answer];
				//루프 
				int stringCount = 0;
				// The loop walks down in 0.1 steps and keeps each 0.5 multiple as a label.
				// tempCount counts the 0.1 steps, which is 15 for 37.0 down to 35.5. The loop
				// stops before reaching minf, so minf is stored after it ends.
				while(compMaxf>compMminf){
					if((int)(compMaxf*10)%5==0){
						showTempString[stringCount] = Float.toString((compMaxf));
						stringCount++;
					}
					compMaxf = (compMaxf*10-1)/10;

					tempCount++;
				}
				showTempString[stringCount] = Float.toString((compMaxf));
			}
			/*------------------------------------------------------------------------------------*/
			oneSecondWidth = graphWidth /  (maxTimeNum*3600+5400-(minTimeNum*3600-1800))  ;		
			oneTempHeight = graphHeight / tempCount;
			Log.e("mtome", "oneSecondWidth : " + oneSecondWidth + " / oneTempHeight : " + oneTempHeight);
			for (int i = 0; i < length; i++) {
				// countY is the number of 0.1 degree steps below maxf. For maxf 37.0 and a reading
				// of 36.4 it is 6. Rounding first keeps a float result such as 5.9999 from
				// truncating to 5.
				int countY = (int) Float.parseFloat(roundOff((maxf - temp[i]) * 10, 1) );
				
				float xPoint = leftBorder+oneSecondWidth * (tempTime[i]-(minTimeNum*3600-1800));
				float yPoint = topBorder + oneTempHeight * countY;
				points[i] = new PointF(xPoint, yPoint);
				// Readings are parsed with Float.parseFloat, so a stored "43.2" or "34.2" matches
				// these literals exactly and is drawn in red.
				if(temp[i] == 43.2f || temp[i] ==34.2f){
					pointMap.put(points[i],limitPaint);
				}else{
					pointMap.put(points[i],pointPaint);
				}

				// The first point starts the path and every later point adds a line to it.
				if (isMoveTo) {
					path.moveTo(points[i].x, points[i].y);
					if (isMoveTo) {
						isMoveTo = false;
					} else {
						isMoveTo = true;
					}
				}
				else {
					path.lineTo(points[i].x, points[i].y);
				}
			}
		}
		postInvalidate();
	}
	
	public static String roundOff(double num, int point) 
//	Math.floor 함수는 소수형 부분을 자른다,내림한다.
//	예를 들어 12.324 를 Math.floor() 로 처리하면 소수 부분은 버려지고 12 가 반환된다.

	{
		// This rounds half up to the given number of decimals. For example, roundOff(5.96, 1) =
		// floor(59.6 + 0.5) / 10 = 6.0.
		return String.valueOf( Math.floor(num * Math.pow(10, point) + 0.5) / Math.pow(10, point));
	}


	private void setShowTimeNum(){
		// This makes one label per hour from minTimeNum through maxTimeNum + 1. With hours 9 and
		// 11 that gives four labels, "09" to "12". Hours below 10 get a leading zero.
		int showNum = maxTimeNum + 1 - minTimeNum + 1;
		showTimeString = new String[showNum];
		for(int i = 0; i <showNum ; i++){
			if(10>minTimeNum + i){
				showTimeString[i] = "0" + Integer.toString(minTimeNum + i);
			}else{
				showTimeString[i] = Integer.toString(minTimeNum + i);	
			}
		}
	}


	//온도 줄에 표시되는 숫자 구분 처리
	private void checkMaxMinText(){
		// The highest reading is rounded up to the next 0.5 step with some headroom, and the
		// lowest is rounded down. For example, a max of 36.2 becomes 36.5, 36.7 becomes 37.0 and
		// 36.9 becomes 37.5. A min of 35.1 becomes 34.5, 35.4 becomes "35" and 35.8 becomes 35.5.
		int checkMaxNum = (int)(maxTemp*10)%10;
		int chekcMinNum = (int)(minTemp*10)%10;

		switch(checkMaxNum){
		case 0:	
		case 1:	
		case 2:	
		case 3:	
			maxTempText = Float.toString((float) ((int)maxTemp+0.5));
			break;
		case 4:	
		case 5:	
		case 6:	
		case 7:	
		case 8:	
			maxTempText = Float.toString(((int)maxTemp+1));
			break;
		case 9:
			maxTempText = Float.toString((float) ((int)maxTemp+1.5));
			break;
		}

		switch(chekcMinNum){
		case 0:	
		case 1:	
			minTempText = Float.toString((float) ((int)minTemp-0.5));
			break;
		case 2:	
		case 3:	
		case 4:	
		case 5:	
		case 6:	
			minTempText = Integer.toString((int)minTemp);
			break;
		case 7:	
		case 8:	
		case 9:	
			minTempText = Float.toString((float) ((int)minTemp+0.5));
			break;
		}
	}

	private void init() {
		// 장치모델 확인.

		appData = (HomeCareApplication) getContext().getApplicationContext();
		if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO || appData
				.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W) {
			isSP8_PRO = true;
		} else if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8){
			isSP8 = true;
		}

		mFace = Typeface.createFromAsset(getContext().getAssets(), fontpath);

		leftBorder = width / 10;
		rightBorder = width - width / 20;
		topBorder = height / 20;
		bottomBorder = height - height / 10;

		borderRect = new RectF(leftBorder, topBorder, rightBorder, bottomBorder);

		// These overrides come after borderRect is built, so borderRect keeps the values derived
		// from width and height.
		if(isSP8_PRO){
			leftBorder = 120;
			topBorder = 37;
		}

		borderInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderInnerPaint.setColor(Color.TRANSPARENT);

		borderLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderLinePaint.setColor(Color.WHITE);
		borderLinePaint.setStyle(Paint.Style.STROKE);

		// 온도
		tempLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tempLinePaint.setColor(Color.GREEN);
		tempLinePaint.setStyle(Paint.Style.STROKE);

		// 시간
		timeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		timeLinePaint.setColor(Color.rgb(227, 228, 234));
		timeLinePaint.setStyle(Paint.Style.STROKE);

		// 온도 점 외부 원 & 내부 
		pointOutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointOutPaint.setColor(Color.parseColor("#f7ee00"));
		pointOutPaint.setStyle(Paint.Style.STROKE);
		pointOutPaint.setStrokeWidth(2);

		pointInPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointInPaint.setColor(Color.parseColor("#f7ee00"));


		// 격자선
		extraPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		extraPaint.setColor(Color.rgb(230,230,240));

		extraPaint.setStyle(Paint.Style.STROKE);

		tempTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tempTextPaint.setTypeface(mFace);
		tempTextPaint.setColor(Color.parseColor("#dddddd"));
		tempTextPaint.setStyle(Paint.Style.STROKE);
		tempTextPaint.setTextAlign(Paint.Align.CENTER);
		tempTextPaint.setAntiAlias(true);
		tempTextPaint.setTextSize((float) (topBorder / 1.5));

		timeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		timeTextPaint.setTypeface(mFace);
		timeTextPaint.setColor(Color.parseColor("#dddddd"));
		timeTextPaint.setStyle(Paint.Style.STROKE);
		timeTextPaint.setTextAlign(Paint.Align.CENTER);
		timeTextPaint.setAntiAlias(true);
		timeTextPaint.setTextSize((float) (topBorder / 1.5));

		dataNullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dataNullPaint.setColor(Color.parseColor("#dddddd"));
		dataNullPaint.setTypeface(mFace);
		dataNullPaint.setAntiAlias(true);
		dataNullPaint.setTextSize(leftBorder / 2);
		dataNullPaint.setTextAlign(Paint.Align.CENTER);

		pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointPaint.setColor(Color.rgb(0,121,193));

		limitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		limitPaint.setColor(Color.rgb(255,0,0));

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.parseColor("#f7ee00"));
		linePaint.setStyle(Paint.Style.STROKE);

		// The plot size depends only on the device model, not on the measured width and height.
		graphWidth = 510;
		if(isSP8_PRO){
			graphWidth = 1020;
		}else if(isSP8){
			graphWidth = 1020;
		}
		graphHeight = 306;
		if(isSP8_PRO){
			graphHeight = 555;
		}else if(isSP8){
			graphHeight = 555;
		}


	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);


		if(dataNothing){
			// With more than two labels, a grid line is drawn every 0.5 degree (five 0.1 steps).
			// Otherwise six lines are drawn, one per 0.1 step.
			if(showTempString.length>2){
				for(int i=0;i< showTempString.length; i++){
					canvas.drawLine(leftBorder, topBorder+oneTempHeight*5*i, rightBorder, topBorder+oneTempHeight*5*i, extraPaint);
				}
			}else{
				for(int i=0;i< 6;i++){
					canvas.drawLine(leftBorder, topBorder+oneTempHeight*i, rightBorder, topBorder+oneTempHeight*i, extraPaint);
				}
			}





			// 온도 text 그리는곳.
			tempTextPaint.measureText("99.9˚");
			// ascent is negative, so subtracting half of ascent + descent centres the text on the
			// y value.
			float nTemp = tempTextPaint.ascent()+tempTextPaint.descent();
			for(int i = 0; i < showTempString.length-1; i ++){
				canvas.drawText(showTempString[i]+"˚",leftBorder/2, topBorder+oneTempHeight*5* i -nTemp/2, tempTextPaint);
			}



			// 시각 text 그리는곳.
			float timeX = leftBorder+1800*oneSecondWidth;
			for(int i = 0; i <showTimeString.length; i++){
				canvas.drawText(showTimeString[i],(timeX), bottomBorder -nTemp/2*3, timeTextPaint);
				//세로 extraPaint 선
				canvas.drawLine(timeX, bottomBorder , timeX, topBorder , extraPaint);
				timeX = timeX + 3600*oneSecondWidth;
			}
			// 선.
			if (path != null) {
				canvas.drawPath(path, linePaint);
				for(int i=0; i < length; i++){
					canvas.drawCircle(points[i].x, points[i].y, 3, pointOutPaint);
					// Each point is outlined in yellow first and then filled with its own paint,
					// which is red at the limit values.
					canvas.drawCircle(points[i].x, points[i].y, 3, pointMap.get(points[i]));
				}
			}

		}else{
			Resources res =getResources();
			dataNullPaint.measureText(res.getString(R.string.nothing_data));
			float nData = dataNullPaint.ascent()+dataNullPaint.descent();
			canvas.drawText(res.getString(R.string.nothing_data),leftBorder + (rightBorder - leftBorder)/2  , topBorder + (bottomBorder - topBorder)/2 - nData/2, dataNullPaint);
		}

		canvas.drawLine(leftBorder, bottomBorder, rightBorder, bottomBorder, borderLinePaint);
		canvas.drawLine(leftBorder, topBorder, leftBorder, bottomBorder, borderLinePaint);
	}

	@Override
	/*
	 * 뷰의 크기를 미리 정해 놓거나 가로 세로 16 픽셀이거나 그런게 아니라 가변적이면 onMeasure를 구현해야 함.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		if (widthMode == MeasureSpec.UNSPECIFIED) {
			width = widthMeasureSpec;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = 480;
		} else if (widthMode == MeasureSpec.EXACTLY) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		if (heightMode == MeasureSpec.UNSPECIFIED) {
			height = heightMeasureSpec;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = 600;
		} else if (heightMode == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}

		// Borders, text sizes and paints are rebuilt from the new width and height. Points already
		// computed in setCursor keep their old positions.
		init();
	}
}
