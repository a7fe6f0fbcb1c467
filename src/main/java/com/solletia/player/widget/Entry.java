/*
 * Plain holder of a name and value, plus enablement and index.
 */
package com.solletia.player.widget;

public final class Entry {
    
    /** 名字*/
    public String name;
    
    /** 值*/
    public String value;
    
    /** 是否可用*/
    boolean enabled;
    
    /** 索引号*/
    int index;

}
