/*
 * Draws the indeterminate drawable and erases a pie wedge over it, so only the part swept by the
 * current progress stays visible. setProgress turns progress into an angle out of 360 and requests
 * a redraw. onDraw draws the drawable into an offscreen layer, then paints the rest of the circle
 * with a DST_OUT paint, which clears the layer wherever the wedge lands.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 封装圆形进度条类
 *
 */
public class CircleProgressBar extends ProgressBar{	
	/**
	 * 起始角度 
	 */
	private float startAngle = -90f;
	/**
	 * 进度角度
	 */
	private float progressAngle;
	private PorterDuffXfermode xfermode ;
	private Paint paint;
	
	/**
	 * 构造方法，可以传入自定义样式（带有默认样式）
	 * @param context
	 * @param attrs
	 */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    /**
     * 构造方法，可以传入自定义样式
     * @param context
     * @param attrs
     * @param defStyle
     */
    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // DST_OUT keeps destination pixels only where the source does not cover them, so anything
        // drawn with this paint acts as an eraser.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        paint=new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * 重载绘制方法
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        Drawable d = getIndeterminateDrawable();
        if (d != null) {
            Rect rect = new Rect();
            getDrawingRect(rect);
            
            //设置画布
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
            // The offscreen layer makes DST_OUT erase only the drawable just drawn, not what lies
            // behind the view; restore at the end composites the layer back.
            canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
            paint.setXfermode(null);
            canvas.translate(getPaddingLeft(), getPaddingTop());
            d.setBounds(rect);
            d.draw(canvas);
            /**
             * 下面就是DST_OUT的入口了，不明白的可以搜索一下PorterDuff.Mode的用法。
             */
            paint.setXfermode(xfermode);
            RectF rectF=new RectF(rect);
            // The oval is enlarged so its wedge covers the whole rectangle, corners included; a
            // 100 by 100 rect at the origin becomes -100,-100 to 200,200, with the same centre at
            // 50,50.
            rectF.left=rectF.left-rectF.right;
            rectF.top=rectF.top-rectF.bottom;
            rectF.right=rectF.right*2;
            rectF.bottom=rectF.bottom*2;
            // The erased wedge starts where progress ends and sweeps the remainder. For example,
            // progress 25 of max 100 gives progressAngle 90, so it erases from 0 degrees clockwise
            // through 270 degrees; useCenter true makes it a pie slice.
            float sweep = 360f-progressAngle;
            canvas.drawArc(rectF, startAngle + progressAngle, sweep, true, paint);
            canvas.restore();
        }
    }
    
    /**
     * 重载方法，更新进度角度
     */
	@Override
    public synchronized void setProgress(int progress) {
    	//给进度赋值
        super.setProgress(progress);
        //计算进度角度
        progressAngle = ((float)progress / getMax()) * 360;
        //标注当前的View为脏数据，重新绘制视图
        invalidate();
    }
}
