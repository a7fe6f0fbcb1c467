/*
 * An ImageView whose constructors all chain to the three-argument one, which sets loadEnabled to
 * true and creates a Handler bound to the constructing thread's Looper.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class UrlImageView extends ImageView {
    
    private final String TAG = "UrlImageView";
    
    private boolean loadEnabled;
    
    private Handler handler;
    

    public UrlImageView(Context context) {
        this(context, null);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadEnabled = true;
        handler = new Handler();
    }

}
