/*
 * Draws a radio button as a full-size, two-colour vertical gradient, with centred text and a
 * one-pixel black outline, and sizes itself to that text. Which gradient is drawn depends on the
 * checked state. Each constructor builds default gradients and then calls init, which sets up the
 * text paint and can replace either gradient from XML attributes. onDraw and onMeasure both use
 * the paint and text that init prepared, so init must run before the first measure or draw.
 */
package telvano.ikya.android.segmented_button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RadioButton;

import telvano.ikya.android.R;
import telvano.ikya.android.util.Logg;

public class SegmentedButton extends RadioButton{
	
	/**
	 * Drawn when the button is checked; mGradientChecked is drawn when it is not.
	 */
	private GradientDrawable mGradient; 
	private GradientDrawable mGradientChecked; 
	private Paint mTextPaint;
	/**
	 * Read once in init from getText(); onDraw and onMeasure both use this copy.
	 */
	private String mText;
	private int mAscent;
	
	public SegmentedButton(Context context) {
		super(context);
		mGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{0xffbfe3fe,0xff00477d});
		mGradientChecked = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{0xffa5a5a5,0xff000000});
		init(context, null, 0);
	}

	public SegmentedButton(Context context, AttributeSet attrs) {
	    super(context, attrs);
		mGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{0xffbfe3fe,0xff00477d});
		mGradientChecked = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{0xffa5a5a5,0xff000000});
	    init(context, attrs, 0);
	}

	public SegmentedButton(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
		mGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{0xffbfe3fe,0xff00477d});
		mGradientChecked = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{0xffa5a5a5,0xff000000});
	    init(context, attrs, defStyle);
	}

	@SuppressLint("Recycle")
	protected void init(Context context, AttributeSet attrs, int defStyle)
	{
		DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
		int width = displaymetrics.widthPixels;
		mText = getText().toString();
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		// Text size is one twentieth of the screen width in pixels, using integer division: a
		// 720-pixel-wide screen gives 36.
		mTextPaint.setTextSize(width/20);
		mTextPaint.setColor(0xff000000);
		setPadding(3, 3, 3, 3);
		// Attributes come from the SegmentedButton styleable, with defStyle as the default style
		// attribute.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentedButton, defStyle, 0);
		final int N = a.getIndexCount();
		for(int i=0 ; i< N ;++i)
		{
			int attr = a.getIndex(i);
			// Index 0 replaces mGradient and index 1 replaces mGradientChecked; other indices are
			// ignored. The cast throws ClassCastException if the supplied drawable is not a
			// GradientDrawable.
			switch(attr)
			{
			case 0:
				mGradient = ((GradientDrawable)a.getDrawable(attr));
				break;
			case 1:
				mGradientChecked = ((GradientDrawable)a.getDrawable(attr));
				break;
			}
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) 
	{
		if(isChecked())
		{
			mGradient.setBounds(0, 0, getWidth(), getHeight());
			mGradient.draw(canvas);
		} 
		else 
		{
			mGradientChecked.setBounds(0, 0, getWidth(), getHeight());
			mGradientChecked.draw(canvas);
		}
	    Rect bounds = new Rect();
	    mTextPaint.getTextBounds(mText, 0, mText.length(), bounds);
	    // Centres the text horizontally. The baseline sits a quarter of the text height below the
	    // middle: a height of 60 and a text height of 20 give a baseline at y 35.
	    canvas.drawText(mText,-bounds.width()/2+getWidth()/2,(getHeight()/2+bounds.height()/4),mTextPaint);
		Paint paint = new Paint();
		paint.setColor(0xff000000);
		paint.setStyle(Paint.Style.STROKE);
		// The outline covers the full view bounds using the paint's default stroke width.
		Rect rect = new Rect(0,0,getWidth(),getHeight());
		canvas.drawRect(rect, paint);
	}
	
	@Override
	public void onMeasure(int measureSpecWidth, int measureSpecHeight) 
	{
		Logg.i("onMeasure", "width: "+measureSpecWidth+" height: "+measureSpecHeight);
	    mAscent = (int) mTextPaint.ascent();
	    int width = (int) mTextPaint.measureText(mText);
	    // Preferred height is the font's descent minus its negative ascent, plus the 3-pixel top
	    // and bottom padding set in init. Preferred width is the raw text width, with no padding
	    // added.
	    int height = (int) mTextPaint.descent() - mAscent;
	    height += getPaddingTop() + getPaddingBottom();

	    int measuredWidth = getMeasurement(measureSpecWidth, width);
	    int measuredHeight = getMeasurement(measureSpecHeight, height);

	    setMeasuredDimension(measuredWidth, measuredHeight);
	}
	
	private int getMeasurement(int measureSpec, int preferred) 
	{
		int specSize = MeasureSpec.getSize(measureSpec);
		int measurement = 0;
	    // UNSPECIFIED mode falls to the default and takes the preferred size unchanged. For
	    // AT_MOST, a preferred 120 under a limit of 100 yields 100.
	    switch (MeasureSpec.getMode(measureSpec)) {
		    case MeasureSpec.EXACTLY:
		        // This means the width of this view has been given.
		        measurement = specSize;
		        break;
		    case MeasureSpec.AT_MOST:
		        // Take the minimum of the preferred size and what
		        // we were told to be.
		        measurement = Math.min(preferred, specSize);
		        break;
		    default:
		        measurement = preferred;
		        break;
	    }
	    return measurement;
	}

}
