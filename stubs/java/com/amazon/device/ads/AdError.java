// Stand-in for the Amazon APS error; the stand-in's bid requests do not fail.
package com.amazon.device.ads;

public class AdError {
	String message;

	public String getMessage() {
		return message;
	}
}
