// Stand-in for the Domob ad view: an empty layout that loads and shows no ad.
package cn.domob.android.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.rendabex.sdk.AdController;
import com.rendabex.sdk.AdPageView;
import com.rendabex.sdk.AdRequest;

public class DomobAdView extends RelativeLayout {

	/** The ad page shown. */
	public AdPageView a_15;

	private final AdController controller = new AdController();

	public DomobAdView(Context context) {
		super(context);
	}

	/** Shows a loaded ad. */
	public void a(AdRequest request, Object params) {
	}

	/** The view's controller. */
	public AdController a_11() {
		return controller;
	}

	/** Destroys the view's ad. */
	public static void a_8(DomobAdView view) {
	}

	public static AdController a_6(DomobAdView view) {
		return view.controller;
	}

	/** The refresh interval in ms. */
	public static long a(AdController controller) {
		return 0;
	}

	/** Before a refresh. */
	public static void a_4(DomobAdView view) {
	}

	public static Context a_5(DomobAdView view) {
		return view.getContext();
	}

	/** Makes a page the one shown. */
	public static void a(DomobAdView view, AdPageView page) {
		view.a_15 = page;
	}
}
