// Stand-in for the Five SDK's audio decoder: the track format it decodes, on its controller's
// thread (no decoding).
package com.elvovia.ad.core.player.pipeline.audio;

import android.media.MediaFormat;
import android.os.Looper;

public class AudioDecoder {
	public final MediaFormat format;
	public final Looper looper;
	public final AudioController controller;

	public AudioDecoder(MediaFormat format, Looper looper, AudioController controller) {
		this.format = format;
		this.looper = looper;
		this.controller = controller;
	}
}
