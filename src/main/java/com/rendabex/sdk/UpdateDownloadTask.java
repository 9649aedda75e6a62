/*
 * Downloads the file at the update's URL with one GET request and streams it, 1024 bytes at a
 * time, into a file of the same name at the root of external storage. call() runs the whole
 * download on the calling thread and returns the saved File, or null, as its result.
 */
package com.rendabex.sdk;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

final class UpdateDownloadTask implements Task {
	/**
	 * Its updateUrl gives both the request URL and, after its last slash, the saved file's name.
	 */
	private final RoomInfo update;

	UpdateDownloadTask(UpdateClickListener listener, RoomInfo update) {
		this.update = update;
	}

	// Saves the file named by the last URL segment to external storage.
	// Returns null when the download fails, part way too.
	private File downloadFile() {
		InputStream input = null;
		int count = 0;
		byte[] buffer = null;
		File file = null;
		FileOutputStream output = null;

		try {
			HttpURLConnection connection = (HttpURLConnection)(new URL(this.update.updateUrl)).openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(5000);
			input = connection.getInputStream();
			buffer = new byte[1024];
			// Everything after the last slash is the name: for a URL ending in /a/game.apk the
			// file is game.apk, and an existing file of that name is written over.
			String fileName = this.update.updateUrl.substring(this.update.updateUrl.lastIndexOf("/") + 1, this.update.updateUrl.length());
			File directory = Environment.getExternalStorageDirectory();
			file = new File(directory, fileName);
			output = new FileOutputStream(file);

			while((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file = null;
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		} finally {
			try {
				if(output != null) {
					output.close();
				}

				if(input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return file;
	}

	@Override
	public final Object call() {
		return this.downloadFile();
	}
}
