package com.dalbelio.views;

/**
 * Lets a form input view report its field name and current value.
 */
public interface FormInputInterface {
	String getInputName();
	String getInputValue();
}
