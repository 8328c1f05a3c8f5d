/*
 * Reports an ad error to the beacon endpoint. execute gathers the common and context parameters,
 * the current volume, an error category, the error code and the codes of its cause chain, ad
 * details when present, and play and impression times. It then POSTs the error's description to
 * the built URL. Delivery counts only on HTTP 200, so in every other case the worker retries
 * within its limit.
 */
package com.elvovia.ad.r0.request;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.elvovia.ad.Logger2;
import com.elvovia.ad.core.BeaconUrlBuilder;
import com.elvovia.ad.core.DetailedError;
import com.elvovia.ad.core.ErrorCode;
import com.elvovia.ad.core.ad.AdInfo;
import com.elvovia.ad.core.http.HttpClient;
import com.elvovia.ad.core.http.HttpResponse;
import com.elvovia.ad.core.result.HttpResult;
import com.elvovia.ad.r0.tracking.AdTrackingInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ErrorBeaconRequest extends Request2 {
    @NonNull
    public final AdTrackingInfo errorInfo;
    @NonNull
    public final BeaconUrlBuilder urlBuilder;
    @NonNull
    public final HttpClient httpClient;
    @NonNull
    public final Logger2 logger;

    public ErrorBeaconRequest(@NonNull AdTrackingInfo errorInfo, @NonNull BeaconUrlBuilder urlBuilder, @NonNull HttpClient httpClient, @NonNull Logger2 logger) {
        super(RequestType.ErrorBeaconRequest);
        this.errorInfo = errorInfo;
        this.urlBuilder = urlBuilder;
        this.httpClient = httpClient;
        this.logger = logger;
    }

    @Override
    public boolean execute() throws Exception {
        AdInfo adInfo = this.errorInfo.adInfo;
        Long impressionTime = this.errorInfo.impressionTime;
        HashMap<String, String> params = new HashMap<>();
        this.urlBuilder.putCommonParams(params);
        this.urlBuilder.putContextParams(params, this.errorInfo.beaconContext);
        Boolean audioEnabled = this.errorInfo.audioEnabled;
        // Volume is sent as 0.0 only when audio is known to be off; when audioEnabled is null or
        // true the live volume from the provider is used.
        params.put("v", this.urlBuilder.formatDouble(
                audioEnabled != null && !audioEnabled.booleanValue() ? 0.0 : this.urlBuilder.volumeProvider.getVolume()));
        ErrorCode errorCode = this.errorInfo.context.errorCode;
        // カテゴリの序数を1始まりの値に変換する(範囲外は0)
        int category;
        // Example: ordinal 0 becomes 1 and ordinal 11 becomes 12; ordinal 12 or higher falls to
        // default and sends 0.
        switch (this.errorInfo.context.getErrorCode().ordinal()) {
            case 0:
                category = 1;
                break;
            case 1:
                category = 2;
                break;
            case 2:
                category = 3;
                break;
            case 3:
                category = 4;
                break;
            case 4:
                category = 5;
                break;
            case 5:
                category = 6;
                break;
            case 6:
                category = 7;
                break;
            case 7:
                category = 8;
                break;
            case 8:
                category = 9;
                break;
            case 9:
                category = 10;
                break;
            case 10:
                category = 11;
                break;
            case 11:
                category = 12;
                break;
            default:
                category = 0;
                break;
        }
        params.put("c", "" + category);
        params.put("dc", "" + errorCode.code);
        DetailedError error = this.errorInfo.context;
        // The walk starts from the first cause, so the top-level code appears only in dc, never in
        // cause.
        ArrayList<Integer> causeCodes = new ArrayList<>();
        for (DetailedError cause = error.cause; cause != null; cause = cause.cause) {
            causeCodes.add(Integer.valueOf(cause.errorCode.code));
        }
        // Example: causes with codes 101 then 202 give cause=101,202, outermost first; with no
        // cause the parameter is left out.
        if (!causeCodes.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(causeCodes.get(0));
            for (int index = 1; index < causeCodes.size(); index++) {
                buffer.append(",");
                buffer.append(causeCodes.get(index));
            }
            params.put("cause", buffer.toString());
        }
        // Without ad info, the slot, type, ad id, version and creative parameters are left out
        // rather than sent empty.
        if (adInfo != null) {
            params.put("t", adInfo.slotId);
            params.put("at", "" + adInfo.adType);
            params.put("a", "" + adInfo.ad.id);
            params.put("av", "" + adInfo.ad.version);
            params.put("cr", "" + adInfo.ad.creativeId);
        }
        params.put("pt", "" + this.errorInfo.playTime);
        // A null impressionTime leaves the it parameter out.
        if (impressionTime != null) {
            params.put("it", "" + impressionTime);
        }
        // chk=1 is sent only when the beacon context has checkEnabled set; otherwise the key is
        // absent.
        if (this.errorInfo.beaconContext.checkEnabled) {
            params.put("chk", "1");
        }
        String url = this.urlBuilder.buildUrl(new Uri.Builder().scheme("https").authority("beacon.example"), "err", params);
        // The body is the error's own description text, sent with POST rather than in the query
        // string.
        HttpResult<HttpResponse> httpResult = this.httpClient.send(url, "POST", this.errorInfo.context.describe());
        return httpResult.success && httpResult.response.statusCode == 200;
    }
}
