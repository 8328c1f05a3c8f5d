/*
 * Prepares HTTP POST requests and runs each one on its own thread. Every public request method
 * creates an AWapiRequestDownloaderImpl and sets one listener type on it. send then fills in the
 * auth values, resolves the URL against the configured base, and builds a multipart or empty form
 * body. It starts a thread and waits for it when synchronous is set. The HashMap constructor
 * writes the base URL and default credentials into static AWapiConfig fields shared by every
 * instance, so it has to run before relative URLs or default auth are used.
 */
package jp.co.ixvomex.awapi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

//hashmapを引数とするrequest
public class AWapiRequestDownloader{

    //basic認証に使う
    public String authUser;
    /**
     * Every request method copies these to the request when authUser is non-null.
     */
    public String authPassword;

    //同期モード(フラグを立てたインスタンスにする)
    public boolean synchronous;


    List<AWapiOnRequestResultListener> listeners = new ArrayList<>();

    List<AWapiOnRequestResultListener> listeners2 = new ArrayList<>();


    private void send(AWapiRequestDownloaderImpl dl, String url, HashMap<String, String> param) {
        //同期モード
        dl.synchronous = synchronous;

        // When authUser is null the AWapiConfig defaults are used. If those are null too, the
        // request is sent with no Authorization header.
        if(authUser == null){
            dl.authUser = AWapiConfig.basicAuthUser;
            dl.authPassword = AWapiConfig.basicAuthPasswd;
        }else{
            dl.authUser = authUser;
            dl.authPassword = authPassword;
        }


        String baseUrl = url;
        // A relative url is appended to baseUrl exactly as given, with no separator added. baseUrl
        // must therefore already end the way the path expects.
        if(url.indexOf("http://") == 0 || url.indexOf("https://") == 0){
            //絶対URLとして処理
        }else {
            baseUrl = AWapiConfig.baseUrl + url;
        }


        // A non-empty map gives a multipart body. A null or empty map gives an empty form, so
        // every request is a POST that carries a body.
        if(param != null && param.size() > 0) {

            // Every file part is sent as application/octet-stream, whatever the file holds.
            final MediaType MEDIA_TYPE_JPEG = MediaType.parse("application/octet-stream");

            //multipartボディ
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            Iterator entries = param.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                String paramName = (String) entry.getKey();
                // A null value in params throws a NullPointerException at the prefix check below.
                String paramValue = (String) entry.getValue();

                //参照パス
                if (paramValue.indexOf("file://") == 0) {
                    String filepath = paramValue.substring(7);
                    File file = null;
                    String.format("upload image %s=%s", paramName, filepath);
                    file = new File(filepath);

                    RequestBody body = RequestBody.create(MEDIA_TYPE_JPEG, file);

                    builder.addFormDataPart(paramName, file.getName(), body);
                } else {
                    //普通の文字列を追加
                    builder.addFormDataPart(paramName, paramValue);
                }
            }
            dl.body = builder.build();
        } else {
            //空のフォームとして作成しておく
            FormBody.Builder builder = new FormBody.Builder();
            dl.body = builder.build();
        }
        String.format("url=%s,params=%s",baseUrl,dl.body.toString());

        // url holds the resolved address, while tag keeps the caller's original string.
        dl.url = baseUrl;
        dl.tag = url;
        //Post
        dl.post = true;

        Thread th = new Thread(dl);
        th.start();
        // In synchronous mode the caller blocks until the request and its listener callback have
        // finished. An interrupt only stops the wait, not the request.
        if(dl.synchronous) {
            //完了を待つ
            try {
                th.join();
            }catch(InterruptedException e){
                e.printStackTrace();
            }
        }
    }

    public void requestJson(String koukaiUrl,
                                   HashMap<String,String> params,
                                   AWapiOnRequestResultListener<JSONObject> onresult){
        AWapiRequestDownloaderImpl dl = new AWapiRequestDownloaderImpl();
        dl.jsonListener = onresult;
        this.send(dl,koukaiUrl,params);

    }

    /**
     * Same setup as requestJson; the listener receives the whole reply parsed as a JSONObject.
     */
    public void requestJsonRaw(String koukaiUrl,
                            HashMap<String,String> params,
                                   AWapiOnRequestResultListener<JSONObject> onresult){
        AWapiRequestDownloaderImpl dl = new AWapiRequestDownloaderImpl();
        dl.jsonListener = onresult;
        this.send(dl,koukaiUrl,params);
    }
    /**
     * responseKey names an integer field in the reply; the listener gets true when that field
     * equals 0.
     */
    public void requestBoolean(String koukaiUrl,
                                   HashMap<String,String> params,
                                   String responseKey,
                                   AWapiOnRequestResultListener<Boolean> onresult){

        AWapiRequestDownloaderImpl dl = new AWapiRequestDownloaderImpl();
        dl.booleanListener = onresult;
        dl.responseKey = responseKey;

        this.send(dl,koukaiUrl,params);
    }

    public void requestToFile(String koukaiUrl,
                                   HashMap<String,String> params, String filePath,
                                   AWapiOnRequestResultListener<String> onresult){

        AWapiRequestDownloaderImpl dl = new AWapiRequestDownloaderImpl();
        dl.stringListener = onresult;
        if(authUser != null) {
            dl.authUser = authUser;
            dl.authPassword = authPassword;
        }
        // A non-null filePath makes the worker stream the body into that file and report the path
        // to stringListener. The body is never parsed as JSON.
        dl.filePath = filePath;

        this.send(dl,koukaiUrl,params);

    }

    /**
     * requestToFile for a listener that only wants the saved path.
     */
    public void download(String koukaiUrl,
                                   HashMap<String,String> params, String filePath,
                                   final AWapiOnRequestDownloadListener onresult){
        // Adapts the string listener to a download listener and forwards both outcomes unchanged.
        requestToFile(koukaiUrl, params, filePath, new AWapiOnRequestResultListener<String>() {
            @Override
            public void onResponse(int statusCode, String path) {
                onresult.onFinished(statusCode, path);
            }

            @Override
            public void onError(int errorCode, int statusCode) {
                onresult.onError(errorCode, statusCode);
            }
        });
    }

    /**
     * A non-empty responseKey selects a nested object to turn into the map. A null or empty key
     * uses the top-level object.
     */
    public void requestMap(String koukaiUrl,
                                   HashMap<String,String> params,
                                   String responseKey,
                                   AWapiOnRequestResultListener<HashMap<String,String>> onresult){
        AWapiRequestDownloaderImpl dl = new AWapiRequestDownloaderImpl();
        dl.mapListener = onresult;
        dl.responseKey = responseKey;

        this.send(dl,koukaiUrl,params);

    }

    //最初の設定
    public AWapiRequestDownloader(HashMap<String,String> baseVals){
        // These are static, so they change the defaults for every instance, including ones created
        // earlier.
        AWapiConfig.baseUrl = baseVals.get("BASE_URL");
        AWapiConfig.basicAuthUser = baseVals.get("BASIC_AUTH_USER");
        AWapiConfig.basicAuthPasswd = baseVals.get("BASIC_AUTH_PASSWD");
    }
    /**
     * Uses whatever AWapiConfig already holds.
     */
    public AWapiRequestDownloader(){
    }

}
