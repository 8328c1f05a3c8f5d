// Host part under Robolectric: the backup service's record of "data changed" requests.
// Robolectric's ShadowBackupManager counts BackupManager's instance call; the static call
// BackupManager.dataChanged(packageName) is counted here the same way, for the package it names,
// so shadowOf(new BackupManager(context)).isDataChanged() sees either. Registered in
// src/test/resources/robolectric.properties.
package host;

import android.app.backup.BackupManager;
import android.content.ContextWrapper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBackupManager;

@Implements(BackupManager.class)
public class BackupManagerShadow extends ShadowBackupManager {
	@Implementation
	protected static void dataChanged(final String packageName) {
		new BackupManager(new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public String getPackageName() {
				return packageName;
			}
		}).dataChanged();
	}
}
