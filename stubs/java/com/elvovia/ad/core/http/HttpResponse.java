// Stand-in for the Five SDK's HTTP response: the status code and the body.
package com.elvovia.ad.core.http;

public class HttpResponse {
	public final int statusCode;
	private final String body;

	public HttpResponse(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public String getBody() {
		return body;
	}
}
