// Stand-in for the native half of Android's key/value backup on the host: Robolectric runs the
// framework's Java backup code (BackupAgentHelper, BackupHelperDispatcher, FileBackupHelper,
// SharedPreferencesBackupHelper) but leaves its native methods empty. These shadows do that work:
// a backup writes each listed file that exists as one entity under its key, a restore writes an
// entity's bytes back to its file. No state is kept between passes, so every backup is a full
// one. BackupManager.dataChanged(package) is counted as Robolectric counts the instance call.
// Used with @Config(shadows = {Backup.FileHelper.class, Backup.Dispatcher.class, Backup.Manager.class}).
package host;

import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupManager;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBackupManager;

public final class Backup {
	private Backup() {
	}

	/** The file helpers' native part (FileBackupHelperBase). */
	@Implements(className = "android.app.backup.FileBackupHelperBase", isInAndroidSdk = false)
	public static class FileHelper {

		@Implementation
		protected static void performBackup_checked(ParcelFileDescriptor oldState, BackupDataOutput data,
				ParcelFileDescriptor newState, String[] files, String[] keys) {
			try {
				for (int i = 0; i < files.length; i++) {
					File file = new File(files[i]);
					if (file.isFile()) {
						byte[] bytes = Files.readAllBytes(file.toPath());
						data.writeEntityHeader(keys[i], bytes.length);
						data.writeEntityData(bytes, bytes.length);
					}
				}
			} catch (IOException e) {
				throw new RuntimeException("Backup failed", e);
			}
		}

		@Implementation
		protected boolean writeFile(File f, BackupDataInputStream in) {
			f.getParentFile().mkdirs();
			byte[] bytes = new byte[in.size()];
			try (OutputStream out = new FileOutputStream(f)) {
				int read = 0;
				while (read < bytes.length) {
					int n = in.read(bytes, read, bytes.length - read);
					if (n <= 0) {
						return false;
					}
					read += n;
				}
				out.write(bytes);
				return true;
			} catch (IOException e) {
				return false;
			}
		}
	}

	/** The dispatcher's state file: no chunk headers are written, so none is ever read back. */
	@Implements(className = "android.app.backup.BackupHelperDispatcher", isInAndroidSdk = false)
	public static class Dispatcher {

		@Implementation
		protected static int readHeader_native(
				@ClassName("android.app.backup.BackupHelperDispatcher$Header") Object header, FileDescriptor fd) {
			return -1;
		}
	}

	/** The static data-changed call, counted for the app's own package. */
	@Implements(BackupManager.class)
	public static class Manager extends ShadowBackupManager {

		@Implementation
		protected static void dataChanged(String packageName) {
			Context app = RuntimeEnvironment.getApplication();
			if (app.getPackageName().equals(packageName)) {
				new BackupManager(app).dataChanged();
			}
		}
	}
}
