/*
 * Draws a filled bar inside the padding, whose width is progressValue's share of maxValue, in a
 * color read from the view's styled attributes. Measuring is left to View.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solletia.player.res.StyleableIds;

public class SimpleProgressBar extends View {
    
    private int maxValue = 100;
    private int progressValue = 0;
    private float fraction = 0.0f;
    
    private Paint paint;

    public SimpleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SimpleProgressBar);
        // Index 0 of the styleable array is the bar color; the default has alpha 0, so nothing
        // visible is drawn without it.
        int color = a.getColor(0, 0x00FFFFFF);
        a.recycle();
        
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = this.getWidth();
        float height = this.getHeight();
        // Nothing is drawn before the view has a size.
        if(width > 0 && height > 0){
            float padRight = this.getPaddingRight();
            float padBottom = this.getPaddingBottom();
            float padLeft = this.getPaddingLeft();
            float padTop = this.getPaddingTop();
            
            // Example: 200 px wide with 10 px padding on each side and progress 30 of 100 gives
            // 180 × 0.3 = 54 px of fill; the float cast keeps the ratio from truncating to 0.
            float fillWidth = (width-padLeft-padRight)*(((float)progressValue)/maxValue);
            canvas.drawRect(padLeft, padTop, padLeft+fillWidth, height-padBottom, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
