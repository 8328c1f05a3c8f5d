// Stand-in for the Five SDK's internal error report: the error goes to android.util.Log (see y0).
package com.elvovia.ad;

public final class ErrorReporter {
	private ErrorReporter() {
	}

	public static void report(Exception e) {
		y0.a(e);
	}
}
