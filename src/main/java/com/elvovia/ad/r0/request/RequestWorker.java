/*
 * Each worker is a thread with its own handler that drains the shared task list. A pass repeatedly
 * takes the highest-priority due entry under the lock, executes it outside the lock, and requeues
 * failures with exponential backoff. A pass ends when the list is empty or nothing is due yet. In
 * the second case it posts a delayed runner for the earliest due time, unless an earlier wake-up
 * is already pending.
 */
package com.elvovia.ad.r0.request;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.ErrorReporter;
import com.elvovia.ad.Logger2;
import com.elvovia.ad.core.result.ResultFactory;

public class RequestWorker {
    @NonNull
    public final TaskList taskList;
    @NonNull
    public final ResultFactory dispatcher;
    @NonNull
    public final Logger2 logger;
    @NonNull
    public final HandlerThread handlerThread;
    @NonNull
    public Handler handler;

    @Nullable
    public Long scheduledWakeUp;

    /*
        - 条件に合うリクエストを取り出す処理とそのリクエストをworker threadで実行する処理を分けている
     */
    public static void processQueue(RequestWorker worker, boolean delayedOrImmediate) {
        // postDelayedから呼び出された時点で登録済みの起床は実行済みであるため
        // ここに到達した時点でscheduledWakeUpの指定は不要となるためnullにする
        if (delayedOrImmediate) {
            worker.scheduledWakeUp = null;
        }
        long currentTime;
        NextAction nextAction;
        while (true) {
            currentTime = System.currentTimeMillis();
            synchronized (worker.taskList.lock) {
                nextAction = findAndRemoveNextAction(worker.taskList, currentTime);
            }
            // A null action means the list is empty: return without scheduling a wake-up, since
            // the next enqueue notifies the workers again.
            if (nextAction == null) {
                return;
            }
            RequestEntry currentRequest = nextAction.entry;
            // An action without an entry means nothing is due yet; leave the loop and schedule a
            // wake-up for its wakeUpTime.
            if (currentRequest == null) {
                break;
            }
            // 失敗時は3回まで再試行し、それ以外はmediaHandleを解放する
            RequestEntry.EntryResult entryResult;
            try {
                // execute runs outside the lock, so other workers can take entries meanwhile.
                if (currentRequest.request.execute()) {
                    currentRequest.request.releaseMedia();
                    entryResult = RequestEntry.EntryResult.SUCCESS;
                } else if (currentRequest.attemptCount < 3) {
                    entryResult = RequestEntry.EntryResult.TRY_AGAIN;
                } else {
                    currentRequest.request.releaseMedia();
                    entryResult = RequestEntry.EntryResult.GIVE_UP;
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
                currentRequest.request.releaseMedia();
                entryResult = RequestEntry.EntryResult.GIVE_UP;
            }

            // Worked example: a first failure at time T with attemptCount 0 sets nextAttemptTime
            // to T+60000; later failures wait 120000 and then 240000. The fourth failed execute,
            // at attemptCount 3, gives up.
            if (entryResult == RequestEntry.EntryResult.TRY_AGAIN) {
                long exponent = (long) currentRequest.attemptCount;
                currentRequest.nextAttemptTime = currentTime + 60000L * (1L << exponent);
                ++currentRequest.attemptCount;
                synchronized (worker.taskList.lock) {
                    // The entry goes back at the end of the list; since it is not yet due, the
                    // next pass usually ends with a wake-up for it.
                    worker.taskList.tasks.add(currentRequest);
                }
            }
        }
        long wakeUpTime = nextAction.wakeUpTime;
        // A delayed run is posted only when none is recorded or the new time is earlier, so a
        // pending earlier wake-up also covers later times and no duplicate runner is posted.
        if (worker.scheduledWakeUp == null || worker.scheduledWakeUp > wakeUpTime) {
            worker.scheduledWakeUp = wakeUpTime;
            // A wake-up time already in the past would give a negative delay, so it is clamped to
            // 0 and the pass runs as soon as possible.
            worker.handler.postDelayed(new DelayedRunner(worker), Math.max(worker.scheduledWakeUp - currentTime, 0L));
        } else {
            worker.logger.d("%d: Scheduled wake up at %d is already registered. Do nothing.", worker.handlerThread.getId(), worker.scheduledWakeUp);
        }
    }

    public RequestWorker(int index, @NonNull TaskList taskList, @NonNull ResultFactory resultFactory, @NonNull Logger2 logger) {
        // Each worker gets its own started thread and a handler on its looper; the runners posted
        // to that handler run there, so they touch scheduledWakeUp only from this thread.
        String threadName = RequestWorker.class.getName() + ":" + index;
        this.taskList = taskList;
        this.dispatcher = resultFactory;
        this.logger = logger;
        this.handlerThread = new HandlerThread(threadName);
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
        this.scheduledWakeUp = null;
    }

    /**
     * タスクリストから適当なエントリを取り出し、タスクリストから削除する
     *
     * @param taskList:     タスクリスト
     * @param currentTime:  エポックミリ秒
     * @return エントリ、または次の起床時刻。タスクリストが空の場合はnull
     */
    @Nullable
    private static NextAction findAndRemoveNextAction(@NonNull TaskList taskList, long currentTime) {
        // The caller must hold the task list lock, since the list is both read and changed here.
        NextAction nextAction;
        if (taskList.tasks.isEmpty()) {
            nextAction = null;
        } else {
            RequestEntry nextEntry = null;

            for (RequestEntry entry : taskList.tasks) {
                // Picks the due entry with the lowest type code. The strict comparison keeps the
                // earliest of equal codes, so entries of one type run in list order. Example: due
                // entries of types 5, 2 and 2 in that order yield the first type-2 entry.
                if (entry.nextAttemptTime <= currentTime
                        && (nextEntry == null || entry.request.requestType.code < nextEntry.request.requestType.code)) {
                    nextEntry = entry;
                }
            }
            if (nextEntry != null) {
                taskList.tasks.remove(nextEntry);
            }
            if (nextEntry != null) {
                nextAction = new NextAction(nextEntry, 0L);
            } else {
                // Nothing is due, so the earliest nextAttemptTime among all entries becomes the
                // wake-up time.
                long nextTime = taskList.tasks.get(0).nextAttemptTime;

                for (RequestEntry entry : taskList.tasks) {
                    nextTime = Math.min(nextTime, entry.nextAttemptTime);
                }
                nextAction = new NextAction(null, nextTime);
            }
        }
        return nextAction;
    }

}
