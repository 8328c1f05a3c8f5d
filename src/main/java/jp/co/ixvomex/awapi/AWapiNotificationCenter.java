/*
 * Holds one process-wide map from notification names to receiver lists; the request code reads the
 * "downloadError" list when a request fails.
 */
package jp.co.ixvomex.awapi;

import java.util.ArrayList;
import java.util.HashMap;

public class AWapiNotificationCenter{
    HashMap<String,ArrayList<Receiver>> receivers;
    AWapiNotificationCenter(){
        receivers = new HashMap<String,ArrayList<Receiver>>();
    }

    static AWapiNotificationCenter instance = new AWapiNotificationCenter();

    static class Receiver{
        private Receiver(){

        }
    }

}
