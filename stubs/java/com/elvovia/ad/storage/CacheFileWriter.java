// Stand-in for the Five SDK's writer of one cached file: its key in the cache, the size it is cut
// back to when opened, its stream once opened, and the listener told of each write or error; close
// closes the stream.
package com.elvovia.ad.storage;

import com.elvovia.ad.ErrorReporter;
import com.elvovia.ad.core.DetailedError;

import java.io.FileOutputStream;
import java.io.IOException;

public class CacheFileWriter {
	public final FileCache fileCache;
	public final String key;
	public final long truncateSize;
	public final Listener listener;
	public FileOutputStream outputStream;
	public boolean closed;

	public CacheFileWriter(FileCache fileCache, String key, long truncateSize, Listener listener) {
		this.fileCache = fileCache;
		this.key = key;
		this.truncateSize = truncateSize;
		this.listener = listener;
	}

	public void close() {
		closed = true;
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				ErrorReporter.report(e);
			}
			outputStream = null;
		}
	}

	public interface Listener {
		void onWrite();

		void onError(DetailedError error);
	}
}
