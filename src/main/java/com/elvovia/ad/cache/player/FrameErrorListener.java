/*
 * Callback that takes a PlaybackInfo as its context and asks MoviePlayer to resume from a stall,
 * unless the player has already entered the ERROR state.
 */
package com.elvovia.ad.cache.player;

import com.elvovia.ad.core.player.pipeline.PlaybackInfo;
import com.elvovia.ad.core.util.Callback;

public class FrameErrorListener implements Callback {
    public final MoviePlayer player;

    public FrameErrorListener(MoviePlayer player) {
        this.player = player;
    }

    @Override
    public void onResult(Object userContext) {
        PlaybackInfo playbackInfo = (PlaybackInfo) userContext;
        if (player.state != MoviePlayer.PlayerState.ERROR) {
            MoviePlayer.resumeFromStall(player, playbackInfo);
        }
    }
}
