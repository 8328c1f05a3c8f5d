/*
 * Callback whose context must be a PlaybackInfo; it resumes the player from a stall with that
 * info, and does nothing once the player's state is ERROR.
 */
package com.elvovia.ad.cache.player;

import com.elvovia.ad.core.player.pipeline.PlaybackInfo;
import com.elvovia.ad.core.util.Callback;

public class FrameListener implements Callback {
    public final MoviePlayer player;

    public FrameListener(MoviePlayer player) {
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
