package jp.co.ixvomex.awapi;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AWapiHelpers {
    /**
     * One level only: every value, a nested object included, is stored as its string form.
     */
    public static HashMap<String, String> jsonToMap(JSONObject json) throws JSONException {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        return map;
    }
}
