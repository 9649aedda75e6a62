/*
 * Downloads the service's downloadUrl into its download file, creating the file first if it does
 * not exist. The outcome goes to the service's progress handler as what 0 on success, or what 2
 * after any exception.
 */
package com.rendabex.sdk;

import android.os.Message;

import com.norvavel.ad.sdk.service.DownLoadService;

public final class DownloadTask implements Runnable {
	
	private DownLoadService service;
	private Message message;
	
	public DownloadTask(DownLoadService downLoadService){
		this.service = downLoadService;
		// The Message is obtained once, here, so every run of this task sends this same object.
		message = DownLoadService.getProgressHandler(service).obtainMessage();
	}

	@Override
	public final void run() {
		
		try {
			if (!(DownLoadService.getDownloadFile(service).exists()))
				DownLoadService.getDownloadFile(service).createNewFile();

			long downloadedBytes = service.downloadFile(service.downloadUrl, DownLoadService.getDownloadFile(service));

			// A result of zero or less sends nothing, so in that case the handler gets neither a
			// success nor a failure message.
			if (downloadedBytes > 0L) {
				message.what = 0;
				DownLoadService.getProgressHandler(service).sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.what = 2;
			DownLoadService.getProgressHandler(service).sendMessage(message);
		}
	}
}
