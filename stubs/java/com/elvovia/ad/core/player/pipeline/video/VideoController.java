// Stand-in for the Five SDK's video output as its pipeline names it: its thread.
package com.elvovia.ad.core.player.pipeline.video;

import android.os.HandlerThread;

public class VideoController {
	public final HandlerThread handlerThread = new HandlerThread("FiveVideo");

	public VideoController() {
		handlerThread.start();
	}
}
