/*
 * Hosts a single SurfaceView centered inside a RelativeLayout and sizes it from the screen size, a
 * display mode and the video's dimensions. setSurfaceView adds the view with a provisional size
 * computed for an unknown 0x0 video, and updateSurfaceLayout recomputes the size once the real
 * dimensions are known. createLayoutParams both returns the layout params and stores the draw
 * rectangle in fields, and onLayout then applies that rectangle to the surface, so the rectangle
 * has meaning only after createLayoutParams has run.
 */
package com.solletia.player.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

public class PlayerContainerView extends RelativeLayout {
	private SurfaceView surfaceView;
	
	///  实际绘制的开始坐标
	private int drawLeft = 0;
    private int drawTop = 0;
    ///  实际绘制的结束坐标
    private int drawRight = 0;
    private int drawBottom = 0;
    
	private int screenHeight;
	private int screenWidth;

	public PlayerContainerView(Context context) { 
		this(context, null);
	}

	public PlayerContainerView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public PlayerContainerView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		screenHeight = getResources().getDisplayMetrics().heightPixels;
	    screenWidth = getResources().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * Uses integer math throughout. Example, 1920x1080 screen and 640x480 video: mode 0 takes
	 * min(1440,1920) by min(1440,1080), giving 1440x1080 with left 240 and top 0. Mode 1 takes the
	 * max values, 1920x1440 with top -180, cropping top and bottom. Any other mode, or a zero or
	 * negative video size, falls back to 4:3, again 1440x1080 here.
	 */
	private RelativeLayout.LayoutParams createLayoutParams(int mode,int videoWidth,int videoHeight) {
        int drawWidth;
        int drawHeight;

        // Re-read on every call, so the result follows the current display metrics rather than
        // those captured in the constructor.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        switch (mode) {
            case 0:
                // 按视频比例缩放并完整显示在屏幕内
                if (videoHeight>0&&videoWidth>0) {
                    drawWidth = Math.min( videoWidth * screenHeight / videoHeight , screenWidth);
                    drawHeight = Math.min( videoHeight * screenWidth / videoWidth  , screenHeight);
                } else {
                    drawWidth = Math.min(screenHeight * 4 / 3, screenWidth);
                    drawHeight = Math.min(screenWidth * 3 / 4, screenHeight);
                }
                break;
            case 1:
                // 按视频比例缩放并填满屏幕
                if (videoHeight>0&&videoWidth>0) {
                    drawWidth = Math.max( videoWidth * screenHeight / videoHeight , screenWidth);
                    drawHeight = Math.max( videoHeight * screenWidth / videoWidth  , screenHeight);
                } else {
                    drawWidth = Math.min(screenHeight * 4 / 3, screenWidth);
                    drawHeight = Math.min(screenWidth * 3 / 4, screenHeight);
                }
                break;
            default:
                drawWidth = Math.min(screenHeight * 4 / 3, screenWidth);
                drawHeight = Math.min(screenWidth * 3 / 4, screenHeight);
                break;
        }

        // Centering offsets; they go negative when the draw size exceeds the screen, as in mode 1.
        drawLeft = (screenWidth - drawWidth) / 2;
        drawTop = (screenHeight - drawHeight) / 2;
        drawRight = drawLeft + drawWidth;
        drawBottom = drawTop + drawHeight;
        Log.i("PlayerContentView", "mScreenWidth:" + screenWidth + " mScreenHeight:" + screenHeight
        		+ " draw width:" + drawWidth + " draw height:" + drawHeight
                + " videoWidth:" + videoWidth + " videoHeight:" + videoHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(drawWidth, drawHeight);
        params.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        return params;
    }
	
	/**
	 * 更新视频显示模式
	 * 
	 * @param mode
	 *            显示模式：0 原始比例，1 填满屏幕，其他 4:3
	 * @param videoWidth
	 *            视频实际宽度
	 * @param videoHeight
	 *            视频实际高度
	 * @hide
	 */
	public final void updateSurfaceLayout(int mode,int videoWidth,int videoHeight) {
    	// Does nothing until setSurfaceView has stored a surface.
    	if (surfaceView != null) {
    		RelativeLayout.LayoutParams params = createLayoutParams(mode,videoWidth,videoHeight);
            surfaceView.setLayoutParams(params);
        }

    }
	
	/**
	 * 设置surfaceView
	 * 
	 * @param surfaceView
	 *            surfaceView对象
	 * @param mode
	 *            显示模式：0 原始比例，1 填满屏幕，其他 4:3
	 * @hide
	 */
	public final void setSurfaceView(SurfaceView surfaceView,int mode) {
    	if (surfaceView != null) {
            this.surfaceView = surfaceView;
            // Passing a 0x0 video makes modes 0 and 1 use the 4:3 fallback until
            // updateSurfaceLayout supplies real dimensions.
            RelativeLayout.LayoutParams params = createLayoutParams(mode,0,0);
            addView(this.surfaceView, params);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d("PlayerContentView", "onLayoutt left: " + drawLeft + " top:" + drawTop
                + " right:" + drawRight + " bottom:" + drawBottom);
        // Places the surface at the stored rectangle after the RelativeLayout pass, replacing the
        // position the parent's own layout gave it.
        if (surfaceView != null) {
            surfaceView.layout(drawLeft,drawTop,drawRight,drawBottom);
        } 
    }
}
