// Stand-in for the Domob ad view: an empty layout that loads and shows no ad.
package cn.domob.android.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.rendabex.sdk.AdController;
import com.rendabex.sdk.AdPageView;
import com.rendabex.sdk.AdRequest;

public class DomobAdView extends RelativeLayout {

	/** The ad page shown. */
	public AdPageView currentPage;

	private final AdController controller = new AdController();

	public DomobAdView(Context context) {
		super(context);
	}

	/** Shows a loaded ad. */
	public void showAd(AdRequest request, Object params) {
	}

	/** The view's controller. */
	public AdController getController() {
		return controller;
	}

	/** Destroys the view's ad. */
	public static void destroyAd(DomobAdView view) {
	}

	public static AdController controllerOf(DomobAdView view) {
		return view.controller;
	}

	/** The refresh interval in ms. */
	public static long refreshInterval(AdController controller) {
		return 0;
	}

	/** Before a refresh. */
	public static void beforeRefresh(DomobAdView view) {
	}

	public static Context contextOf(DomobAdView view) {
		return view.getContext();
	}

	/** Makes a page the one shown. */
	public static void setCurrentPage(DomobAdView view, AdPageView page) {
		view.currentPage = page;
	}
}
