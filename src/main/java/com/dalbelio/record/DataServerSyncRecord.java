package com.dalbelio.record;

/**
 * Holds a sync reply and prints it as comma-separated values, with null numbers printed as "null".
 */
public class DataServerSyncRecord {
	public Integer user;
	public boolean success;
	public String value;
	public Integer data_id;

	@Override
	public String toString() {
		return String.format("%d,%b,%s,%d", user, success, value, data_id);
	}
}
