/*
 * Defers a call to flush on the captured CacheJournal until whatever executor runs this task.
 */
package com.elvovia.ad.storage;

public class FlushTask implements Runnable {
    public final CacheJournal target;

    public FlushTask(CacheJournal target) {
        this.target = target;
    }

    @Override
    public void run() {
        this.target.flush();
    }
}
