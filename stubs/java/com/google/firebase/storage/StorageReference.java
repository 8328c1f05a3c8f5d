// Stand-in for Firebase Storage's StorageReference: a path to an object file under the local storage folder.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

import java.io.File;

public class StorageReference {
	final String path;

	StorageReference(String path) {
		this.path = path;
	}

	/** The path below this one. */
	String childPath(String child) {
		final String name = child.replaceAll("^/+|/+$", "");
		return path.isEmpty() ? name : path + "/" + name;
	}

	File file() {
		return new File(FirebaseStorage.root(), path);
	}

	public StorageReference child(String pathString) {
		return new StorageReference(childPath(pathString));
	}

	/** Deletes the object; fails when there is none. */
	public Task<Void> delete() {
		final File file = file();
		if (!file.isFile()) {
			return Task.forException(StorageException.notFound(path));
		}
		if (!file.delete()) {
			return Task.forException(new StorageException(StorageException.ERROR_UNKNOWN, "Could not delete " + path + ".", null));
		}
		return Task.forResult(null);
	}
}
