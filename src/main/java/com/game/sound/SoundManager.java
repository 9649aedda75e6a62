/*
 * Plays the game's music and sound effects from a fixed table of nine Sound entries, built in the
 * constructor and keyed by number as text. Kind 0 entries are music, streamed from assets through
 * a single looping MediaPlayer. Other kinds are short effects preloaded into the shared SoundPool
 * and fired from it. playSound routes a request by kind and honours musicEnabled and
 * effectsEnabled, while stopMusic, pauseMusic and resumeMusic act only on the current music
 * player.
 */
package com.game.sound;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.zenmevex.tom.pkczx.ChangzhenTom;

import java.util.Hashtable;

public final class SoundManager {
    public int currentMusic = -1;

    public boolean musicEnabled = true;

    public boolean effectsEnabled = true;

    public int currentSoundId = -1;

    /**
     * Shared with Sound, which loads the effects into it, and allows up to 10 streams at once on
     * the music stream.
     */
    SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);

    /**
     * Maps String.valueOf(sound number) to its Sound, and is filled only in the constructor.
     */
    Hashtable sounds = new Hashtable();

    MediaPlayer musicPlayer;

    public SoundManager()
    {
        // Numbers 0 and 1 are kind 0 and are not loaded here. Numbers 2 to 8 are kind 1 and are
        // loaded into soundPool as each Sound is built.
        Sound sound = new Sound(this, this, 0, (byte)0, "Sound/menu.mp3");
        sounds.put(sound.key, sound);
        sound = new Sound(this, this, 1, (byte)0, "Sound/fight.mp3");
        sounds.put(sound.key, sound);
        sound = new Sound(this, this, 2, (byte)1, "Sound/baozha.mp3");
        sounds.put(sound.key, sound);
        sound = new Sound(this, this, 3, (byte)1, "Sound/dao.mp3");
        sounds.put(sound.key, sound);
        sound = new Sound(this, this, 4, (byte)1, "Sound/jiqiang.mp3");
        sounds.put(sound.key, sound);
        sound = new Sound(this, this, 5, (byte)1, "Sound/jianqiang.mp3");
        sounds.put(sound.key, sound);
        sound = new Sound(this, this, 6, (byte)1, "Sound/shouqiang.mp3");
        sounds.put(sound.key, sound);
        sound = new Sound(this, this, 7, (byte)1, "Sound/shuangqiang.mp3");
        sounds.put(sound.key, sound);
        sound = new Sound(this, this, 8, (byte)1, "Sound/xuanze.wav");
        sounds.put(sound.key, sound);
    }

    /**
     * Because this clears musicEnabled, later playSound calls for music do nothing until the flag
     * is set true again. The player is stopped and dropped rather than paused.
     */
    public final void stopMusic() {
        this.musicEnabled = false;
        if(this.musicPlayer != null)
        {
            this.musicPlayer.stop();
            this.musicPlayer = null;
        }
    }

    /**
     * A number with no entry does nothing. For music, currentSoundId records the request even when
     * music is off.
     */
    public final void playSound(int requestedId) {
        String soundKey = String.valueOf(requestedId);
        Sound entry = null;
        if(sounds.containsKey(soundKey))
            entry = (Sound)sounds.get(soundKey);
        if(entry != null)
            if(entry.type == 0)
            {
                currentSoundId = requestedId;
                if(musicEnabled)
                {
                    if(musicPlayer != null)
                    {
                        // Only one music player exists at a time; the previous one is stopped
                        // and released before a new one is made.
                        musicPlayer.stop();
                        musicPlayer.release();
                        musicPlayer = null;
                    }
                    // Each music request builds a fresh player, so asking for the same number
                    // again restarts that track from its beginning.
                    musicPlayer = new MediaPlayer();
                    currentSoundId = entry.id;
                    try
                    {
                        AssetFileDescriptor descriptor = ChangzhenTom.instance.getResources().getAssets().openFd(entry.path);
                        musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        musicPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                        // The descriptor can be closed here because setDataSource has already
                        // taken its file descriptor range.
                        descriptor.close();
                        // prepare runs synchronously, so start can follow at once. Looping keeps
                        // the track repeating until it is stopped or paused.
                        musicPlayer.prepare();
                        musicPlayer.setLooping(true);
                        musicPlayer.start();
                    }
                    catch(Exception exception)
                    {
                        // A failed playback setup is logged and play goes on.
                        exception.printStackTrace();
                    }
                }
            } else
            if(effectsEnabled)
                soundPool.play(entry.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    /**
     * Both pauseMusic and resumeMusic do nothing when no player exists, as after stopMusic or
     * before any music has played.
     */
    public final void pauseMusic() {
        if(musicPlayer != null)
            musicPlayer.pause();
    }

    public final void resumeMusic() {
        if(musicPlayer != null)
            musicPlayer.start();
    }
}
