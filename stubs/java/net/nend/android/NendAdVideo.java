// Stand-in for a nend video ad, the type its listener receives.
package net.nend.android;

public class NendAdVideo {
	NendAdVideo() {
	}
}
