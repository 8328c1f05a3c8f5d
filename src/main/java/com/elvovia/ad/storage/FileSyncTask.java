/*
 * Forces a writer's buffered output onto the storage device by flushing the open stream and then
 * syncing its file descriptor. It does nothing if the writer is closed or its stream was never
 * opened, and it reports I/O failures without rethrowing them.
 */
package com.elvovia.ad.storage;

import com.elvovia.ad.ErrorReporter;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileSyncTask implements Runnable {
    public final CacheFileWriter writer;

    public FileSyncTask(CacheFileWriter writer) {
        this.writer = writer;
    }

    @Override
    public void run() {
        if (this.writer.closed) {
            return;
        }
        FileOutputStream stream = this.writer.outputStream;
        if (stream == null) {
            return;
        }
        try {
            stream.flush();
            this.writer.outputStream.getFD().sync();
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
    }
}
