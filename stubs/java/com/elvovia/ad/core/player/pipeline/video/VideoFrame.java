// Stand-in for the Five SDK's video frame decoder: the track format it decodes, on its controller's
// thread (no decoding); release marks it released.
package com.elvovia.ad.core.player.pipeline.video;

import android.media.MediaFormat;
import android.os.Handler;

public class VideoFrame {
	public final MediaFormat format;
	public final Handler handler;
	public final VideoController controller;
	boolean released;

	public VideoFrame(MediaFormat format, Handler handler, VideoController controller) {
		this.format = format;
		this.handler = handler;
		this.controller = controller;
	}

	public void release() {
		released = true;
	}
}
