/*
 * Front end of the request queue: it owns one task list shared by a fixed set of worker threads.
 * enqueue and resetNextAttemptTimes change the list under its lock and then wake every worker, so
 * the workers race to take due entries. Each entry is removed under the lock, so only one worker
 * runs it.
 */
package com.elvovia.ad.r0.request;

import androidx.annotation.NonNull;

import com.elvovia.ad.Logger2;
import com.elvovia.ad.core.result.ResultFactory;

import java.util.ArrayList;
import java.util.List;

public class RequestDispatcher {
    @NonNull
    public final TaskList taskList;
    @NonNull
    public final List<RequestWorker> workers;

    /**
     * Makes every queued entry due at once; attempt counts are kept, so the retry limit still
     * applies.
     */
    public void resetNextAttemptTimes() {
        synchronized (taskList.lock) {
            for (RequestEntry task : taskList.tasks) {
                task.nextAttemptTime = 0L;
            }
        }
        notifyWorkers();
    }

    public void enqueue(Request2 request) {
        RequestEntry newEntry = new RequestEntry(request, taskList.logger);
        synchronized (taskList.lock) {
            taskList.tasks.add(newEntry);
        }
        notifyWorkers();
    }

    // 全ワーカーにキューの処理を依頼する
    public final void notifyWorkers() {
        for (RequestWorker worker : workers) {
            worker.handler.post(new ImmediateRunner(worker));
        }
    }

    // 引数で渡されたResultFactoryとLoggerはワーカースレッドでも実行される
    // そのためそれらは基本的にスレッドセーフな実装である必要がある
    public RequestDispatcher(int threadNum, @NonNull ResultFactory resultFactory, @NonNull Logger2 logger) {
        this.taskList = new TaskList(logger);
        this.workers = new ArrayList<>(threadNum);
        // With threadNum 0 no worker exists, and enqueued entries are stored but never processed.
        for (int index = 0; index < threadNum; ++index) {
            this.workers.add(new RequestWorker(index, taskList, resultFactory, logger));
        }
    }
}
