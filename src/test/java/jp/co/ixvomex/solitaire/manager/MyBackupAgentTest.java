package jp.co.ixvomex.solitaire.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupManager;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import host.Backup;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.AppStart;
import jp.co.ixvomex.solitaire.activities.TopActivity;
import jp.co.ixvomex.solitaire.gameparts.DatabaseManager;
import jp.co.ixvomex.solitaire.gameparts.PlayInformation3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowBackupDataOutput;
import org.robolectric.util.ReflectionHelpers;

/**
 * Android's backup of the app, run as the backup service runs the agent: a backup pass writes
 * its entities, a restore pass on a new install hands them back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Backup.FileHelper.class, Backup.Dispatcher.class, Backup.Manager.class})
public class MyBackupAgentTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void androidsBackupCarriesTheScoresAndCoinsToANewInstall() throws IOException {
		AppStart.top(AppStart.RETURNING_USER);
		String today = DatabaseManager.getTodayDate();
		// A clear as the game records it; the saved records ask Android for a backup.
		PlayInformation3.recordPlay("2", 95, 500, true, 120, 0);
		DatabaseManager.getInstance().ensureClearedDate(today);
		DatabaseManager.getInstance().incrementClearedCount(today, true);
		assertTrue(shadowOf(new BackupManager(app)).isDataChanged());

		List<BackupDataEntity> backup = backUp();
		List<String> keys = new ArrayList<>();
		for (BackupDataEntity entity : backup) {
			keys.add(entity.key());
		}
		assertTrue(keys.toString(), keys.contains("appFile:../databases/solitaire_75.db"));
		assertTrue(keys.toString(), keys.contains("appPref:" + app.getPackageName() + "_preferences"));

		AppStart.uninstall();
		TopActivity top = AppStart.top(() -> restore(backup));

		assertEquals("120", ((TextView) top.findViewById(R.id.text_num_of_coins)).getText().toString());
		assertEquals(95, PlayInformation3.getPlayInfoMap().get("2").getHiscores().get(0).time);
		assertEquals(1, DatabaseManager.getInstance().getClearedCount(today));
	}

	/** A backup pass over a new agent, from an empty state: the entities it wrote. */
	private List<BackupDataEntity> backUp() throws IOException {
		MyBackupAgent agent = Robolectric.buildBackupAgent(MyBackupAgent.class).create().get();
		BackupDataOutput data = BackupDataOutputFactory.newInstance();
		File oldState = state("old");
		oldState.createNewFile();
		try (ParcelFileDescriptor before = ParcelFileDescriptor.open(oldState, ParcelFileDescriptor.MODE_READ_ONLY);
				ParcelFileDescriptor after = newState()) {
			agent.onBackup(before, data, after);
		}
		return ((ShadowBackupDataOutput) Shadow.extract(data)).getEntities();
	}

	/**
	 * A restore pass over a new agent, as at the install, before the app's first start; the
	 * process that ran it then ends, so the app reads its preferences from disk again.
	 */
	private void restore(List<BackupDataEntity> backup) {
		MyBackupAgent agent = Robolectric.buildBackupAgent(MyBackupAgent.class).create().get();
		BackupDataInputBuilder input = BackupDataInputBuilder.newBuilder();
		for (BackupDataEntity entity : backup) {
			input.addEntity(entity);
		}
		BackupDataInput data = input.build();
		try (ParcelFileDescriptor after = newState()) {
			agent.onRestore(data, 1, after);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		assertTrue(MyBackupAgent.restored);
		ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.app.ContextImpl"),
				"sSharedPrefsCache", null);
	}

	private ParcelFileDescriptor newState() throws IOException {
		return ParcelFileDescriptor.open(state("new"),
				ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
	}

	private File state(String name) {
		File dir = new File(app.getCacheDir(), "backup-state");
		dir.mkdirs();
		return new File(dir, name);
	}
}
