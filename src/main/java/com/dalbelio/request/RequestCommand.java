package com.dalbelio.request;

/**
 * A single unit of work that can be run synchronously or handed to an async task.
 */
public interface RequestCommand {

	/**
	 * request a http request
	 * 
	 * @return Object response record
	 * @throws Exception
	 *             Exception
	 */
	public Object request() throws Exception;

	public void cancel();
}
