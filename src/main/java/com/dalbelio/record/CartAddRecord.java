package com.dalbelio.record;

/**
 * Holds a result code, a result message and a cart id.
 */
public class CartAddRecord {


	public String resultCode;
	public String resultMsg;
	public String cartId;

}
