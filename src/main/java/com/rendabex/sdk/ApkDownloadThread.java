/*
 * Runs on its own thread to make one app package available on disk under the name appId plus .apk.
 * run first looks for a finished or partial file, first under the external storage folder and then
 * under the app's internal files folder, and hands any match to AdController.startDownload with a
 * resume offset. Only when neither folder has a file does it probe the URL for the size, pick a
 * location with enough free space and start from offset 0. Failures go both to the info's status
 * listener, when one is set, and to AdController.notifyFailed. isPartial and downloadPath are side
 * effects of the lookup and are read back by getDownloadedPath.
 */
package com.rendabex.sdk;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

final class ApkDownloadThread extends Thread {
	
	private GameInfoHolder listener = null;
	
	private Context context = null;

	/**
	 * Size reported by the server in bytes, or -1 when the response is not 2xx; it is set only in
	 * startDownload, so it is still 0 while the lookup logs it.
	 */
	private long contentLength = 0;

	private String apkFileName = "";

	/**
	 * Final .apk path last tried by resolveDownloadPath, without the .temp suffix; after a failed
	 * lookup it holds the internal path.
	 */
	private String downloadPath = "";

	/**
	 * Set by checkExistingFile: true when only the .temp file was found, false for a finished
	 * file, and left unchanged when neither exists.
	 */
	private boolean isPartial = false;

	private String downloadUrl = "";
	
	protected ApkDownloadThread(Context context, String appId,
			String downloadUrl, GameInfoHolder listener) {
		this.listener = listener;
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.apkFileName = appId + ".apk";
	}

