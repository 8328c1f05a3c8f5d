// Stand-in for the Five SDK's result type: a value on success, an error otherwise.
package com.elvovia.ad.core.util;

import com.elvovia.ad.core.DetailedError;
import com.elvovia.ad.core.ErrorCode;

public final class HttpResult<T> {
	public final boolean succeeded;
	public final boolean success;
	public final T value;
	public final DetailedError error;

	private HttpResult(T value, DetailedError error) {
		this.succeeded = error == null;
		this.success = error == null;
		this.value = value;
		this.error = error;
	}

	public static <T> HttpResult<T> ok(T value) {
		return new HttpResult<>(value, null);
	}

	public static <T> HttpResult<T> success(T value) {
		return new HttpResult<>(value, null);
	}

	public static <T> HttpResult<T> failure(DetailedError error) {
		return new HttpResult<>(null, error);
	}

	public static <T> HttpResult<T> failureOf(ErrorCode errorCode) {
		return new HttpResult<>(null, new DetailedError(errorCode));
	}
}
