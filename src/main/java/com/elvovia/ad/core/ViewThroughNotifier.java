/*
 * Runnable that calls onFiveAdViewThrough with the dispatcher's ad. It does nothing if the
 * dispatcher is already destroyed or its listener reference returns null.
 */
package com.elvovia.ad.core;

import com.elvovia.ad.AdListener;

public class ViewThroughNotifier implements Runnable {
    public final EventDispatcher controller;

    @Override
    public void run() {
        if (this.controller.destroyed) {
            return;
        }
        AdListener listener = this.controller.listenerRef.get();
        if (listener != null) {
            listener.onFiveAdViewThrough(this.controller.ad);
        }
    }

    public ViewThroughNotifier(EventDispatcher eventDispatcher) {
        this.controller = eventDispatcher;
    }
}
