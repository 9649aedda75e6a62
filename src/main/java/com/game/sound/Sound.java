/*
 * Holds one game sound: its number, kind, asset path and the text key it is stored under. Kind 0
 * gets soundId -1 and no loading; any other kind is loaded into poolOwner's sound pool while it is
 * constructed.
 */
package com.game.sound;

import android.content.res.AssetFileDescriptor;

import app.display.AndroidDisplay;

public final class Sound {
    public int id;

    public int soundId;

    public byte type;

    public String key;

    public String path;

    final SoundManager manager;

    public Sound(SoundManager owner, SoundManager poolOwner, int soundNumber, byte soundType, String assetPath)
    {
        manager = owner;
        id = soundNumber;
        type = soundType;
        path = assetPath;
        // The key is built the same way SoundManager.playSound builds its lookup key from a
        // requested number.
        key = String.valueOf(id);
        if(type == 0)
        {
            soundId = -1;
            return;
        }
        try
        {
            AssetFileDescriptor descriptor = AndroidDisplay.context.getAssets().openFd(path);
            // The pool's returned id, not the sound number, is what SoundPool.play later needs.
            soundId = poolOwner.soundPool.load(descriptor, 1);
            return;
        }
        catch(Exception exception)
        {
            // A sound that fails to load is logged and left silent.
            exception.printStackTrace();
        }
    }
}
