/*
 * Sends one playback beacon: when a worker executes it, the URL builder turns the playback
 * parameters into a full URL and the request is made as a plain GET.
 */
package com.elvovia.ad.r0.request;

import androidx.annotation.NonNull;

import com.elvovia.ad.core.BeaconUrlBuilder;
import com.elvovia.ad.core.http.HttpClient;
import com.elvovia.ad.core.http.HttpResponse;
import com.elvovia.ad.core.result.HttpResult;
import com.elvovia.ad.r0.tracking.PlaybackParams;

public class AdBeaconRequest extends Request2 {
    @NonNull
    public final PlaybackParams adBeaconInfo;
    @NonNull
    public final BeaconUrlBuilder urlBuilder;
    @NonNull
    public final HttpClient httpClient;

    public AdBeaconRequest(@NonNull PlaybackParams adBeaconInfo,
                    @NonNull BeaconUrlBuilder urlBuilder,
                    @NonNull HttpClient httpClient) {
        // Type code 1 gives these beacons the highest priority in the worker's queue, tied with
        // VAST beacons.
        super(RequestType.AdBeaconRequest);
        this.adBeaconInfo = adBeaconInfo;
        this.urlBuilder = urlBuilder;
        this.httpClient = httpClient;
    }

    @Override
    public boolean execute() throws Exception {
        String url = this.urlBuilder.buildAdUrl(adBeaconInfo);
        HttpResult<HttpResponse> httpResult = this.httpClient.get(url);
        // Only a successful call with status 200 counts; any other status, such as 204, returns
        // false and lets the worker retry later.
        return httpResult.success && httpResult.response.statusCode == 200;
    }
}
