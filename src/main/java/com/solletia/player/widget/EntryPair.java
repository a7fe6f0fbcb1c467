/*
 * Groups two Entry instances, first and second, in public fields.
 */
package com.solletia.player.widget;

public final class EntryPair {
    
    public Entry first;
    
    public Entry second;

}
