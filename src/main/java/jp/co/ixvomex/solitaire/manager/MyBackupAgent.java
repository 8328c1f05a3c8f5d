/*
 * Registers Android backup helpers for one database file and the package's default shared
 * preferences, and runs each backup and restore while holding a shared static lock. The
 * requestBackup method only tells the BackupManager that data changed, and the system calls
 * onBackup later. The onRestore method sets the public restored flag before it takes the lock.
 */
package jp.co.ixvomex.solitaire.manager;

import android.app.Activity;
import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupManager;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import jp.co.ixvomex.solitaire.util.MyHelpers;

public class MyBackupAgent extends BackupAgentHelper {
    private static final String tag = MyBackupAgent.class.getSimpleName();
    public static boolean restored;
    static final Object lock = new Object();

    /**
     * Does nothing when no activity is current, since the package name is read from that activity.
     */
    public static void requestBackup() {
        Activity activity = MyHelpers.currentActivity;
        if (activity == null) return;
        BackupManager.dataChanged(activity.getPackageName());
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        synchronized (lock) {
            super.onBackup(oldState, data, newState);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // FileBackupHelper paths are relative to the app's files directory, so "../databases"
        // reaches the sibling databases directory.
        FileBackupHelper fileBackupHelper = new FileBackupHelper(this, "allPlayedInfo", "../databases/solitaire_75.db");
        addHelper("appFile", fileBackupHelper);
        // The default SharedPreferences file is named after the package plus "_preferences".
        String playGameSettingsName = this.getPackageName() + "_preferences";
        SharedPreferencesBackupHelper pref = new SharedPreferencesBackupHelper(this, "pref", playGameSettingsName);
        addHelper("appPref", pref);
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        // The flag is set before the lock is taken, so other threads can see true while the
        // restore is still running.
        restored = true;
        synchronized (lock) {
            super.onRestore(data, appVersionCode, newState);
        }
    }

}
