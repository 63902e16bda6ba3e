/*
 * Draws a two-thumb range slider whose thumbs sit at pixel offsets mOffsetLow and mOffsetHigh,
 * each mapped to a progress between mMin and mMax as offset*(mMax-mMin)/mDistance+mMin, with tick
 * marks, value labels, a filled band between the thumbs and the two thumbs. setValue must run
 * before the first draw, since onDraw reads names and values, and that first draw measures the bar
 * and sets mDistance and mDuration, which touch handling and every progress conversion depend on.
 * Touches move the offsets, round-trip them through progress and invalidate, and each redraw
 * reports both progresses and their interpolated values to the change listener.
 */
package com.dalritor.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalritor.R;
import com.dalritor.utility.DhUtil;
import com.dalritor.utility.Utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class SeekBarPressure extends View {
	Context mContext;
	private static final String TAG = "SeekBarPressure";
	private float mMax, mMin;
	/**
	 * mDuration is half of one step's pixel width; touch handling keeps at least this gap between
	 * the two thumbs.
	 */
	private int mDuration, mScollBarHeight, mScollBarWidth;
	private int mHalfScollBarHeight, mHalfThumbHeight;
	/**
	 * Area code from ACTION_DOWN, kept so that ACTION_MOVE knows which thumb is being dragged.
	 */
	public int mFlag = 0;
	/**
	 * Left edge of each thumb in pixels from the bar start, normally kept within 0..mDistance.
	 */
	private int mOffsetLow = 0;
	private int mOffsetHigh = 0;
	private int mDistance = 0;
	public int Padding = 80;// 间距
	private int bgheight = 20;// 进度条高度



	/**
	 * Step indexes last given to setProgressLowInt and setProgressHighInt, passed unchanged to the
	 * listener.
	 */
	private int mprogressHigh, mprogressLow;

	private Drawable mScrollBarBgNormal, mScrollBarProgress;

	private OnSeekBarChangeListener mBarChangeListener;
	private int mThumbWidth, mThumbHeight;
	private Drawable mThumbLow, mThumbHigh;

	/**
	 * Results of getAreaFlag; only CLICK_ON_LOW and CLICK_ON_HIGH let a later drag move a thumb.
	 */
	private static final int CLICK_INVAILD = 0;
	private static final int CLICK_ON_LOW = 1;
	private static final int CLICK_ON_HIGH = 2;
	private static final int CLICK_IN_LOW_AREA = 3;
	private static final int CLICK_IN_HIGH_AREA = 4;
	private static final int CLICK_OUT_AREA = 5;

	private static final int[] STATE_NORMAL = {};
	private static final int[] STATE_PRESSED = {
			android.R.attr.state_pressed, android.R.attr.state_window_focused };

	public SeekBarPressure(Context context) {
		this(context, null);
	}

	public SeekBarPressure(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SeekBarPressure(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	/**
	 * Rounds half-up to three decimals, e.g. 1.23456 becomes 1.235; every progress goes through
	 * this before being stored or converted back to an offset.
	 */
	public static double formatDouble(double pDouble) {
		BigDecimal bd1 = new BigDecimal(pDouble);
		bd1 = bd1.setScale(3, BigDecimal.ROUND_HALF_UP);
		pDouble = bd1.doubleValue();
		bd1 = null;
		return pDouble;
	}

	public void init(Context context) {
		Resources resources = getResources();

		this.mContext = context;
		this.mScrollBarBgNormal = resources
				.getDrawable(R.drawable.seekbar_bg_n);
		this.mScrollBarProgress = resources
				.getDrawable(R.drawable.seekbar_bg_f);

		this.mThumbLow = resources.getDrawable(R.drawable.seekbar_n);
		this.mThumbHigh = resources.getDrawable(R.drawable.seekbar_n);
		mThumbLow.setState(STATE_NORMAL);
		mThumbHigh.setState(STATE_NORMAL);

		mThumbWidth = DhUtil.dip2px(context, 22);
		mThumbHeight = DhUtil.dip2px(context, 22);
		// w and h are used by onDraw as the top and bottom y of each tick line, not as sizes.
		w = DhUtil.dip2px(mContext, 20);
		h = DhUtil.dip2px(mContext, 27);
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.seekbar_color));
		paint.setStrokeWidth(2);

		text_Paint = new Paint();
		text_Paint.setTextAlign(Align.CENTER);
		text_Paint.setColor(getResources().getColor(R.color.seekbar_color));
		text_Paint.setTextSize(DhUtil.sp2px(context, 13));
		text_Paint.setAntiAlias(true);

		// The label baseline is placed so the text is centred vertically on y = 18: half the font
		// height minus the part below the baseline is added.
		FontMetrics fm = text_Paint.getFontMetrics();

		float fontTotalHeight = fm.bottom - fm.top;
		float offY = fontTotalHeight / 2 - fm.bottom;
		newY = 18 + offY;
		
		
		

	}

	/**
	 * Progress runs from 1 to names.length, so value index i belongs to progress i+1;
	 * setWillNotDraw(false) makes sure onDraw runs.
	 */
	public void setValue(String[] names, int[] values) {
		this.names = names;
		this.values = values;
		mMin = 1;
		mMax = names.length;

		setWillNotDraw(false);
	}

	int w , h;
	// 画个竖线文本
	float newY ;
    Paint paint;
    Paint text_Paint;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bar is measured only once, 10 px narrower than the view. Example: width 610 and
		// thumb 66 px give bar 600 and mDistance 534; with 7 names mDuration = rint(0.5*534/6) =
		// rint(44.5) = 44, since rint rounds halves to even.
		if (this.mScollBarWidth == 0) {
			// Measure the bar once, on the first draw
			this.mScollBarWidth = this.getWidth() - 10;
			this.mScollBarHeight = this.getHeight();
			this.mDistance = (this.mScollBarWidth - this.mThumbWidth);
			this.mDuration = (int) Math.rint(0.5 * mDistance
					/ (this.mMax - this.mMin));
		}

		// When the thumb is just created and has not been clicked neither. set
		// the high SeekBar to the end of scroll bar
		if (this.mOffsetHigh <= 0)
			this.mOffsetHigh = (this.mScollBarWidth - this.mThumbWidth);

		this.mHalfScollBarHeight = (this.mScollBarHeight / 2);
		this.mHalfThumbHeight = (this.mThumbHeight / 2);
		
		// Pixel spacing of the tick marks, 534/6 = 89 in the example; integer division drops any
		// remainder.
		int dis = ((this.mScollBarWidth - this.mThumbWidth)/(names.length-1));

		// Each tick sits at the centre a thumb would have on step i and is drawn only inside the
		// selected span, whose right limit adds the 5 px the high thumb is shifted by.
		for (int i = 0; i < names.length; i++) {
			int valueInt = (this.mThumbWidth / 2+i*dis);
			if(valueInt < (this.mOffsetHigh +5) && valueInt> this.mOffsetLow)
				canvas.drawLine( this.mThumbWidth/2+i*dis, w, this.mThumbWidth/2+i*dis, h, paint);
		}
		
		// Labels show the interpolated value, not the progress; when the high progress equals
		// values.length, the fixed text replaces the number.
		String minTxt = String.valueOf(getMoneyValue(getProgressLow()));
		
		String maxTxt = String.valueOf(getMoneyValue(getProgressHigh()));

		if(getProgressHigh() == values.length)
			maxTxt = "不限";

		// Text is centre-aligned, so each label's x is its thumb's centre; a low label longer than
		// three characters at the first step moves 8 px right, away from the left edge.
		double iMinX = (this.mOffsetLow+mThumbWidth/2);
		
		if(getProgressLow() == 1 && minTxt.length() > 3){
			iMinX = iMinX + 8;
		}
		
		double iMaxX = (this.mOffsetHigh+mThumbWidth/2);

		canvas.drawText(minTxt, (float)iMinX, newY, text_Paint);
		
		// If the min label's width from its centre would pass the max label's position, the max
		// label is moved to that point so the two do not overlap.
		if(Utils.getTextWidth(text_Paint, minTxt) + iMinX > iMaxX){
			iMaxX = iMinX + Utils.getTextWidth(text_Paint, minTxt);
		}
		
		canvas.drawText(maxTxt, (float)iMaxX, newY, text_Paint);
		
		// The bar starts 27 scaled units down and is bgheight px tall; the band is inset 10 px
		// from the low thumb and from the high thumb's right edge.
		int height = DhUtil.sp2px(mContext, 27);

		mScrollBarBgNormal.setBounds(0, height, this.mScollBarWidth,
				bgheight+height);
		mScrollBarBgNormal.draw(canvas);

		mScrollBarProgress.setBounds(this.mOffsetLow + 10, height,
				this.mOffsetHigh + this.mThumbWidth - 10,
				bgheight+height);// 设置上下位置间距
		mScrollBarProgress.draw(canvas);

		// Thumbs start 20 scaled units down, above the bar top; the high thumb is drawn 5 px right
		// of its offset.
		int _height = DhUtil.sp2px(mContext, 20);
		
		mThumbLow.setBounds(this.mOffsetLow, _height,
				this.mOffsetLow + this.mThumbWidth, this.mThumbHeight+_height);
		mThumbLow.draw(canvas);

		mThumbHigh.setBounds(this.mOffsetHigh + 5, _height,
				this.mOffsetHigh + this.mThumbWidth + 5,
				this.mThumbHeight+_height);
		mThumbHigh.draw(canvas);

		// The listener is called on every draw, not only on changes, with progresses recomputed
		// from the offsets and values from getMoneyValue.
		if (mBarChangeListener != null) {
			double progressLow = formatDouble(this.mOffsetLow
					* (mMax - mMin)
					/ (mDistance) + mMin);
			double progressHigh = formatDouble(this.mOffsetHigh
					* (mMax - mMin)
					/ (mDistance) + mMin);
			String minValue = getMoneyValue(progressLow);
			String maxValue = getMoneyValue(progressHigh);
			mBarChangeListener.onProgressChanged(this, progressLow,
					progressHigh, mprogressLow, mprogressHigh, mMax, mMin,
					minValue, maxValue);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// DOWN classifies the touch; on a thumb it only shows pressed, while a tap in an area
		// makes the nearer thumb jump so its centre lands under the finger.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mFlag = getAreaFlag(event);

			if (mFlag == this.CLICK_ON_LOW) {
				mThumbLow.setState(STATE_PRESSED);
			} else if (mFlag == this.CLICK_ON_HIGH) {
				mThumbHigh.setState(STATE_PRESSED);
			} else if (mFlag == this.CLICK_IN_LOW_AREA) {
				mThumbLow.setState(STATE_PRESSED);
				// Near the left the low thumb snaps to 0, past the bar end to mDistance-mDuration;
				// otherwise, if it comes within mDuration of the high thumb, high is pushed right
				// (capped at mDistance) and low kept exactly mDuration behind. Example: mDuration
				// 44, high 300, thumb 66, tap at 290 gives low 257, high 301.
				if ((event.getX() < 0) || (event.getX() <= this.mThumbWidth)) {
					mOffsetLow = 0;
				} else if (event.getX() > this.mScollBarWidth - this.mThumbWidth) {
					mOffsetLow = mDistance - this.mDuration;
				} else {
					mOffsetLow = formatInt(event.getX() - this.mThumbWidth
							/ 2.0);
					if (mOffsetHigh - this.mDuration <= mOffsetLow) {
						mOffsetHigh = (mOffsetLow + this.mDuration) <= this.mDistance ? (mOffsetLow + this.mDuration)
								: this.mDistance;
						mOffsetLow = mOffsetHigh - this.mDuration;
					}
				}
			} else if (mFlag == this.CLICK_IN_HIGH_AREA) {
				mThumbHigh.setState(STATE_PRESSED);
				// Mirror of the low case: left of mDuration pins high at mDuration and low at 0;
				// otherwise a too-small gap pulls low left, floored at 0, and sets high to
				// low+mDuration.
				if (event.getX() < this.mDuration) {
					mOffsetHigh = this.mDuration;
					mOffsetLow = mOffsetHigh - this.mDuration;
				} else if (event.getX() >= this.mScollBarWidth - this.mThumbWidth) {
					mOffsetHigh = this.mDistance;
				} else {
					mOffsetHigh = formatInt(event.getX()
							- this.mThumbWidth / 2.0);
					if (mOffsetHigh - this.mDuration <= mOffsetLow) {
						mOffsetLow = ((mOffsetHigh - this.mDuration) >= 0) ? (mOffsetHigh - this.mDuration)
								: 0;
						mOffsetHigh = mOffsetLow + this.mDuration;
					}
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			// A drag that started in an area moves nothing. A low drag past the bar end less thumb
			// and mDuration pins both thumbs at the right with gap mDuration; otherwise low
			// follows the finger and pushes high ahead, capped at mDistance.
			if (mFlag == this.CLICK_ON_LOW) {
				if ((event.getX() < 0) || (event.getX() <= this.mThumbWidth)) {
					mOffsetLow = 0;
				} else if (event.getX() > (this.mScollBarWidth
						- this.mThumbWidth - this.mDuration)) {
					mOffsetLow = mDistance - this.mDuration;
					mOffsetHigh = mOffsetLow + this.mDuration;
				} else {
					mOffsetLow = formatInt(event.getX() - this.mThumbWidth
							/ 2.0);
					if ((mOffsetHigh - mOffsetLow) <= this.mDuration) {
						mOffsetHigh = (mOffsetLow + this.mDuration) <= this.mDistance ? (mOffsetLow + this.mDuration)
								: this.mDistance;
					}
				}

			} else if (mFlag == this.CLICK_ON_HIGH) {
				// A high drag within mDuration plus a thumb width of the left pins high at
				// mDuration and low at 0; otherwise high follows and pushes low back, floored at
				// 0.
				if (event.getX() < (this.mDuration + this.mThumbWidth)) {
					mOffsetHigh = this.mDuration;
					mOffsetLow = 0;
				} else if (event.getX() > (this.mScollBarWidth - this.mThumbWidth)) {
					mOffsetHigh = this.mDistance;
				} else {

					mOffsetHigh = formatInt(event.getX()
							- this.mThumbWidth / 2.0);
					if ((mOffsetHigh - mOffsetLow) <= this.mDuration) {
						mOffsetLow = (mOffsetHigh - this.mDuration) >= 0 ? (mOffsetHigh - this.mDuration)
								: 0;

					}
				}

			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Release restores the idle look but keeps mFlag; the next DOWN reclassifies.
			mThumbLow.setState(STATE_NORMAL);
			mThumbHigh.setState(STATE_NORMAL);
		}

		// Every event, UP included, converts the offsets to progress and back, snapping them
		// through the three-decimal rounding and invalidating so onDraw repaints and notifies;
		// returning true keeps the MOVE and UP events of the gesture coming to this view.
		this.setProgressLow(formatDouble(this.mOffsetLow * (mMax - mMin)
				/ (mDistance) + mMin));
		this.setProgressHigh(formatDouble(this.mOffsetHigh * (mMax - mMin)
				/ (mDistance) + mMin));

		return true;
	}

	/**
	 * Only touches with y from 35 to mThumbHeight+57 px count. Tests run in order, so overlapping
	 * thumbs resolve to low. The gap splits at (mOffsetHigh+mOffsetLow+mThumbWidth)/2: with low 0,
	 * high 300 and thumb 66, taps from 67 to 183 are the low area and up to 299 the high area.
	 */
	public int getAreaFlag(MotionEvent e) {
		int area_top = 35;
		int area_bottom = this.mThumbHeight + 57;
		if (e.getY() >= area_top
				&& e.getY() <= area_bottom
				&& (e.getX() >= this.mOffsetLow && e.getX() <= this.mOffsetLow
						+ this.mThumbWidth)) { // on low thumb area
			return CLICK_ON_LOW;
		} else if (e.getY() >= area_top
				&& e.getY() <= area_bottom
				&& (e.getX() >= this.mOffsetHigh && e.getX() <= this.mOffsetHigh
						+ this.mThumbWidth)) { // on high thumb area
			return CLICK_ON_HIGH;
		} else if (e.getY() >= area_top
				&& e.getY() <= area_bottom
				&& ((e.getX() >= 0 && e.getX() < this.mOffsetLow) || (e.getX() > this.mOffsetLow
						+ this.mThumbWidth && e.getX() <= (this.mOffsetHigh
						+ this.mOffsetLow + this.mThumbWidth) / 2.0))) { // click on low area
			return CLICK_IN_LOW_AREA;
		} else if (e.getY() >= area_top
				&& e.getY() <= area_bottom
				&& ((e.getX() > (this.mOffsetHigh + this.mOffsetLow + this.mThumbWidth) / 2.0 && e
						.getX() < this.mOffsetHigh) || (e.getX() > this.mOffsetHigh
						+ this.mThumbWidth && e.getX() <= this.mScollBarWidth))) { // click on high area
			return CLICK_IN_HIGH_AREA;
		} else if (e.getX() >= 0 && e.getX() <= this.mScollBarWidth && e.getY() >= area_top
				&& e.getY() <= area_bottom) {// click invaild
			return CLICK_INVAILD;
		} else {
			return CLICK_OUT_AREA;
		}

	}

	/**
	 * Stored as float; setValue overwrites both, and mDuration reads them only on the first draw.
	 */
	public void setMax(double mMax) {
		this.mMax = (float) mMax;
	}

	public double getMax() {
		return this.mMax;
	}

	public void setMin(double mMin) {
		this.mMin = (float) mMin;
	}

	public double getMin() {
		return this.mMin;
	}

	/**
	 * Inverse of the progress mapping, rounded to a pixel: progress 3 with min 1, max 7 and
	 * mDistance 534 gives 2/6*534 = 178.
	 */
	public void setProgressLow(double progress) {
		this.mOffsetLow = formatInt((progress - mMin) / (mMax - mMin)
				* (mDistance));
		invalidate();
	}

	public void setProgressHigh(double progress) {
		this.mOffsetHigh = formatInt((progress - mMin) / (mMax - mMin)
				* (mDistance));
		invalidate();
	}

	/**
	 * Converts a step index with the tick spacing: index 2 at 89 px gives 178, read back as
	 * progress 3. It does not redraw, and the bar must already be measured, since mScollBarWidth
	 * is 0 before the first draw.
	 */
	public void setProgressLowInt(int progress) {
		mprogressLow = progress;
		this.mOffsetLow = ((this.mScollBarWidth - this.mThumbWidth)/(names.length-1)*progress);
	}

	public void setProgressHighInt(int progress) {
		mprogressHigh = progress;
		this.mOffsetHigh = ((this.mScollBarWidth - this.mThumbWidth)/(names.length-1)*progress);
	}

	/**
	 * Offset 178 gives 178*6/534+1 = 3.0.
	 */
	public double getProgressLow() {
		return formatDouble(this.mOffsetLow * (mMax - mMin)
				/ (mDistance) + mMin);
	}

	public double getProgressHigh() {
		return formatDouble(this.mOffsetHigh * (mMax - mMin)
				/ (mDistance) + mMin);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener mListener) {
		this.mBarChangeListener = mListener;
	}

	public interface OnSeekBarOnTouchListener {
		void onTouch();
	}

	public interface OnSeekBarChangeListener {
		void onProgressChanged(SeekBarPressure seekBar, double progressLow,
				double progressHigh, int mprogressLow, int mprogressHigh,
				double max, double min, String miValue, String maxValue);
	}

	// 去除小数
	private int formatInt(double pDouble) {
		// Rounds half-up to a whole pixel, e.g. 256.5 becomes 257.
		BigDecimal bd1 = new BigDecimal(pDouble);
		bd1 = bd1.setScale(0, BigDecimal.ROUND_HALF_UP);
		return bd1.intValue();
	}
	
	private String[] names ;
	private int[] values;

	// 取对应金额
	private String getMoneyValue(double progresslow) {
		//用户的值
		String p = new DecimalFormat("0.00").format(progresslow);
		// The progress is rounded to two decimals and its ceiling picks the step; between steps
		// the value is interpolated from values[index-2] toward values[index-1] by
		// 1+progresslow-index. With values 0, 1000, 2000, progress 2.5 gives 1000+1000*0.5 = 1500;
		// whole progresses give values[index-1], anything up to 1 gives values[0].
		double money = 0;//返回值
		String s ;
		double progress = Double.parseDouble(p);
		int moneyindex = (int) Math.ceil(progress);
		if (moneyindex >= 2){
			money += values[moneyindex-2];
			//判断是否正好
			if(moneyindex == progress){
				money = values[moneyindex-1];
			}else{
				//不相等时按比例插值
				double lastvalue = 1+progresslow-moneyindex;
				double last_money = (values[moneyindex-1] - values[moneyindex-2]) * lastvalue;
				money += last_money;
			}
			s = new DecimalFormat("0").format(money);
		}else{
			money += values[0];
			s = new DecimalFormat("0").format(money);
		}
		return s;
	}

	/**
	 * Raw offsets can be read here and later given back to reset, which applies them unchecked and
	 * redraws.
	 */
	public int getOffsetLow() {
		return mOffsetLow;
	}

	public int getOffsetHigh() {
		return mOffsetHigh;
	}

	public void reset(int offsetLow, int offsetHigh) {
		this.mOffsetHigh = offsetHigh;
		this.mOffsetLow = offsetLow;
		invalidate();
	}

}
