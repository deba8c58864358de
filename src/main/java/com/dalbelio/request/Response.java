/*
 * Holds a success flag and an Error object whose class has no members.
 */
package com.dalbelio.request;

public class Response {
	public boolean success;
	public class Error {
		
	}
	public Error error;
}
