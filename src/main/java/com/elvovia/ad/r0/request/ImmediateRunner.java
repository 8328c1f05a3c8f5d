/*
 * Runs a worker's queue pass right away, passing false so any wake-up already scheduled stays
 * recorded.
 */
package com.elvovia.ad.r0.request;

public class ImmediateRunner implements Runnable {
    public final RequestWorker worker;

    public ImmediateRunner(RequestWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        RequestWorker.processQueue(this.worker, false);
    }
}
