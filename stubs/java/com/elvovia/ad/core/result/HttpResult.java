// Stand-in for the Five SDK's HTTP result: whether the request went through, and its response.
package com.elvovia.ad.core.result;

public final class HttpResult<T> {
	public final boolean success;
	public final T response;

	public HttpResult(boolean success, T response) {
		this.success = success;
		this.response = response;
	}
}
