/*
 * Map-location selection item holding an id, address, city, name, longitude and latitude; the
 * constructor sets type 4.
 */
package com.solletia.player.activity.model;

public class SelectionItemRadarFootprint extends SelectionItemBase {
	public String id;
	public String address;
	public String city;
	public double lng;
	public double lat;
	public String name;

	public SelectionItemRadarFootprint() {
		this.type = 4;
	}
}
