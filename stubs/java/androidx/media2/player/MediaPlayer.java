// Stand-in for androidx.media2's MediaPlayer: hands on to the framework MediaPlayer.
package androidx.media2.player;

public class MediaPlayer {
	private final android.media.MediaPlayer player = new android.media.MediaPlayer();

	public long getDuration() {
		return player.getDuration();
	}

	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	public void setPlayerVolume(float volume) {
		player.setVolume(volume, volume);
	}
}
