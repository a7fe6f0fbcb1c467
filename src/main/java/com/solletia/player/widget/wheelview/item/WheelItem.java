package com.solletia.player.widget.wheelview.item;

import android.view.View;

/**
 * Wheel view item
 * 
 */
public interface WheelItem {

    /**
     * Get item view
     * 
     * @return the item view
     */
    public View getItemView();
    /**
     * Get label view
     * 
     * @return the label view
     */
    public View getLabelView();
    
    /**
     * Get item id
     * 
     * @return the item id
     */
    public int getItemId();
}
