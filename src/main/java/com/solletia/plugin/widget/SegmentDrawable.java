/*
 * Draws a bar whose set bits in a BitSet become filled runs of equal-width segments, painted with
 * a grey gradient and clipped to a rounded rectangle. setSegments must be called before draw
 * paints anything, and setCornerRadius sets the clip's corner radius.
 */
package com.solletia.plugin.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.util.BitSet;

public final class SegmentDrawable extends Drawable {
	private boolean highlighted;
	private BitSet segments;
	private float cornerRadius = 0;
	private int segmentCount;
	private Shader activeShader, highlightShader;
	private Paint paint;
	/**
	 * Captured on the first segment draw; later setBounds calls do not change it or segmentWidth.
	 */
	private Rect cachedBounds;
	private float segmentWidth;

	public SegmentDrawable(Rect bounds) {
		this.highlighted = false;
		this.activeShader = new LinearGradient(0, 0, 100, 100, new int[] {
				0xff9d9d9d, 0xffa1a1a1, 0xffb1b1b1 }, null, Shader.TileMode.MIRROR);
		this.highlightShader = new LinearGradient(0, 0, 100, 100, new int[] {
				0x00ffffff, 0x00ffffff, 0x00ffffff }, null, Shader.TileMode.MIRROR);
		this.paint = new Paint();
		this.paint.setShader(activeShader);
		this.setBounds(bounds);
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {

		return PixelFormat.UNKNOWN;
	}

	public final void setCornerRadius(float f) {
		this.cornerRadius = f;
	}

	public final void setSegments(BitSet s, int seg_count) {
		this.segments = s;
		this.segmentCount = seg_count;
	}

	@Override
	public final void draw(Canvas canvas) {
		if (this.highlighted) {
			this.paint.setShader(highlightShader);
			canvas.save();
			canvas.drawRect(this.getBounds(), paint);
			canvas.restore();
			// The highlight fill lasts only one draw, because the flag is cleared here.
			this.highlighted = false;
			return;
		}

		// BitSet.size() is the allocated bit capacity, not the count of set bits.
		if (segments == null || segmentCount <= 0
				|| segments.size() < segmentCount) {
			return;
		}

		if (cachedBounds == null) {
			cachedBounds = this.getBounds();
			segmentWidth = (float) cachedBounds.width() / segmentCount;
		}

		RectF rect = new RectF();
		// Edges start at x = 0 rather than cachedBounds.left, so runs are measured from the canvas
		// origin.
		rect.left = 0;
		rect.right = 0;
		rect.top = cachedBounds.top;
		rect.bottom = cachedBounds.bottom;

		canvas.save();
		canvas.translate(0, 0);

		RectF clip = new RectF(cachedBounds);
		Path path = new Path();
		path.addRoundRect(clip, this.cornerRadius, this.cornerRadius,
				Path.Direction.CW);
		canvas.clipPath(path);
		this.paint.setShader(activeShader);

		// Neighbouring set bits widen one rect; a clear bit after a set one draws that run, and
		// both edges then move past the gap.
		for (int i = 0; i < segmentCount; ++i) {
			boolean b = segments.get(i);

			// For example, 4 segments of 10 px with bits 1,1,0,1: the rect grows to 0..20, bit 2
			// draws 0..20 and moves both edges to 30, and bit 3 widens it to 30..40 and draws it
			// as the last segment.
			if (b) {
				rect.right += segmentWidth;
				if (i == segmentCount - 1) {
					canvas.drawRect(rect, paint);
				}
			} else {
				boolean last = ((i - 1) >= 0 && segments.get(i - 1));
				if (last) {
					canvas.drawRect(rect, paint);
					rect.left = rect.right + segmentWidth;
					rect.right = rect.left;
				} else {
					// A clear bit after another clear bit only slides the empty rect one segment
					// to the right.
					rect.left += segmentWidth;
					rect.right = rect.left;
				}
			}
		}

		canvas.restore();
	}
}
