/*
 * Wraps a GeoPoint as a Location by dividing its integer coordinates by 1E6, so 12500000 becomes
 * 12.5.
 */
package com.dalbelio.utils;

import android.location.Location;

import com.dalbelio.map.GeoPoint;

public class GeoPointToLocationAdapter extends Location
{
	public GeoPointToLocationAdapter(GeoPoint geoPoint)
	{
		super("adapter");
		setLatitude(geoPoint.latitude/1E6);
		setLongitude(geoPoint.longitude/1E6);
	}

}
