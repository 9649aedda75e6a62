/*
 * Turns an Android key event into the integer code that the game canvas receives, using the key
 * character map of the device that produced the first key event. Menu and clear/delete get fixed
 * negative codes. Keys that produce a character return that character. Back, home and the volume
 * keys, when they produce no character, get special codes; the volume keys also change the music
 * stream volume before returning.
 */
package app.display;

import android.media.AudioManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.zenmevex.tom.pkczx.ChangzhenTom;

public final class KeyMapper  {

	KeyCharacterMap charMap;

	public KeyMapper(int deviceId) {
		charMap = KeyCharacterMap.load(deviceId);
	}

	public final int mapKey(int keyCode, KeyEvent event) {
		int mappedKey = -1;

		// These checks come before the character lookup, so these keys never return a character
		// code.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			mappedKey = -111;
		} else if(keyCode == KeyEvent.KEYCODE_CLEAR || keyCode == KeyEvent.KEYCODE_DEL) {
			mappedKey = -8;

		} else {
			// The lookup takes the meta state into account, so shift changes the result. Keys that
			// produce no character give 0.
			int charCode = charMap.get(event.getKeyCode(), event.getMetaState());

			boolean isClear = (keyCode == KeyEvent.KEYCODE_CLEAR);
			boolean isKeyBackward = (keyCode == KeyEvent.KEYCODE_BACK);
			boolean isMenu = (keyCode == KeyEvent.KEYCODE_MENU);

			boolean isArrow = false;
			int arrowKeyCode = 0;
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP: 		arrowKeyCode = 1;  break;
			case KeyEvent.KEYCODE_DPAD_DOWN:	arrowKeyCode = 6; break;
			case KeyEvent.KEYCODE_DPAD_LEFT: 	arrowKeyCode = 2; break;
			case KeyEvent.KEYCODE_DPAD_RIGHT: 	arrowKeyCode = 5; break;
			case KeyEvent.KEYCODE_DPAD_CENTER: 	arrowKeyCode = 8; break;
			}

			if(arrowKeyCode != 0) {
				isArrow = true;
			}

			boolean isVolumeUp = (keyCode == KeyEvent.KEYCODE_VOLUME_UP);
			boolean isVolumeDown = (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
			boolean isHome = (keyCode == KeyEvent.KEYCODE_HOME);


			// The special branches are reached only when the key produces no character.
			if((charCode == 0) && (isHome || isArrow || isClear || isKeyBackward || isMenu || isVolumeUp || isVolumeDown)) {

				 if (isVolumeUp) {
					ChangzhenTom.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
					return -13;
				}
				else if (isVolumeDown) {
					ChangzhenTom.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
					return -14;
				}
				else if (isKeyBackward){
					mappedKey = 32768;
				} else if (isHome){
                    mappedKey = 2097152;
                } else if (isMenu){
                    mappedKey = 1048576;
                } else {
                    // keys without a special code keep the Android key code
                    mappedKey = keyCode;
				}
			}	else {
				// A key that produces a character returns that character's code, for example 'a'
				// gives 97.
				mappedKey = charCode;
			 }
		}
		return mappedKey;
    }

}
