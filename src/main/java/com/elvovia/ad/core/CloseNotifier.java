/*
 * Runnable that reports a close for the dispatcher's ad to whichever listener is set when it runs.
 * With no listener set, the run does nothing.
 */
package com.elvovia.ad.core;

import androidx.annotation.NonNull;

import com.elvovia.ad.FiveAdError;

public class CloseNotifier implements Runnable {
    @NonNull
    public final EventDispatcher dispatcher;

    public CloseNotifier(@NonNull EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        // クローズはエラー通知後でも通知する。
        FiveAdError listener = dispatcher.listenerRef.get();
        if (listener != null) {
            listener.onFiveAdClose(dispatcher.ad);
        }
    }
}
