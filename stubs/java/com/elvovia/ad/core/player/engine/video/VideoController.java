// Stand-in for the Five SDK's video output of a movie player (see the pipeline's): no drawing; it
// holds the surface it renders to.
package com.elvovia.ad.core.player.engine.video;

import android.os.Looper;
import android.view.Surface;

import com.elvovia.ad.cache.player.MoviePlayer;
import com.elvovia.ad.core.player.engine.PlaybackInfo;

public class VideoController extends com.elvovia.ad.core.player.pipeline.video.VideoController {
	Surface surface;

	public VideoController(Looper looper, PlaybackInfo playbackInfo, MoviePlayer player) {
	}

	public void setSurface(PlaybackInfo playbackInfo, Surface surface) {
		this.surface = surface;
	}

	public void renderFirstFrame(PlaybackInfo playbackInfo) {
	}

	public void stop(PlaybackInfo playbackInfo) {
		surface = null;
	}

	public interface VideoControllerListener {
	}
}
