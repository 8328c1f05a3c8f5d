package jp.co.ixvomex.awapi;

/**
 * Receives the end of a file download: the HTTP status and the path the body was written to.
 */
public interface AWapiOnRequestDownloadListener {
    void onFinished(int statusCode, String path);

    void onError(int errorCode, int statusCode);
}
