/*
 * Downloads the Open Measurement script library and stores it in the shared resource cache. A
 * failed call or a missing body returns false so the worker can retry. A received body goes into
 * the in-memory map under the cache lock, and a runnable posted to the cache's handler then saves
 * it.
 */
package com.elvovia.ad.r0.request;

import android.util.Log;

import androidx.annotation.NonNull;

import com.elvovia.ad.Logger2;
import com.elvovia.ad.core.ErrorCode;
import com.elvovia.ad.core.http.HttpClient;
import com.elvovia.ad.core.http.HttpResponse;
import com.elvovia.ad.core.result.HttpResult;
import com.elvovia.ad.storage.OmidJsLibSaveRunnable;
import com.elvovia.ad.storage.ResourceCache;

public class OmidJsLibRequest extends Request2 {
    @NonNull
    public final String jsLibUrl;
    @NonNull
    public final HttpClient httpClient;
    @NonNull
    public final ResourceCache omidJsLibManager;
    @NonNull
    public final Logger2 logger;

    public OmidJsLibRequest(@NonNull String jsLibUrl, @NonNull HttpClient httpClient, @NonNull ResourceCache omidJsLibManager, @NonNull Logger2 logger) {
        super(RequestType.OmidJsLibRequest);
        this.jsLibUrl = jsLibUrl;
        this.httpClient = httpClient;
        this.omidJsLibManager = omidJsLibManager;
        this.logger = logger;
    }

    @Override
    public boolean execute() throws Exception {
        HttpResult<HttpResponse> httpResult = this.httpClient.get(this.jsLibUrl);
        if(!httpResult.success){
            return false;
        }
        String content = httpResult.response.getBody();
        // A successful call with no body is logged as a download failure with placeholder values
        // and treated as a retryable failure.
        if(content == null){
            ErrorCode errorCode = ErrorCode.OMID_JS_LIB_DOWNLOAD_FAILED;
            logger.e(String.format("DetailedErrorCode: %s, information: %s, exception: %s, cause: %s", errorCode.name(), "null",
                    Log.getStackTraceString(null), "null"));
            return false;
        }
        ResourceCache cache = omidJsLibManager;
        // The key is built from the URL alone, so every request for the same URL maps to one
        // entry.
        String cacheKey = "omidjs-" + com.firebase.ui.auth.e_2.i(jsLibUrl);
        long currentTime = System.currentTimeMillis();
        synchronized (cache.lock) {
            // An entry already there wins: this download is discarded and the request still counts
            // as done.
            if (cache.keyValues.containsKey(cacheKey)) {
                return true;
            }
            cache.keyValues.put(cacheKey, content);
            cache.lastUpdated = currentTime;
        }
        // The save is posted after leaving the lock, so it runs on the handler's thread while
        // other cache users can take the lock.
        cache.handlerProvider.getHandler().post(new OmidJsLibSaveRunnable(cache, cacheKey, content, currentTime));
        return true;
    }
}
