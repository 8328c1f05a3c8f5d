// Stand-in for the Five SDK's cache journal: the keys removed from the cache, written out to its
// file when flushed.
package com.elvovia.ad.storage;

import com.elvovia.ad.ErrorReporter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public class CacheJournal {
	private final File file;
	private final List<String> keys;

	public CacheJournal(File file, List<String> keys) {
		this.file = file;
		this.keys = keys;
	}

	// Removes the entry at the index from the journal and from the cache directory.
	public static void process(CacheJournal journal, int index) {
		synchronized (journal) {
			if (index >= 0 && index < journal.keys.size()) {
				new File(journal.file.getParentFile(), journal.keys.remove(index)).delete();
			}
		}
	}

	public synchronized void flush() {
		try {
			Files.write(file.toPath(), keys);
		} catch (IOException e) {
			ErrorReporter.report(e);
		}
	}
}
