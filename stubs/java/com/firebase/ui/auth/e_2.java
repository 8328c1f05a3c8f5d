// Stand-in for the helpers the code calls com.firebase.ui.auth.e_2: a cache key made from a string, and a ratio check.
package com.firebase.ui.auth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class e_2 {

	/** The SHA-1 of the text, in hex. */
	public static String i(String text) {
		try {
			final StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether the ratio reaches the threshold. */
	public static boolean o(double ratio, double threshold) {
		return ratio >= threshold;
	}
}
