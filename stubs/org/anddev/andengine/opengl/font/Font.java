package org.anddev.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Stand-in for the AndEngine engine: a typeface at a size, which measures text with Android's
 * Paint. Nothing is drawn.
 */
public class Font {
	private final Paint mPaint = new Paint();

	public Font(final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		this.mPaint.setColor(pColor);
	}

	public int getStringWidth(final String pText) {
		synchronized (this.mPaint) {
			return (int) Math.ceil(this.mPaint.measureText(pText));
		}
	}

	public int getLineHeight() {
		synchronized (this.mPaint) {
			final Paint.FontMetricsInt metrics = this.mPaint.getFontMetricsInt();
			return metrics.descent - metrics.ascent;
		}
	}
}
