/*
 * Checked exception carrying only a message, with no cause.
 */
package com.pelnenix.sdk.utils;

public class UnavailableUtilsException extends Exception{

	public UnavailableUtilsException(String message) {
		super(message);
	}

}
