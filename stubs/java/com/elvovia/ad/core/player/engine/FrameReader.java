// Stand-in for the Five SDK's sample reader: asked for more samples it marks that they are wanted
// (no decoding).
package com.elvovia.ad.core.player.engine;

public class FrameReader {
	boolean moreSamplesRequested;

	public void requestMoreSamples() {
		moreSamplesRequested = true;
	}
}
