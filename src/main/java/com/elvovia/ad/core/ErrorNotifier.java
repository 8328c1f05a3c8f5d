/*
 * Runnable that delivers one error kind for the dispatcher's ad and then marks the dispatcher
 * destroyed. That flag makes later start, pause, resume and click runs return early.
 */
package com.elvovia.ad.core;

import androidx.annotation.NonNull;

import com.elvovia.ad.FiveAdError;

public class ErrorNotifier implements Runnable {
    @NonNull
    public final EventDispatcher dispatcher;
    @NonNull
    public final FiveAdError.ErrorKind error;

    public ErrorNotifier(@NonNull EventDispatcher dispatcher, @NonNull FiveAdError.ErrorKind error) {
        this.dispatcher = dispatcher;
        this.error = error;
    }

    // エラーは一度だけ通知する。
    @Override
    public void run() {
        if (dispatcher.destroyed) {
            return;
        }
        // Set before the listener is called, so a second ErrorNotifier run afterwards returns at
        // the check above, even if this listener throws.
        dispatcher.destroyed = true;
        FiveAdError listener = dispatcher.listenerRef.get();
        if (listener != null) {
            listener.onFiveAdError(dispatcher.ad, error);
        }
    }
}
