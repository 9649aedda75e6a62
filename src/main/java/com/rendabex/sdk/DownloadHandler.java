/*
 * Turns download status messages into updates of the download notification owned by a
 * DownLoadService, reading and writing that service's notification, views and intents through its
 * static accessors. A what of 0 means success, 1 means progress with the percentage in arg1, and 2
 * means failure; DownloadTask sends 0 and 2. Success, failure and any unknown code stop the
 * service, while progress leaves it running.
 */
package com.rendabex.sdk;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.norvavel.ad.sdk.service.DownLoadService;

public final class DownloadHandler extends Handler {

	private DownLoadService service;

	public DownloadHandler(DownLoadService downLoadService) {
		this.service = downLoadService;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		// On success, tapping the notification opens the downloaded file as an APK for
		// installation.
		case 0:
			// 创建点击安装的意图
			Uri uri = Uri.fromFile(DownLoadService.getDownloadFile(service));
			DownLoadService.setIntent(service, new Intent(Intent.ACTION_VIEW));
			DownLoadService.getIntent(service).setDataAndType(uri, "application/vnd.android.package-archive");
			DownLoadService.setContentIntent(service,
					PendingIntent.getActivity(service, 0, DownLoadService.getIntent(service), 0));
			// 使用默认提示音
			DownLoadService.getNotification(service).defaults = Notification.DEFAULT_SOUND;
			// 在通知上添加意图
			DownLoadService.getNotification(service).contentIntent = DownLoadService.getContentIntent(service);
			// 更新RemoteViews中的TextView控件上的内容
			DownLoadService.getNotification(service).contentView.setTextViewText(DownLoadService.getTextView(service)
					.getId(), "下载成功,点击安装。");
			// 更新RemoteViews中的ProgressBar控件状态
			DownLoadService.getNotification(service).contentView.setProgressBar(DownLoadService.getProgressBar(service)
					.getId(), 100, 100, false);
			// Every update uses notification id 18, so each notify replaces the same entry instead
			// of adding a new one.
			DownLoadService.getNotificationManager(service).notify(18,
					DownLoadService.getNotification(service));
			// 下载完成后停止服务
			service.stopSelf();
			break;
		case 1:
			// arg1 is drawn as the percent done against a maximum of 100, as a determinate bar.
			DownLoadService.getNotification(service).contentView.setProgressBar(DownLoadService.getProgressBar(service)
					.getId(), 100, message.arg1, false);
			DownLoadService.getNotification(service).contentView.setTextViewText(DownLoadService.getTextView(service)
					.getId(), "下载中" + message.arg1 + "%");
			DownLoadService.getNotificationManager(service).notify(18,
					DownLoadService.getNotification(service));
			break;
		case 2:
			// 下载失败时提示信息
			DownLoadService.getNotification(service).contentView.setTextViewText(DownLoadService.getTextView(service)
					.getId(), "下载失败");
			DownLoadService.getNotificationManager(service).notify(18,
					DownLoadService.getNotification(service));
			// 下载失败后停止服务
			service.stopSelf();
			break;
		default:
			// Unknown codes stop the service without updating the notification.
			service.stopSelf();
		}
	}
}
