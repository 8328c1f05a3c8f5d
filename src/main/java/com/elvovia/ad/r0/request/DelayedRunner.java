/*
 * Runs on a worker's thread when a scheduled wake-up fires, passing true so the worker first
 * clears its recorded wake-up time.
 */
package com.elvovia.ad.r0.request;

public class DelayedRunner implements Runnable {
    public final RequestWorker worker;

    public DelayedRunner(RequestWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        RequestWorker.processQueue(this.worker, true);
    }
}
