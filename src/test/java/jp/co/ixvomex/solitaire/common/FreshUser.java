package jp.co.ixvomex.solitaire.common;

import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * For tests: GameUser is one object for the whole test JVM, so a test that reads its coins or
 * items first brings it to what a new install has (no coins, only the preset items), through its
 * own loading from the saved data.
 */
public final class FreshUser {
	private FreshUser() {
	}

	public static GameUser load() {
		MyHelpers.getPrefs().edit().remove("app.ocoin").remove("app.acoin").putString("di.all", "{}").commit();
		GameUser user = GameUser.getInstance();
		user.loadFromPreferences();
		return user;
	}
}
