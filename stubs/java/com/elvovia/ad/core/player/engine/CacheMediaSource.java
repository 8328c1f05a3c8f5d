// Stand-in for the Five SDK's media source reading a cached movie: its looper and handler, and its
// receive buffer; reset drops the buffered samples.
package com.elvovia.ad.core.player.engine;

import android.os.Handler;
import android.os.Looper;

import com.elvovia.ad.Logger2;
import com.elvovia.ad.cache.player.MoviePlayer;
import com.elvovia.ad.core.asset.AssetValue;
import com.elvovia.ad.core.state.session.Session;
import com.elvovia.ad.load.LoadedAd;

public class CacheMediaSource extends com.elvovia.ad.core.player.pipeline.CacheMediaSource implements MediaSource {
	public final Looper looper;
	public final AssetValue asset;
	public Handler handler;
	public ReceiveBuffer receiveBuffer = new ReceiveBuffer();

	public CacheMediaSource(Logger2 logger, AssetValue asset, LoadedAd loadedAd, Session session, MoviePlayer player,
			Looper looper) {
		this.asset = asset;
		this.looper = looper;
	}

	public void reset() {
		receiveBuffer = new ReceiveBuffer();
	}
}
