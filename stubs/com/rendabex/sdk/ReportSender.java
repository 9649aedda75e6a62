// Stand-in for the Domob ad SDK's report sender: sends nothing.
package com.rendabex.sdk;

import android.content.Context;

import java.util.List;

public class ReportSender {

	public class ReportData {
		public String name;
		public List values;
		public int type;
		public String extra;
		public String detail;
	}

	public ReportSender(Context context) {
	}

	public void postData(ReportData data) {
	}
}
