// Stand-in for the Audience Network error; the stand-in's loads do not fail.
package com.facebook.ads;

public class AdError {
	int code;
	String message;

	public int getErrorCode() {
		return code;
	}

	public String getErrorMessage() {
		return message;
	}
}
