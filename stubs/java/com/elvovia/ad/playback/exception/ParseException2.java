// Stand-in for the Five SDK's parse failure: the error code and the value that could not be read.
package com.elvovia.ad.playback.exception;

import com.elvovia.ad.core.ErrorCode;

public class ParseException2 extends Exception {
	public final ErrorCode errorCode;
	public final int value;

	public ParseException2(ErrorCode errorCode, int value) {
		super(errorCode.name() + ": " + value);
		this.errorCode = errorCode;
		this.value = value;
	}
}
