// Stand-in for the Five SDK's movie player interface and its listener type.
package com.elvovia.ad.cache.player;

public interface Player {
	void prepare();

	void start();

	void pause();

	void release();

	int getIndex();

	int getCurrentPosition();

	interface Listener {
	}
}
