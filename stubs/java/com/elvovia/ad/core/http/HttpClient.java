// Stand-in for the Five SDK's HTTP client: no traffic; every request is answered as not sent.
package com.elvovia.ad.core.http;

import com.elvovia.ad.core.result.HttpResult;

public class HttpClient {
	public HttpResult<HttpResponse> get(String url) {
		return new HttpResult<>(false, null);
	}

	public HttpResult<HttpResponse> send(String url, String method, String body) {
		return new HttpResult<>(false, null);
	}
}
