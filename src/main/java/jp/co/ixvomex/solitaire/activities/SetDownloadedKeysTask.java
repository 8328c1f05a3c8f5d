/*
 * Sends the user's downloaded item keys to a web page. It gathers each item's key and state into a
 * map and turns the map into a JSON object with a limit entry added. It then passes the JSON text
 * as a string argument to the page's setDownloadedKeys JavaScript function.
 */
package jp.co.ixvomex.solitaire.activities;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyListItem;

import org.json.JSONException;
import org.json.JSONObject;

public final class SetDownloadedKeysTask implements Runnable {
    public final WebView webView;

    public SetDownloadedKeysTask(WebView webView) {
        this.webView = webView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WebView webView = this.webView;
        int i = GalleryActivity.DEFAULT_MODE;
        String str = null;
        GameUser user = GameUser.getInstance();
        // Maps each item key, and for a "set" also its "cfk", "cbk" and "bgk" keys, to "a" or "r"
        Map<String, String> downloadedItems = new HashMap<>();
        for (MyListItem item : user.items) {
            // Items that carry a "ps" value are left out entirely.
            if (item.lookup("ps") != null) {
                continue;
            }
            String state = "r";
            String r = item.lookup("r");
            // No "r" value or an "a" value marks the item "a"; any other "r" value marks it "r".
            if (r == null || "a".equals(r)) {
                state = "a";
            }
            downloadedItems.put(item.lookup("k"), state);
            // A "set" item also gives its state to the three keys it names; a later item with the
            // same key overwrites the earlier state.
            if (item.lookup("t").equals("set")) {
                downloadedItems.put(item.lookup("cfk"), state);
                downloadedItems.put(item.lookup("cbk"), state);
                downloadedItems.put(item.lookup("bgk"), state);
            }
        }
        JSONObject json = new JSONObject();
        Iterator<Map.Entry<String, String>> it = downloadedItems.entrySet().iterator();
        while (true) {
            if (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
            } else {
                try {
                    // The limit is added after every item key, so an item keyed
                    // "MAX_DOWNLOAD_ITEM" would be overwritten with 1000.
                    json.put("MAX_DOWNLOAD_ITEM", 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                str = json.toString();
                break;
            }
        }
        // Double quotes are backslash-escaped because the JSON sits inside a single-quoted
        // JavaScript string; e.g. {"x":"a"} becomes {\"x\":\"a\"}.
        webView.loadUrl("javascript:setDownloadedKeys('" + str.replaceAll("\"", "\\\\\"") + "')");
    }
}
