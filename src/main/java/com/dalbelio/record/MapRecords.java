package com.dalbelio.record;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * Holds serializable map locations, each keeping its coordinates as one "latitude,longitude"
 * string that the getters split and parse again on every call.
 */
public class MapRecords implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public Entry[] entry;
	
	public class Entry implements Serializable {
		private static final long serialVersionUID = 2L;
		
		public Integer id;
		public Integer sequence;
		public String pub_date;
		public String latlng;
		public String title;
		public String pref;
		public Integer pref_sequence;
		public String address1;
		public String address2;
		public String description;
		public String release_date;
		public Integer mapComponent_id;

		/**
		 * distance is not filled from the other fields here; when it is null, toString prints
		 * "null" for it.
		 */
		public Double distance;

		@Override
		public String toString() {
			return String.format("%f _ %s, %s, %s", distance, latlng, title, address1+" "+address2);
		}

		public LatLng getLatLng() {

	        // latlng must hold at least two comma-separated numbers, e.g. "35.68,139.76" gives
	        // latitude 35.68 and longitude 139.76; fewer parts throw
	        // ArrayIndexOutOfBoundsException and non-numbers NumberFormatException, while spaces
	        // around the numbers are trimmed by parseDouble.
	        String[] split = latlng.split(",");

	        double latitude = Double.parseDouble(split[0]);
	        double longitude = Double.parseDouble(split[1]);

	        return new LatLng(latitude, longitude);
		}

		public double getLatitude() {
			String[] split = latlng.split(",");

			return Double.parseDouble(split[0]);
		}

		public double getLongitude() {
			String[] split = latlng.split(",");

			return Double.parseDouble(split[1]);
		}
	}
    
}
