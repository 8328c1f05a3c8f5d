/*
 * Shared queue state: a plain ArrayList of entries and the object every reader and writer must
 * synchronize on, since the list itself has no locking.
 */
package com.elvovia.ad.r0.request;

import androidx.annotation.NonNull;

import com.elvovia.ad.Logger2;

import java.util.ArrayList;
import java.util.List;

public class TaskList {
    @NonNull
    public final Object lock = new Object();
    @NonNull
    public final List<RequestEntry> tasks = new ArrayList<>();
    @NonNull
    public final Logger2 logger;

    public TaskList(@NonNull Logger2 logger) {
        this.logger = logger;
    }
}
