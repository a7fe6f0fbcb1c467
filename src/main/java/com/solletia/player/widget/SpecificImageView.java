/*
 * An ImageView whose requestLayout override discards every request, so changing its image redraws
 * it but never starts a new measure or layout pass for it or its parents. Its size stays whatever
 * the last layout from its parent gave it. The other overrides only delegate to ImageView.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 不触发重新布局的ImageView
 */
public class SpecificImageView extends ImageView {
    
    private final String TAG = "SpecificImageView";

    public SpecificImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* (non-Javadoc)
     * @see android.widget.ImageView#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /* (non-Javadoc)
     * @see android.widget.ImageView#requestLayout()
     */
    @Override
    public void requestLayout() {
        // 忽略重新布局请求
    }

    /* (non-Javadoc)
     * @see android.widget.ImageView#setImageBitmap(android.graphics.Bitmap)
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    /* (non-Javadoc)
     * @see android.widget.ImageView#setImageResource(int)
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

}
