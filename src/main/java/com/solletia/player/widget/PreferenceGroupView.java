/*
 * A LinearLayout container for settings rows; its constructor forces vertical stacking, so an
 * orientation given in XML is overridden after the superclass has read it.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 设置项组
 * 
 */
public class PreferenceGroupView extends LinearLayout{

    public PreferenceGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //子项默认值为垂直
        this.setOrientation(LinearLayout.VERTICAL);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

}
