/*
 * Fires a VAST tracking URL as a GET when executed. It shares priority code 1 with ad beacons and
 * carries no media handle.
 */
package com.elvovia.ad.r0.request;

import androidx.annotation.NonNull;

import com.elvovia.ad.core.http.HttpClient;
import com.elvovia.ad.core.http.HttpResponse;
import com.elvovia.ad.core.result.HttpResult;

public class VastBeaconRequest extends Request2 {
    @NonNull public final String url;
    @NonNull public final HttpClient httpClient;

    public VastBeaconRequest(@NonNull String url, @NonNull HttpClient httpClient) {
        super(RequestType.VastBeaconRequest);
        this.url = url;
        this.httpClient = httpClient;
    }

    @Override
    public boolean execute() throws Exception {
        HttpResult<HttpResponse> result = this.httpClient.get(this.url);
        // A failed call or any status other than 200 returns false, so the worker schedules a
        // retry.
        return result.success && result.response.statusCode == 200;
    }
}
