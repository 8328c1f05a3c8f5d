/*
 * Defers CacheJournal.process for the captured journal and index until whichever executor runs it;
 * TrimTask makes the same call.
 */
package com.elvovia.ad.storage;

public class RemoveTask implements Runnable {
    public final CacheJournal target;
    public final int index;

    public RemoveTask(CacheJournal target, int index) {
        this.target = target;
        this.index = index;
    }

    @Override
    public void run() {
        CacheJournal.process(this.target, this.index);
    }
}