	/**
	 * Opens the URL only to learn the size, then needs 2 MB of headroom on external storage or 5
	 * MB on internal storage; for example, a 10,000,000-byte package needs more than 12,097,152
	 * free bytes on the card, or else at least 15,242,880 internal. Returns false after reporting
	 * a failure, or true once AdController.startDownload has been given the .temp path and offset
	 * 0.
	 */
	private boolean startDownload() {
		try {
		    int httpCode = -1;
			URL url = new URL(this.downloadUrl);
			Proxy proxy = ProxyUtils.getProxy(context);
            if (null != proxy) {
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection(proxy);
                httpCode = httpURLConnection.getResponseCode();
                // A non-2xx status leaves -1, which lowers the space thresholds below to just
                // under 2 MB and 5 MB.
                this.contentLength = (200 <= httpCode && 300 > httpCode)?
                        httpURLConnection.getContentLength(): -1;
            } else {
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpCode = httpURLConnection.getResponseCode();
                this.contentLength = (200 <= httpCode && 300 > httpCode)?
                        httpURLConnection.getContentLength(): -1;
            }

		} catch (Exception e) {
			// Error code 5 means a connect or chmod failure and 1 means too little space.
			// listener must not be null on these paths.
			Log.e("DomobSDK", listener.info.name + "无法连接到下载地址");
			if (listener.info.statusListener != null)
				listener.info.statusListener
						.onDownloadError(5);
			AdController.notifyFailed(listener.info);
			return false;
		}
		boolean useSdcard = false;
		String path = null;
		long sdAvailableSize = 0;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// sd
			StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			// Cast to long before multiplying, so block size times block count cannot overflow int
			// on a large card.
			sdAvailableSize = (long) statFs.getBlockSize()
					* statFs.getAvailableBlocks();
			if (Log.isLoggable("DomobSDK", Log.DEBUG))
				Log.d("DomobSDK", "sd availaSize=" + sdAvailableSize
						+ "softsize=" + contentLength);
			if (sdAvailableSize > contentLength + 2 * 1024 * 1024) {
				path = android.os.Environment.getExternalStorageDirectory()
						+ "/DomobAppDownload/";
				ensureDirectory(path);
				useSdcard = true;
			}
		}
		String rompath = null;
		if (!useSdcard) {// 没有内部没有内部存储设备并可用的时候才下载到rom中
			File pathFile = Environment.getDataDirectory();
			StatFs romStatFs = new StatFs(pathFile.getPath());
			long blockSize = romStatFs.getBlockSize();
			long romAvailableSize = blockSize * romStatFs.getAvailableBlocks();
			if (Log.isLoggable("DomobSDK", Log.DEBUG))
				Log.d("DomobSDK", "rom" + romAvailableSize);
			if (romAvailableSize < contentLength + 5 * 1024 * 1024) {
				Log.e("DomobSDK", listener.info.name + "not enough size" + " sdsize="
						+ sdAvailableSize + " romsize=" + romAvailableSize);
				if (listener.info.statusListener != null)
					listener.info.statusListener
							.onDownloadError(1);
				AdController.notifyFailed(listener.info);
				return false;
			}
			rompath = context.getFilesDir().getAbsolutePath()
					+ "/DomobAppDownload/";
			ensureDirectory(rompath);
			// Sets mode 755 on the internal folder. A nonzero exit fails the download, but an
			// exception from exec or waitFor is only printed and the download goes on.
			String chmodCommand = "chmod 755 " + new File(rompath).getAbsolutePath();
			try {
				if (Runtime.getRuntime().exec(chmodCommand).waitFor() != 0) {
					Log.e("DomobSDK", listener.info.name + "rom can't chmod");
					if (listener.info.statusListener != null)
						listener.info.statusListener
								.onDownloadError(5);
					AdController.notifyFailed(listener.info);
					return false;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// This local shadows the field, so the field keeps the lookup result that
		// getDownloadedPath returns.
		String downloadPath = null;
		if (path != null) {
			downloadPath = path + apkFileName + ".temp";
		} else if (rompath != null) {
			downloadPath = rompath + apkFileName + ".temp";
		}
		GameInfoHolder holder = listener;
		String diskPath = downloadPath;
		if (Log.isLoggable("DomobSDK", Log.DEBUG))
			Log.i("DomobSDK", holder.info.name + " is  not download,it will download in "
					+ diskPath);
		// filePath is written first because it is then passed as the path argument.
		holder.info.filePath = diskPath;
		AdController.startDownload(holder.info, holder.info.filePath, 0);
		return true;
	}

	/**
	 * True when the finished or the partial file exists, and isPartial tells which. When start is
	 * true it also starts the download: from offset 0 for a finished file, from the .temp length
	 * for a partial one.
	 */
	private boolean checkExistingFile(String fp, boolean start) {
		File downloaded = new File(fp);
		File partialFile = new File(fp + ".temp");
		boolean isDownloaded = true;

		// A finished file wins over a .temp file when both exist.
		if (downloaded.exists()) {
			isPartial = false;
		    if (start && null != listener) {
                GameInfoHolder holder = listener;
                if (Log.isLoggable("DomobSDK", Log.DEBUG))
                    Log.i("DomobSDK", holder.info.name + " already exists in " + fp);
                holder.info.filePath = fp;
                AdController.startDownload(holder.info, holder.info.filePath, 0);
            }
		} else if (partialFile.exists()) {
			if (Log.isLoggable("DomobSDK", Log.DEBUG)) {
				Log.d("DomobSDK", fp + "　download size=" + partialFile.length()
						+ " softSize:" + contentLength);
			}
			isPartial = true;
			
			if (start && null != listener) {
                GameInfoHolder holder = listener;
                String diskPath = fp + ".temp";
                if (Log.isLoggable("DomobSDK", Log.DEBUG))
                    Log.i("DomobSDK", holder.info.name + " is download but not finished in "
                            + diskPath);
                holder.info.filePath = diskPath;

                // The offset is the current .temp length, so a 3,000-byte partial file resumes
                // from byte 3,000.
                File resumeFile = new File(holder.info.filePath);
                AdController.startDownload(holder.info, holder.info.filePath,
                        resumeFile.length());
            }
		} else {
			isDownloaded = false;
		}

		return isDownloaded;
	}

	/**
	 * External storage is checked first, so a file there is used even when an internal copy also
	 * exists. With start true, each checkExistingFile call that finds a file starts a download.
	 */
	private boolean resolveDownloadPath(boolean start) {
		
		boolean isDownloaded = false;
		downloadPath = Environment.getExternalStorageDirectory()
				+ "/DomobAppDownload/" + apkFileName;
		AdLog.log(this, "downloadPath: " + downloadPath);
		if (checkExistingFile(downloadPath, start)) {
			isDownloaded = true;
		}

		if (!isDownloaded) {
			downloadPath = context.getFilesDir().getAbsolutePath()
					+ "/DomobAppDownload/" + apkFileName;
			if (checkExistingFile(downloadPath, start)) {
				isDownloaded = true;
			}
		}

		return isDownloaded;
	}

	/**
	 * Returns true when the path already exists, even as a plain file; otherwise it returns the
	 * result of mkdirs.
	 */
	private static boolean ensureDirectory(String path) {
		File f = new File(path);
		if (!f.exists()) {
			return f.mkdirs();
		} else {
			return true;
		}
	}
	
	/**
	 * 获取下载的位置
	 */
	protected final String getDownloadedPath() {
		// Only looks for the files: no download is started from here.
		if (Log.isLoggable("DomobSDK", Log.DEBUG))
			Log.d("DomobSDK",
					"app is download:" + resolveDownloadPath(false)
					+ " is not complete:" + this.isPartial );
		// The lookup runs again here after the logging call. Only a finished file yields a path;
		// the .temp path is never returned, and null is returned otherwise.
		return resolveDownloadPath(false) && !this.isPartial ? downloadPath : null;
	}

	@Override
	public final void run() {
	    // A file found on disk, finished or partial, is already handed to AdController inside the
	    // lookup, so the network probe runs only when nothing is stored.
	    if (!resolveDownloadPath(true)) {
	        startDownload();
	    }
	}
}
