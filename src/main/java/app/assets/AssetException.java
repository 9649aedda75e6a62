/*
 * Checked exception for failures while handling assets, with an optional detail message.
 */
package app.assets;

import java.io.IOException;

public final class AssetException extends IOException {
	public AssetException() {
		super();
	}

	public AssetException(String detailMessage) {
		super(detailMessage);
	}
}
