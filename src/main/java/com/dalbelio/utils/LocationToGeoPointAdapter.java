/*
 * Converts a Location to a GeoPoint by multiplying degrees by 1E6 and truncating toward zero, so
 * 12.5 becomes 12500000.
 */
package com.dalbelio.utils;

import android.location.Location;

import com.dalbelio.map.GeoPoint;

public class LocationToGeoPointAdapter extends GeoPoint
{
	public LocationToGeoPointAdapter(Location location)
	{
		super((int)(location.getLatitude()*1E6), (int)(location.getLongitude()*1E6));
	}

}
