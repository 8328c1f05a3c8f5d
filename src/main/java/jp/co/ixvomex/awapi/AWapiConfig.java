package jp.co.ixvomex.awapi;

/**
 * Settings shared by every request. The AWapiRequestDownloader constructor that takes base values
 * sets baseUrl and the basic auth pair, and each request reads them: a relative URL is appended to
 * baseUrl, and a downloader without its own user sends this pair.
 */
public abstract class AWapiConfig {
    public static String baseUrl;

    //basic認証
    public static String basicAuthUser;
    public static String basicAuthPasswd;

    public static String apiKey;
    public static String apiSecret;

    public static String restoreId;
    public static String restoreKey;

    public static Object pendingRequest;
    public static Object pendingResult;
}
