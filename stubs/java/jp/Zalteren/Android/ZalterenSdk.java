// Stand-in for the Zalteren SDK's entry point: its credits line and its image loader.
package jp.Zalteren.Android;

public final class ZalterenSdk {
	private static final ZalterenSdk INSTANCE = new ZalterenSdk();
	private final AdPartnerManager partnerManager = new AdPartnerManager();

	private ZalterenSdk() {
	}

	public static ZalterenSdk getInstance() {
		return INSTANCE;
	}

	static String getCreditsText() {
		return "Ads by Zalteren";
	}

	AdPartnerManager getPartnerManager() {
		return partnerManager;
	}
}
