/*
 * A ViewPager that lets page swipes through only when the image in zoomImage allows it: at minimum
 * scale, or when dragging toward an edge the image already touches. ACTION_DOWN records the first
 * pointer's position, and MOVE or UP compute the offset from it. zoomImage must be set, and a DOWN
 * must come before any MOVE or UP.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {

	public ScaleImageView zoomImage;

	/** 手指按下点的坐标 */
	private PointF downPoint;

	/**
	 * Instantiates a new gallery view pager.
	 * 
	 */
	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		if ((event.getAction() & MotionEvent.ACTION_MASK)==MotionEvent.ACTION_UP) {

			// On UP the superclass sees the event here once, and may see it again below.
			super.onInterceptTouchEvent(event);

		}

		float[] result = null;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			// 按下位置点
			downPoint = new PointF(event.getX(0), event.getY(0));
			break;
		}

		case MotionEvent.ACTION_POINTER_DOWN: {
			break;
		}

		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP: {

			// 当前位置点
			PointF currentPoint = new PointF(event.getX(0), event.getY(0));

			result = new float[] { currentPoint.x - downPoint.x,
					currentPoint.y - downPoint.y };

			break;
		}
		}

		if (zoomImage.isAtMinScale()) {
			return super.onInterceptTouchEvent(event);
		}

		else if (result != null && zoomImage.atRightEdge && result[0] < 0) {
			return super.onInterceptTouchEvent(event);
		}

		else if (result != null && zoomImage.atLeftEdge && result[0] > 0) {
			return super.onInterceptTouchEvent(event);
		}

		else {

			// With no offset, as on DOWN, the pager still sees the event whenever the image
			// touches either edge.
			if (result == null && (zoomImage.atLeftEdge
					|| zoomImage.atRightEdge)) {
				return super.onInterceptTouchEvent(event);
			}

			else {
				return false;
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}
}
