// Stand-in for the Tapjoy request error; the stand-in's requests do not fail.
package com.tapjoy;

public class TJError {
	public String message;
}
