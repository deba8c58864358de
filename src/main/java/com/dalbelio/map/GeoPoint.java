package com.dalbelio.map;

/**
 * A position in integer millionths of a degree (E6), e.g. 35.681236 is held as 35681236.
 */
public class GeoPoint {
	/**
	 * In E6 units: 180 degrees is 180000000, well inside the int range.
	 */
	public int latitude;
	public int longitude;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitude = latitudeE6;
		this.longitude = longitudeE6;
	}
}
