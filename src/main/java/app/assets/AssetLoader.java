package app.assets;

import app.display.AndroidDisplay;

import java.io.InputStream;

/**
 * Opens files packaged in the application's assets.
 */
public final class AssetLoader {
	
	/**
	 * Needs AndroidDisplay.resources set by a constructed display first. Any failure, checked or
	 * not, propagates unchanged and undeclared.
	 */
	public static InputStream openAsset(String pathname) {
		try {
			return AndroidDisplay.resources.getAssets().open(pathname);
		} catch (Throwable exception) {
			throw AssetLoader.<RuntimeException>rethrowUnchecked(exception);
		}
	}

	/*
	 * Rethrows the original exception (such as an IOException) unchanged,
	 * without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The unchecked cast lets a checked exception escape without a throws clause.
		throw (T) thrown;
	}
	
}
