/*
 * Fills a padded rectangle from the left in proportion to progress out of a fixed max of 100. Each
 * setProgress call triggers a repaint, and the fill is drawn as one rectangle in a single colour.
 */
package com.solletia.plugin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solletia.plugin.for_360yunpan.StyleableIds;

/**
 * 一个只有进度条的简单的ProgressBar, 直接涂颜色
 * 
 * */
public class SimpleProgressBar extends View {
	/**
	 * Fill colour, read from index 0 of StyleableIds.simpleProgressBar; falls back to 0xffffffff when the
	 * attribute is absent.
	 */
	private Paint paint;
	/**
	 * max is not changed anywhere in this class, so setProgress(50) fills half the inner width.
	 */
	private int max = 100;
	private int progress = 0;
	@SuppressWarnings("unused")
	private float placeholder = 0;

	public SimpleProgressBar(Context context) {
		this(context, null);
	}

	public SimpleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				StyleableIds.simpleProgressBar);
		int stroke_color = typeArray.getColor(0, 0xffffffff);

		typeArray.recycle();

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(stroke_color);
		paint.setStyle(Paint.Style.FILL);
	}

	public final void setProgress(int p) {
		this.progress = p;
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// Nothing is drawn until layout has given the view a non-zero size.
		if (w > 0 && h > 0) {
			float paddingRight = this.getPaddingRight();
			float paddingLeft = this.getPaddingLeft();
			float paddingTop = this.getPaddingTop();
			float paddingBottom = this.getPaddingBottom();

			// right is the inner width. For example, a width of 200 with 10 px padding on each
			// side gives 180, and progress 25 then draws a 45 px fill starting at x = 10.
			float right = w - paddingLeft - paddingRight;
			float p_left = paddingLeft;
			float p_top = paddingTop;
			// The float cast avoids integer division, which would give 0 for any progress below
			// max.
			float p_right = right * ((float) progress / max);
			float p_bottom = h - paddingBottom;

			canvas.drawRect(p_left, p_top, p_left + p_right, p_bottom, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the default View measurement, so the bar's size comes from its layout parameters.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
