package jp.co.ixvomex.awapi;

/**
 * Receives the result of one request, on the request's own thread. onError gets -1 and the HTTP
 * status, which is -1 too when no response arrived.
 */
public interface AWapiOnRequestResultListener<T> {
    void onResponse(int statusCode, T result);

    void onError(int errorCode, int statusCode);
}
