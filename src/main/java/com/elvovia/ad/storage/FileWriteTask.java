/*
 * Writes one slice of a byte array to a cache entry's file through its CacheFileWriter. The output
 * stream is opened on the first write and reused after that. If getting a stream or writing fails,
 * the error goes to the listener's onError and the writer is closed; on success onWrite is called
 * instead.
 */
package com.elvovia.ad.storage;

import com.elvovia.ad.core.DetailedError;
import com.elvovia.ad.core.ErrorCode;
import com.elvovia.ad.core.util.HttpResult;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileWriteTask implements Runnable {
    public final byte[] data;
    public final int offset;
    public final int length;
    public final CacheFileWriter writer;

    public FileWriteTask(CacheFileWriter writer, byte[] data, int offset, int length) {
        this.writer = writer;
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public void run() {
        CacheFileWriter writer = this.writer;
        FileOutputStream current = writer.outputStream;
        HttpResult<FileOutputStream> stream;
        if (current != null) {
            stream = HttpResult.ok(current);
        } else if (writer.closed) {
            // A closed writer that has no stream refuses the write rather than reopening the file.
            stream = HttpResult.failure(new DetailedError(ErrorCode.FILE_WRITER_ALREADY_CLOSED));
        } else {
            // 追記モードで開き、指定サイズに切り詰める
            HttpResult<FileOutputStream> opened;
            try {
                opened = HttpResult.ok(new FileOutputStream(writer.fileCache.getFile(writer.key), true));
            } catch (FileNotFoundException e) {
                opened = HttpResult.failure(new DetailedError(ErrorCode.FIVE_DIRECTORY_OPEN_OUTPUT_STREAM_FILE_NOT_FOUND, e));
            }
            if (!opened.succeeded) {
                stream = HttpResult.failure(opened.error);
            } else {
                // The stream is stored on the writer before truncating, so later tasks reuse it
                // and skip both the open and the truncation.
                writer.outputStream = opened.value;
                FileChannel channel = writer.outputStream.getChannel();
                HttpResult<FileOutputStream> truncated;
                try {
                    // Example: with truncateSize 100 and a 250-byte file, the bytes past offset
                    // 100 are dropped and the append-mode write below lands at offset 100; a
                    // 40-byte file is left as it is and the write lands at offset 40.
                    channel.truncate(writer.truncateSize);
                    truncated = HttpResult.ok(writer.outputStream);
                } catch (IOException e) {
                    truncated = HttpResult.failure(new DetailedError(ErrorCode.FILE_WRITER_FILE_OUTPUT_STREAM_TRUNCATE_ERROR, e));
                }
                stream = truncated;
            }
        }
        // Both failure paths report first and then close, and neither reaches onWrite.
        if (!stream.succeeded) {
            this.writer.listener.onError(stream.error);
            this.writer.close();
            return;
        }
        try {
            stream.value.write(this.data, this.offset, this.length);
        } catch (IOException e) {
            DetailedError error = new DetailedError(ErrorCode.FILE_WRITER_FILE_OUTPUT_STREAM_WRITE_ERROR);
            this.writer.listener.onError(error);
            this.writer.close();
            return;
        }
        // onWrite fires once the whole slice has been handed to the stream; nothing is flushed or
        // synced here.
        this.writer.listener.onWrite();
    }
}
