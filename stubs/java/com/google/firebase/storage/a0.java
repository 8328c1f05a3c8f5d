// Stand-in for Firebase Storage's StorageReference under the name the app's code also calls (a0): reads and writes the object file.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class a0 extends StorageReference {

	a0(String path) {
		super(path);
	}

	/** The reference below this one. */
	public a0 a(String pathString) {
		return new a0(childPath(pathString));
	}

	/** Deletes the object. */
	public Task<Void> b() {
		return delete();
	}

	/** Reads the object's bytes; fails when there is none, or when it is larger than maxDownloadSizeBytes. */
	public Task<byte[]> d(long maxDownloadSizeBytes) {
		final File file = file();
		if (!file.isFile()) {
			return Task.forException(StorageException.notFound(path));
		}
		if (file.length() > maxDownloadSizeBytes) {
			return Task.forException(new StorageException(StorageException.ERROR_UNKNOWN,
					"The maximum allowed size was exceeded.", new IndexOutOfBoundsException()));
		}
		try {
			return Task.forResult(Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			return Task.forException(new StorageException(StorageException.ERROR_UNKNOWN, "Could not read " + path + ".", e));
		}
	}

	/** Writes the bytes as the object. */
	public b0 h(byte[] bytes) {
		final File file = file();
		try {
			Files.createDirectories(file.getParentFile().toPath());
			Files.write(file.toPath(), bytes);
			return new b0(Task.forResult(new g0.b()));
		} catch (IOException e) {
			return new b0(Task.<g0.b>forException(new StorageException(StorageException.ERROR_UNKNOWN, "Could not write " + path + ".", e)));
		}
	}
}
