/*
 * Pans, pinch-zooms and double-tap-zooms an image drawn through an image matrix, and glides it
 * briefly after a drag. onMeasure fits the bitmap inside the view, centers it, and records the
 * fitted content size and offsets. onTouch then changes the shared matrix, saveScale and overflow
 * values. While flinging is set, onDraw applies a shrinking step each frame. translateWithinBounds
 * clamps every drag or fling step to the overflow limits and refreshes the public edge flags. Set
 * the image size through setImageBitmap or setImageResource before measuring, because the fit
 * scale divides by it.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import com.solletia.player.utils.Logger;

public class ScaleImageView extends ImageView implements View.OnTouchListener {
	private PointF lastTouch, midPoint, downTouch;
	private int touchMode = 0;// 0:ActionUp, 1:SingleTouch, 2:MultiTouch
	
	//缩放边际
	private float maxScale = 3;
	/**
	 * saveScale is the zoom relative to the fitted size, not the raw matrix scale, and pinches
	 * keep it between minScale and maxScale.
	 */
	private float minScale = 1f;
	
	//过度滚动区域
	private float overflowX, overflowY;
	//缩放矩阵
	private Matrix matrix;
	//静止状态矩阵
	private Matrix savedMatrix;
	//缩放比例
	private float initScale, flingScale, saveScale;
	private float viewWidth, viewHeight;// view宽高
	private float imageWidth, imageHeight; //图片宽高
	private float offsetX, offsetY; //偏移值
	/**
	 * The content size is the view size minus the letterbox offset on both sides, so it is the
	 * fitted image size in view pixels.
	 */
	private float contentWidth, contentHeight; //有效画布宽高
	
	/**
	 * Cleared on each layout; while it is null, onMeasure places the image at the fit offsets
	 * instead of at this point.
	 */
	private PointF initCenter;
	private PointF flingVelocity;
	private long lastClickTime = 0;
	/**
	 * transX, transY and matrixScaleX cache the matrix and are refreshed by updateMatrixValues;
	 * postTranslate and postScale make them stale until that call runs again.
	 */
	private float oldDist, transX, transY, matrixScaleX;
	private long lastMoveTime;
	private int imageResId;
	private boolean flinging = false;
	/**
	 * Set by updateEdgeFlags with a 10 pixel tolerance and public so other code can read them.
	 */
	public boolean atLeftEdge, atTopEdge, atRightEdge, atBottomEdge;
	private ScaleImageCallback callback;
	private Matrix initMatrix;
	private Context context;
	private float[] matrixValues;
	
	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setClickable(true);
		this.context = context;
	
		matrix = new Matrix();
		initMatrix = new Matrix();
		
		flingVelocity = new PointF(0f, 0f);
		flingScale = 0;
		savedMatrix = new Matrix();
		lastTouch = new PointF();
		midPoint = new PointF();
		downTouch = new PointF();
		// -1 means there is no saved zoom level, so onMeasure starts at the fit scale.
		initScale = -1;
		saveScale = 1f;
		oldDist = 1f;
	
		matrix.setTranslate(1f, 1f);
		matrixValues = new float[9];
		setImageMatrix(matrix);
		setScaleType(ScaleType.MATRIX);
		setOnTouchListener(this);
	}
	
	/**
	 * 计算多点之间的距离
	 * @param event
	 * @return
	 */
	private static float spacing(PointerEventWrapper event) {
		// Reads only pointers 0 and 1, so at least two pointers must be down.
		float x = event.getPointerX(0) - event.getPointerX(1);
		float y = event.getPointerY(0) - event.getPointerY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	/**
	 * 限制界范围
	 * @param deltaX 
	 * @param deltaY
	 */
	private void translateWithinBounds(float deltaX, float deltaY) {
		// The scaled fitted size, rounded to whole pixels, decides which axes may move: narrower
		// than the view allows only vertical panning, shorter allows only horizontal, otherwise
		// both axes move.
		float width = Math.round(contentWidth * saveScale);
		float height = Math.round(contentHeight * saveScale);

		updateMatrixValues();

		if (width < viewWidth) {
			// Translation must stay within [-overflow, 0]; a step past either end is cut so it
			// lands exactly on that end. Example: transY -5 and deltaY 20 give deltaY 5, so transY
			// ends at 0.
			if (transY + deltaY > 0) {
				deltaY = -transY;
				deltaX = 0;
			} else if (transY + deltaY < -overflowY) {
				deltaY = -(transY + overflowY);
				deltaX = 0;
			} else {
				deltaX = 0;
			}
		} else if (height < viewHeight) {
			if (transX + deltaX > 0) {
				deltaX = -transX;
				deltaY = 0;
			} else if (transX + deltaX < -overflowX) {
				deltaX = -(transX + overflowX);
				deltaY = 0;
			} else {
				deltaY = 0;
			}
		} else {
			if (transX + deltaX > 0) {
				deltaX = -transX;
			} else if (transX + deltaX < -overflowX) {
				deltaX = -(transX + overflowX);
			}

			if (transY + deltaY > 0) {
				deltaY = -transY;
			} else if (transY + deltaY < -overflowY) {
				deltaY = -(transY + overflowY);
			}
		}

		// postTranslate applies after the current matrix, so the delta is in view pixels.
		matrix.postTranslate(deltaX, deltaY);
		updateEdgeFlags();
	}

	/**
	 * Update whether the image is at an edge or not
	 */
	private void updateEdgeFlags()
	{
		updateMatrixValues();

		float width = Math.round(contentWidth * saveScale);
		float height = Math.round(contentHeight * saveScale);

		atBottomEdge = false;
		atTopEdge = false;
		atRightEdge = false;
		atLeftEdge = false;
		// Example: a 1000 wide view, a scaled width of 3000 and transX -1995 give 1995+1000-3000 =
		// -5, which is inside 10, so the right edge is set.
		float translateX = -transX;
		float translateY = -transY;
		//Handle checking the edges
		if (translateX < 10) // 10 here is a margin of error
		{
			atLeftEdge = true;
		}
		else if (Math.abs(translateX + viewWidth - width) < 10) { 
			atRightEdge = true;
		}
		if (translateY < 10) {
			atTopEdge = true;
		}
		else if (Math.abs(translateY + viewHeight - height) < 10) {
			atBottomEdge = true;
		}
	}
	
	/**
	 * Update over flow values
	 */
	private void updateOverflow()
	{
		// Overflow is how far the scaled content reaches past the view. Example: view 1000,
		// offsetX 100 and saveScale 2 give 2000-1000-400 = 600, so translateWithinBounds keeps
		// transX between -600 and 0.
		overflowX = viewWidth * saveScale - viewWidth - 2*offsetX*saveScale;
		overflowY = viewHeight * saveScale - viewHeight - 2*offsetY*saveScale;
	}

	/**
	 * Update matrix values
	 */
	private void updateMatrixValues()
	{
		// The y scale is not read, because every scale applied here uses the same factor on both
		// axes.
		matrix.getValues(matrixValues);
		transX = matrixValues[Matrix.MTRANS_X];
		transY = matrixValues[Matrix.MTRANS_Y];
		matrixScaleX = matrixValues[Matrix.MSCALE_X];
	}
	
	/**
	 * Log matrix values to debug
	 */
	private void logMatrix()
	{
		if (Logger.DEBUG) {
			float[] matrixValues = new float[9];
			matrix.getValues(matrixValues);

			StringBuilder sb = new StringBuilder();

			for(int i = 0; i < matrixValues.length; i++) {
				sb.append(matrixValues[i]).append("\t\t");

				// A newline after indices 2, 5 and 8 prints the nine values as three rows.
				if(i != 0 && (i + 1) % 3 == 0) {
					sb.append("\n");
				}
			}

			Logger.verbose("ScaleImageView", "Matrix:\n" + sb.toString());
		}
	}
	
	/**
	 * Center the image
	 */
	private void centerImage() {
		// Moves the image so its translation sits at -overflow/2, the middle of its allowed range,
		// and ignores offsets under half a pixel. It reads the cached transX and transY, so they
		// must match the current matrix.
		if (Math.abs(transX + overflowX/2) > 0.5f) {
			matrix.postTranslate(-(transX + overflowX/2), 0f);
		}
		if (Math.abs(transY + overflowY/2) > 0.5f) {
			matrix.postTranslate(0f, -(transY + overflowY/2));
		}
		
	}
	
	/**
	 * Return true if image is at min scale
	 * @return True if image is at min scale
	 */
	public final boolean isAtMinScale() {
		// Uses exact float equality, which holds after a pinch clamp or a double-tap reset because
		// both assign minScale directly.
		return saveScale == minScale;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(flinging) {
			// Each frame moves by the last drag delta times flingScale, and flingScale shrinks by
			// 10% per frame. Example: delta 20 and flingScale 0.5 give steps of 10, then 9, then
			// 8.1.
			float currentVelocityX = flingVelocity.x * flingScale;
			float currentVelocityY = flingVelocity.y * flingScale;
			// Only positive components are compared with the view size; a step that is too large
			// returns before decaying or moving.
			if(currentVelocityX > viewWidth || currentVelocityY > viewHeight) {
				// we're moving too fast
				return;
			}
			
			flingScale *= 0.9f;
			// When both components are under 0.1 pixel, the matrix is left alone even though
			// flinging stays true.
			if(Math.abs(currentVelocityX) < .1 && Math.abs(currentVelocityY) < .1) {
				// 速度过小，不再移动
			} else {
				translateWithinBounds(currentVelocityX, currentVelocityY);
				this.setImageMatrix(matrix);
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Logger.error("ScaleImageView", "onLayout mInitCenter:" + initScale + " - mInitCenter:" + initCenter+" - "+hashCode());
		// Clearing these fields makes the next onMeasure return to the fit scale at the fit
		// offsets.
		initCenter = null;
		initScale = -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//取得可视区宽高
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		//保存缩放状态变量
		float curScale;
		//设置缩放系数
		float scaleX = viewWidth / imageWidth;
		float scaleY = viewHeight / imageHeight;
		float scale = Math.min(scaleX, scaleY);

		offsetY = Math.abs(viewHeight - imageHeight * scale);
		offsetX = Math.abs(viewWidth - imageWidth * scale);
		offsetY /= 2;
		offsetX /= 2;
		
		contentWidth = viewWidth - offsetX*2;
		contentHeight = viewHeight - offsetY*2;
		
		matrix.setTranslate(offsetX, offsetY);
		matrix.preScale(scale, scale);
		initMatrix.set(matrix);
		// Measuring resets the zoom to the fit unless initScale holds a saved absolute scale; in
		// that case saveScale becomes that scale divided by the fit scale.
		saveScale = 1f;
		
		//Keep zoom level
		if (initScale != -1) {
			curScale = initScale;
			saveScale = initScale/scale;
		} else {
			curScale = scale;
		}
		
		if (initCenter == null) {
			Logger.debug("ScaleImageView", "NULL CENTER - postTranslate X:" + offsetX+" - Y:" + offsetY);
			matrix.setTranslate(offsetX, offsetY);
			matrix.preScale(curScale, curScale);
		} else {
			Logger.debug("ScaleImageView", "HAVE CENTER - CenterX:" + initCenter.x+" - CenterY:" + initCenter.y);
			matrix.setTranslate(initCenter.x, initCenter.y);
			matrix.preScale(curScale, curScale);
		}
		logMatrix();
		Logger.verbose("ScaleImageView", "scale:" + scale+" - saveScale:" + saveScale+" - mInitScale:" + initScale);
		updateOverflow();
		setImageMatrix(matrix);
		// savedMatrix copies the result, so the next gesture starts from the measured state.
		savedMatrix.set(matrix);		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		PointerEventWrapper wrapper = PointerEventWrapper.wrap(event);
		updateMatrixValues();
		float deltaX = 0;
		float deltaY = 0;
		PointF curTouch = new PointF(wrapper.getX(), wrapper.getY());
		//屏蔽指针索引位，只保留动作类型
		switch (wrapper.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			Logger.debug("ScaleImageView", "ACTION_DOWN");
			flinging = false;
			savedMatrix.set(matrix);
			// downTouch stays fixed for the whole gesture, so ACTION_UP can tell a tap from a
			// drag.
			lastTouch.set(wrapper.getX(), wrapper.getY());
			downTouch.set(lastTouch);
			touchMode = 1;
			break;
		case MotionEvent.ACTION_UP:
			flinging = true;
			touchMode = 0;
			// An up event counts as a tap when it lands under 10 pixels from the down point on
			// both axes.
			int xDiff = (int) Math.abs(wrapper.getX() - downTouch.x);
			int yDiff = (int) Math.abs(wrapper.getY() - downTouch.y);
			//移动距小于10 认为是点击事件
			if (xDiff < 10 && yDiff < 10)
			{
				performClick();
				//单机两次放大
				long curClickTime = System.currentTimeMillis();
				// Two taps within 600 ms zoom. lastClickTime is reset to 0 after a zoom, so a
				// third quick tap starts a new pair.
				if( curClickTime - lastClickTime <= 600 )
				{
					if( saveScale == 1f )
					{
						// From the fit (saveScale 1) this zooms to maxScale around the tapped
						// point; from any other zoom it returns to minScale around the view
						// center. Example: saveScale 2 gives a factor of 0.5.
						matrix.postScale(
								 maxScale/saveScale,
								 maxScale/saveScale,
								 downTouch.x, 
								 downTouch.y);
						saveScale = maxScale;
						Logger.error("ScaleImageView",  "scale:" + (maxScale/saveScale)+" - saveScale:"+saveScale+ " - X:"+downTouch.x + " - Y:" +downTouch.y);
					}
					else {					
						matrix.postScale(minScale/saveScale,
								minScale/saveScale,
								viewWidth/2,
								viewHeight/2);
						saveScale = minScale;
						Logger.error("ScaleImageView", "scale:" +(minScale/saveScale)+" - saveScale:"+saveScale+ " - X:" +viewWidth/2 + " - Y:" +viewHeight/2);
					}
					logMatrix();
		
					// Overflow must be recomputed for the new saveScale before clamping, or the
					// pan limits of the old zoom would apply.
					updateOverflow();
					//检查边界平滑移动
					translateWithinBounds(0, 0);
					lastClickTime = 0;
				}
				else {
					lastClickTime = curClickTime;
				}
				
				//如果在最小缩放中，则进行居中处理
				if (saveScale == minScale)
				{
					centerImage();
				}
				
				if (callback != null) {
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			Logger.error("ScaleImageView", "ACTION_POINTER_UP");
			touchMode = 0;
			// With flingScale at zero, the fling that starts when the last finger lifts computes
			// zero steps and does not move the image.
			flingScale = 0;
			savedMatrix.set(matrix);
			oldDist = spacing(wrapper);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(wrapper);
			Logger.debug("ScaleImageView", "ACTION_POINTER_DOWN - oldDist: " +oldDist );
			// A pinch starts only when the fingers are more than 10 pixels apart; otherwise
			// touchMode keeps its current value.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint.set((wrapper.getPointerX(0) + wrapper.getPointerX(1)) / 2, 
							 (wrapper.getPointerY(0) + wrapper.getPointerY(1)) / 2);
				touchMode = 2;
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			flinging = false;
			if (touchMode == 1) {
				deltaX = curTouch.x - lastTouch.x;
				deltaY = curTouch.y - lastTouch.y;

				//获取时间间隔
				long time = SystemClock.elapsedRealtime();
				// flingScale is the drag speed in pixels per millisecond times 0.9; a 20 pixel
				// move in 10 ms gives 1.8. A zero interval would divide by zero, so it gives 0
				// instead.
				long timeDelta = (time - lastMoveTime);
				//防止初始化时的速度计算出现问题
				if (timeDelta == 0)
				{
					flingScale = 0;
				}
				else
				{
					flingScale = (float) Math.sqrt(Math.pow(curTouch.x - lastTouch.x, 2) + Math.pow(curTouch.y - lastTouch.y, 2)) / timeDelta * 0.9f;
				}
				lastMoveTime = time;
				translateWithinBounds(deltaX, deltaY);
				
				// The last per-event delta becomes the fling direction that onDraw scales.
				flingVelocity.set(deltaX, deltaY);
				lastTouch.set(curTouch.x, curTouch.y);
			} 
			else if (touchMode == 2) 
			{
				float newDist = spacing(wrapper);
				if (event.getPointerCount() >= 2) {
					// The factor is relative to the previous move, and oldDist is updated so each
					// step is incremental; going from 100 to 110 pixels apart gives 1.1.
					float newscale = newDist / oldDist;
					oldDist = newDist;

					//需要加上经过缩放后的手动放大倍数
					float origScale = saveScale;
					saveScale *= newscale;

					// When saveScale is clamped, the factor is recomputed so the matrix lands
					// exactly on the limit. Example: saveScale 2.8 × 1.1 = 3.08 is capped to 3
					// using a factor of 3/2.8.
					if (saveScale > maxScale) {
						saveScale = maxScale;
						newscale = maxScale / origScale;
					} else if (saveScale < minScale) {
						saveScale = minScale;
						newscale = minScale / origScale;
					}
					PointF fingerMid = new PointF((wrapper.getPointerX(0) + wrapper.getPointerX(1)) / 2, 
								 (wrapper.getPointerY(0) + wrapper.getPointerY(1)) / 2);
					
					//Keep updated
					updateOverflow();

					// While the scaled content is no larger than the view on either axis, zoom
					// pivots on the view center and shrinking re-centers the image; otherwise zoom
					// pivots between the fingers.
					if ((contentWidth * saveScale <= viewWidth)
							|| (contentHeight * saveScale <= viewHeight)) {
						//Scale from the center
						matrix.postScale(newscale, newscale, viewWidth/2, viewHeight/2);

						//Translate the image to the center
						if (newscale < 1) {
							updateMatrixValues();
							if (newscale < 1) {
								centerImage();
							}
						}
					} else {
						//Scale the image around the midpoint between the fingers
						matrix.postScale(newscale, newscale, fingerMid.x, fingerMid.y);
						updateMatrixValues();
						
						//Make sure we don't have too much space around the image
						if (newscale < 1) {
							// After shrinking around the fingers, each axis is pulled back into
							// [-overflow, 0] so no gap opens at an edge.
							if (transX < -overflowX) {
								matrix.postTranslate(-(transX + overflowX), 0);
							} else if (transX > 0) {
								matrix.postTranslate(-transX, 0);
							}

							if (transY < -overflowY) {
								matrix.postTranslate(0, -(transY + overflowY));
							} else if (transY > 0) {
								matrix.postTranslate(0, -transY);
							}
						}
					}
					
					updateEdgeFlags();
					if (callback != null)
					{
					}
				}
			}
			break;
		}
		
		if ((touchMode == 1 || touchMode == 0)) {
			if (callback != null) {
			}
		}
		// The matrix is applied on every event, including up, so tap zoom and centering show at
		// once.
		setImageMatrix(matrix);
		invalidate();
		// Consumed here: the tap above has already clicked, so the view's own onTouchEvent must not.
		return true;
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// The bitmap's pixel size feeds the fit scale in onMeasure.
		imageResId = 0;
		imageWidth = bm.getWidth();
		imageHeight = bm.getHeight();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		imageResId = resId;
		// The cast requires the resource to produce a BitmapDrawable; any other drawable type
		// throws ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) this.getDrawable()).getBitmap();
		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();
	}
}
