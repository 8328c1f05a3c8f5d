/*
 * Runnable that reports a resume for the dispatcher's ad to the listener present when it runs. It
 * does nothing after an error has marked the dispatcher destroyed.
 */
package com.elvovia.ad.core;

import androidx.annotation.NonNull;

import com.elvovia.ad.FiveAdError;

public class ResumeNotifier implements Runnable {
    @NonNull
    public final EventDispatcher dispatcher;

    public ResumeNotifier(@NonNull EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        if (dispatcher.destroyed) {
            return;
        }
        FiveAdError listener = dispatcher.listenerRef.get();
        if (listener != null) {
            listener.onFiveAdResume(dispatcher.ad);
        }
    }
}
