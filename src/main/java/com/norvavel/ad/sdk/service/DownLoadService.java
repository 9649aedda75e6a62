package com.norvavel.ad.sdk.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.rendabex.sdk.DownloadHandler;
import com.rendabex.sdk.DownloadTask;
import com.zenmevex.tom.pkczx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载服务类
 * 
 * 
 */
public class DownLoadService extends Service {

	/** 待下载文件 */
	private File apkFile=null;
	public static File getDownloadFile(DownLoadService downLoadService) {
		return downLoadService.apkFile;
	}

	/** 下载使用的 Intent */
	private Intent intent = null;
	public static Intent getIntent(DownLoadService downLoadService) {
		return downLoadService.intent;
	}

	public static void setIntent(DownLoadService downLoadService,
			Intent intent) {
		downLoadService.intent = intent;
	}

	/**
	 * 点击通知时使用的 PendingIntent
	 */
	private PendingIntent contentIntent = null;
	public static PendingIntent getContentIntent(DownLoadService downLoadService) {
		return downLoadService.contentIntent;
	}

	public static void setContentIntent(DownLoadService downLoadService,
			PendingIntent contentIntent) {
		downLoadService.contentIntent = contentIntent;
	}

	/** 通知栏消息 */
    private NotificationManager notificationManager = null;
	public static NotificationManager getNotificationManager(DownLoadService downLoadService) {
		return downLoadService.notificationManager;
	}

	private Notification notification = null;
	public static Notification getNotification(DownLoadService downLoadService) {
		return downLoadService.notification;
	}

	/**下载进度条*/
	private ProgressBar progressBar = null;
	public static ProgressBar getProgressBar(DownLoadService downLoadService) {
		return downLoadService.progressBar;
	}

	/**文本信息对象，与进度条属于一对*/
	private TextView textView = null;
	public static TextView getTextView(DownLoadService downLoadService) {
		return downLoadService.textView;
	}

	/** 下载地址 */
	public String downloadUrl = "";
	/**
	 * 消息处理
	 * 更新通知状态，包括进度条 */
	private Handler progressHandler = new DownloadHandler(this
			);

	public static Handler getProgressHandler(DownLoadService downLoadService) {
		return downLoadService.progressHandler;
	}
	/**
	 * 下载文件
	 * 
	 * @return 已下载的字节数
	 */
	public final long downloadFile(String address, File file) {
		URL url = null;// 提供对 URL 资源的访问
		HttpURLConnection urlConn = null;// 一个 URLConnection，它提供某些特定于
										// HTTP 请求的功能。
		InputStream inputStream = null;// 字节输入流
		FileOutputStream fos = null; // 文件输出流
		long filesize = 0;
		try {
			url = new URL(address);
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setRequestProperty("User-Agent", "PacificHttpClient");
			urlConn.setConnectTimeout(10 * 1000);// 设定链接等待时间，单位是毫秒
			urlConn.setReadTimeout(20 * 1000);// 设置读取数据超时，单位是毫秒
			// 获取下载文件总大小
			int fileTotalSize = urlConn.getContentLength();
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("conection net 404\uff01");// 链接404，抛出错误
			}
			// 获取文件输入流
			inputStream = urlConn.getInputStream();
			// FileOutputStream(String filePath);在指定的路径filePath上创建文件输出流
			fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int numread = 0;
			int cursize = 0;
			// inputStream.read(buf) == -1说明读取完了
			while ((numread = inputStream.read(buf)) != -1) {
				fos.write(buf, 0, numread);
				filesize += numread;
				int progress = (int) (100 * filesize / fileTotalSize);
				//更新进度条
					if (cursize == 0 || progress - cursize > 10)
						{
						cursize += 10;
						Message message = progressHandler.obtainMessage();
						message.what = 1;
						message.arg1 = cursize;
						progressHandler.sendMessage(message);
						}
				// 休眠块
				Thread.sleep(100); // 100毫秒执行一次
			}
		} catch (Exception e) {			
			e.printStackTrace();
			throw rethrow(e);
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
			// 关闭流失败时将异常原样抛出
			try {
				if (inputStream != null) {
					inputStream.close();
				}

				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				throw rethrow(e);
			}
		}
		return filesize;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {

		downloadUrl = "";
		String apkFileName = "petfone.apk";
		apkFile = new File(Environment.getExternalStorageDirectory(), apkFileName);
		// 构造文件对象

		// 获得通知管理对象
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = android.R.drawable.ic_lock_idle_lock; // 系统自带图标,软件图标
		// 创建intent与PendingIntent，作用是点该通知转向另一个Activity
		contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);

	
		LinearLayout layout = new LinearLayout(getApplicationContext());
		//创造进度条和文本信息对象
		progressBar = new ProgressBar(getApplicationContext());
		progressBar.setId(R.id.download_progress);
		textView = new TextView(getApplicationContext());
		textView.setId(R.id.download_text);
		//安置进度条和文本对象到布局里面
		layout.addView(progressBar);
		layout.addView(textView);
		// 用布局layout设置当前通知的布局
		notification.contentView = new RemoteViews(this.getPackageName(),
				R.layout.download_notification);
		//设置进度条最大值为100，当前进度为0
		notification.contentView.setProgressBar(progressBar.getId(), 100, 0,
				false);
		
		notification.contentIntent = contentIntent;

		// 开线程
		new Thread(new DownloadTask(this)).start();//线程用来下载文件
		super.onStart(intent, startId);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
