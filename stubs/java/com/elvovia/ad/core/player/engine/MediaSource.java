// Stand-in for the Five SDK's media source of a movie player and its listener type.
package com.elvovia.ad.core.player.engine;

public interface MediaSource {
	interface MediaSourceListener {
	}
}
