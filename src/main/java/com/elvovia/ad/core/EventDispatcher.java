/*
 * Holds the state that the notifier runnables share: the ad, a swappable listener reference, a
 * main-looper Handler and the destroyed flag. Notifiers and dispatchClick read the listener when
 * they run, not when they are created. A listener set after an event is queued therefore still
 * receives it.
 */
package com.elvovia.ad.core;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.elvovia.ad.FiveAd;
import com.elvovia.ad.FiveAdError;

import java.util.concurrent.atomic.AtomicReference;

public class EventDispatcher {
    // 通知対象の ad。
    @NonNull public FiveAd ad;

    // コールバックのリスナー。
    @NonNull public AtomicReference<FiveAdError> listenerRef;

    // メインスレッドでコールバックするためのハンドラ。
    @NonNull public final Handler handler;

    // エラー通知後に true になり、以降の通知 (クローズ以外) を止める。
    public boolean destroyed;

    public EventDispatcher(@NonNull FiveAd ad) {
        destroyed = false;
        // Bound to the main looper, so every runnable posted here runs on the main thread,
        // whatever thread calls post.
        handler = new Handler(Looper.getMainLooper());
        this.ad = ad;
        listenerRef = new AtomicReference<FiveAdError>(null);
    }

    /**
     * Posts the click rather than calling the listener directly, so the callback always runs on
     * the main thread.
     */
    public void dispatchClick() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clicks are dropped once an error has been delivered.
                if (destroyed) {
                    return;
                }
                FiveAdError listener = listenerRef.get();
                if (listener != null) {
                    listener.onFiveAdClick(ad);
                }
            }
        });
    }
}
