/*
 * Exception that carries a Code; TLHttpRequest throws REQUEST_NULL when a request yields null.
 */
package com.dalbelio.request;

public class TLCodeException extends Exception {

	public enum Code {
		POLL_ANSWER_SEQUENCE_NULL, REQUEST_NULL,
	}

	private Code code;

	public TLCodeException(Code code) {
		this.code = code;
	}

	public Code getCode() {
		return code;
	}

}
