/*
 * Wraps a SoundPool with up to 10 streams on the music stream and maps string keys to loaded
 * sample ids. The loadSound method replaces any sample under a key. The playSound method scales
 * the volume by the system music volume and the options' sound-effect percentage, and it remembers
 * the stream so that stopSound can stop it.
 */
package jp.co.ixvomex.solitaire.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.Date;
import java.util.HashMap;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class SoundEffectController {
    private SoundPool soundPool;
    private HashMap<String, Integer> soundIds;
    private Context context;

    public SoundEffectController(Context context) {
        this.context = context;
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap<>();
    }

    /**
     * Unloads the old sample under the same key first, so reloading a key doesn't leave the old
     * one in the pool.
     */
    public int loadSound(String key, int resourceID) {
        Integer oldId = soundIds.get(key);
        if (oldId != null) {
            soundPool.unload(oldId.intValue());
        }
        int soundId = soundPool.load(this.context, resourceID, 1);
        soundIds.put(key, soundId);
        return soundId;
    }

    /**
     * Only the latest stream is tracked, so earlier streams need stopStream with their own id.
     */
    private int lastStreamId;
    public int playSound(String key) {
        Integer soundId = soundIds.get(key);
        // An unknown key returns 0, the same value SoundPool returns when a play fails.
        if (soundId == null) return 0;
        Date now = new Date();

        float volume;
        Context c = MyHelpers.getAppContext();
        // With no app context the volume is 0, so the sound plays silently.
        if (c == null) {
            volume = 0;
        } else {
            AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            float maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            // For example, level 7 of a maximum 15 gives about 0.467.
            volume = currentVolume / maxVolume;
        }
        GameOptions opt = GameOptions.getInstance();
        // volumeSe is a percentage, so 0.467 with volumeSe 60 gives 0.28.
        volume = volume * opt.volumeSe / 100f;


        // Priority 1, loop 0 (play once) and rate 1.0, with the same volume on both channels.
        lastStreamId = this.soundPool.play(soundId.intValue(), volume, volume, 1, 0, 1.0f);
        return lastStreamId;
    }

    public void stopSound() {
        soundPool.stop(lastStreamId);
    }

    public void stopStream(int streamId) {
        soundPool.stop(streamId);
    }
}
