/*
 * Receives a request's result or its exception, tagged with the caller's id.
 */
package com.dalbelio.request;

public interface Requestable {
	void setData(int id, Object data);
	void setException(int id, Exception e);
}
