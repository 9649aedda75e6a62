// Stand-in for the Domob ad activity: opens nothing.
package cn.domob.android.ads;

import android.content.Context;

public class DomobActivity {

	public static void a(Context context) {
	}
}
