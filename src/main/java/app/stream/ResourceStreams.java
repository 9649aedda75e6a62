/*
 * Maps MIDP resource paths to asset paths by dropping a leading slash. The opened asset is wrapped
 * in a NamedInputStream that keeps the name as asked for, slash included, and any failure to open
 * yields null.
 */
package app.stream;

import app.assets.AssetLoader;

import java.io.InputStream;

/**
 * MIDP getResourceAsStream over the application's assets.
 */
public final class ResourceStreams {

	/** The named asset (a leading '/' is dropped), or null when there is none. */
	public static InputStream open(String name) {
		String path = name.startsWith("/") ? name.substring(1) : name;
		try {
			return new NamedInputStream(name, 0, AssetLoader.openAsset(path));
		} catch (Exception missing) {
			return null;
		}
	}
}
