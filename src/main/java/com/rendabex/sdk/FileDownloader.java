/*
 * Downloads a game's file over HTTP GET into the root of external storage and returns the File, or
 * null on any failure. call is the Task entry point, and its result goes to OpenFileCallback.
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

final class FileDownloader implements Task {

	private final GameInfo info;

    FileDownloader(DownloadDialogListener controller, GameInfo info) {
        this.info = info;
    }

    private File downloadFile() {
		InputStream in = null;
		FileOutputStream out = null;
		File file = null;
		try {
			URL url = new URL(info.downloadUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			// Only connecting has a 5-second limit; no read timeout is set here.
			connection.setConnectTimeout(5 * 1000);
			in = connection.getInputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			String fileName = info.downloadUrl.substring(info.downloadUrl.lastIndexOf("/")+1, info.downloadUrl.length());
			file = new File(Environment.getExternalStorageDirectory(), fileName);
			out = new FileOutputStream(file);
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file;
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        // Reached only after a caught exception; a partly written file may remain on storage.
        return null;
	}

    @Override
	public final Object call() {
		return downloadFile();
	}

}
