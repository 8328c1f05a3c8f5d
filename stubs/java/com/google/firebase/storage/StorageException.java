// Stand-in for Firebase Storage's StorageException: a failed operation on the local storage folder, with Firebase's error code.
package com.google.firebase.storage;

public class StorageException extends Exception {
	static final int ERROR_UNKNOWN = -13000;
	static final int ERROR_OBJECT_NOT_FOUND = -13010;

	StorageException(int errorCode, String message, Throwable cause) {
		super(message + " (error " + errorCode + ")", cause);
	}

	static StorageException notFound(String path) {
		return new StorageException(ERROR_OBJECT_NOT_FOUND, "Object does not exist at location " + path + ".", null);
	}
}
