/*
 * Defers CacheJournal.process for the captured journal and index until a later run, with a body
 * identical to RemoveTask's.
 */
package com.elvovia.ad.storage;

public class TrimTask implements Runnable {
    public final CacheJournal target;
    public final int index;

    public TrimTask(CacheJournal target, int index) {
        this.target = target;
        this.index = index;
    }

    @Override
    public void run() {
        CacheJournal.process(this.target, this.index);
    }
}
