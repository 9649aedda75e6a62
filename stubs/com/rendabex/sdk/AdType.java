// Stand-in for the Domob ad SDK's ad kinds.
package com.rendabex.sdk;

public enum AdType {
	INAPP_FS, INAPP_DLG, INAPP_SLIDER, DOWNLOAD, OUTAPP
}
