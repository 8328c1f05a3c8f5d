// Stand-in for the Five SDK's cache directory: each key is a file in it; existence, listing,
// reading, writing and removing really work.
package com.elvovia.ad.storage;

import com.elvovia.ad.Logger2;
import com.elvovia.ad.core.DetailedError;
import com.elvovia.ad.core.ErrorCode;
import com.elvovia.ad.core.util.DownloadCallback;
import com.elvovia.ad.core.util.HttpResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileCache {
	public final File directory;
	public final Logger2 logger;

	public FileCache(File directory, Logger2 logger) {
		this.directory = directory;
		this.logger = logger;
	}

	public File getFile(String key) {
		return new File(directory, key);
	}

	public HttpResult<Boolean> exists(String key) {
		try {
			return HttpResult.ok(getFile(key).exists());
		} catch (SecurityException e) {
			return HttpResult.failure(new DetailedError(ErrorCode.FIVE_DIRECTORY_FILE_EXISTS_EXCEPTION, e));
		}
	}

	public HttpResult<List<String>> listKeys() {
		String[] names = directory.list();
		if (names == null) {
			return HttpResult.failure(new DetailedError(ErrorCode.FIVE_DIRECTORY_FILE_LIST_FILES_EXCEPTION,
					directory.getAbsolutePath()));
		}
		return HttpResult.ok(new ArrayList<>(Arrays.asList(names)));
	}

	public HttpResult<CacheValue> read(String key) {
		try {
			byte[] data = Files.readAllBytes(getFile(key).toPath());
			return HttpResult.ok(new CacheValue(data, data.length));
		} catch (IOException e) {
			return HttpResult.failure(new DetailedError(ErrorCode.FIVE_DIRECTORY_LOAD_DATA_IO_EXCEPTION, e));
		}
	}

	public DownloadCallback write(String key, byte[] data) {
		try (FileOutputStream out = new FileOutputStream(getFile(key))) {
			out.write(data);
			return DownloadCallback.ok();
		} catch (IOException e) {
			return DownloadCallback.failure(new DetailedError(ErrorCode.FIVE_DIRECTORY_SAVE_DATA_IO_EXCEPTION, e));
		}
	}

	public HttpResult<Void> remove(String key) {
		File file = getFile(key);
		if (file.exists() && !file.delete()) {
			return HttpResult.failure(new DetailedError(ErrorCode.FIVE_DIRECTORY_FILE_DELETE_FAILED, key));
		}
		return HttpResult.ok(null);
	}
}
