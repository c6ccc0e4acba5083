package telvano.ikya.android.custom_progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with a label, such as "75%", drawn centred over the bar.
 */
public class TextProgressBar extends ProgressBar {

	/**
	 * Starts empty, and setText maps null to "", so onDraw never measures null.
	 */
	private String mText = "";
	private final Paint mTextPaint;
	private final Rect mTextBounds = new Rect();

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.BLACK);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
		// measureText gives the advance width, and half the spare width on each side centres the
		// label.
		float x = (getWidth() - mTextPaint.measureText(mText)) / 2;
		// The bounds' centre is above the baseline and so negative. For height 40 and bounds top
		// -20, bottom 0: centerY -10, y = 20 + 10 = 30. The int division drops the half pixel on
		// odd heights.
		float y = getHeight() / 2 - mTextBounds.centerY();
		canvas.drawText(mText, x, y, mTextPaint);
	}

	/**
	 * The label over the bar; null shows nothing.
	 */
	public synchronized void setText(String text) {
		mText = text != null ? text : "";
		invalidate();
	}

	public synchronized void setTextColor(int color) {
		mTextPaint.setColor(color);
		invalidate();
	}

	/**
	 * Text size in pixels; callers pick it from the screen's pixel size.
	 */
	public synchronized void setTextSize(int size) {
		mTextPaint.setTextSize(size);
		invalidate();
	}
}
