/*
 * Pauses ChangzhenTom.instance when a call starts ringing and resumes it when the line returns to
 * idle; off-hook is only logged.
 */
package com.zenmevex.tom.pkczx;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class CallStateListener extends PhoneStateListener{

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		
		if(state == TelephonyManager.CALL_STATE_IDLE){
			Log.e("IDLE", incomingNumber);
			ChangzhenTom.instance.onResume();
		}else if(state == TelephonyManager.CALL_STATE_OFFHOOK){
			Log.e("OFFHOOK", incomingNumber);
		}else if(state == TelephonyManager.CALL_STATE_RINGING){
			// Only ringing pauses, so an outgoing call, which goes straight to off-hook, never
			// triggers onPause.
			ChangzhenTom.instance.onPause();
		}
		
		super.onCallStateChanged(state, incomingNumber);
	}
	
}
