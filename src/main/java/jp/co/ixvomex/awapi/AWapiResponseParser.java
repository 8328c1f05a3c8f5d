/*
 * Turns a JSON reply into a Boolean: true when the integer under responseKey equals 0, and true
 * when no key is given. Malformed JSON, or a missing or non-integer field, is rethrown as a
 * RuntimeException, which the caller turns into onError.
 */
package jp.co.ixvomex.awapi;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AWapiResponseParser {
        public static Boolean parseBoolean(String responseBody, String responseKey) throws RuntimeException{
            try {
                JSONObject result = null;
                result = new JSONObject(responseBody);

                // When "entry" is missing or null, getInt requires "ret" to be an integer and
                // throws otherwise. Its value itself is not used.
                if (result.isNull("entry")) {
                    result.getInt("ret");
                }

                if(responseKey != null && responseKey.length() > 0) {
                    boolean ret = result.getInt(responseKey) == 0;
                    String debug = "ret="+(ret ? "true" : "false");
                    return ret;

                }
            }catch(JSONException e){
                e.printStackTrace();
                throw new RuntimeException("json error", e);
            }
            // Reached only when responseKey is null or empty.
            return true;
        }
}
