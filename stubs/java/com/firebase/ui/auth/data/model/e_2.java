// Stand-in for FirebaseUI auth's result state (the code calls it data.model.e_2): a value, a failure, or loading.
package com.firebase.ui.auth.data.model;

public class e_2<T> {
	private final T value;
	private final Exception exception;

	private e_2(T value, Exception exception) {
		this.value = value;
		this.exception = exception;
	}

	/** A success with the value. */
	public e_2(T value) {
		this(value, null);
	}

	/** A failure. */
	public static <T> e_2<T> a(Exception exception) {
		return new e_2<T>(null, exception);
	}

	/** Loading. */
	public static <T> e_2<T> b() {
		return new e_2<T>(null, null);
	}
}
