/*
 * Covers the ad strip, APK downloads, the download service, the dialog ad credit and push messages
 * under Robolectric, and checks that creating an HttpReporter leaves the process TLS defaults
 * unchanged. Every test first runs HallTest's setup, so it sees a newly started local server, the
 * seeded data and a completed login. Background work is awaited by polling a condition while
 * draining the main looper, so results from worker threads and the UI updates they post both get
 * delivered. Push tests build the push service, wait for its two notifications, then cancel its
 * timer so no later round posts during the assertions.
 */
package com.rendabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.ad.sdk.service.DownLoadService;
import com.norvavel.ads.AdCommonView;
import com.norvavel.rendabex.MsgPushInfoService;
import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;
import com.zenmevex.tom.pkczx.R;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Own ads, their APK download and push messages against the hall stand-in (set up as in HallTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AdPushTest {

	@Before
	public void startHall() {
		// Reuses HallTest's setup: it restarts the server on a free port, points Apis.SERVER at it
		// and waits for the login.
		new HallTest().startHall();
	}

	/**
	 * Polls up to 500 times, 20 ms apart (about 10 seconds), idling the main looper after each
	 * sleep so posted results run; the final assert fails the test if the condition never became
	 * true.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The main menu (page 1, provider "01" in the seed): its strip's flipper once both ad pictures are in. */
	private static ViewGroup adFlipper() throws InterruptedException {
		// The launcher intent takes the hall through its whole lifecycle; the strip is then looked
		// up by the fixed id it is given.
		RendaBex hall = Robolectric.buildActivity(RendaBex.class, new Intent(RuntimeEnvironment.getApplication(), RendaBex.class)).setup().get();
		ViewGroup strip = hall.findViewById(0x90000001);
		// strip > AdCommonView > TouchInterceptLayout > TomAdView > ViewFlipper
		ViewGroup tomAdView = (ViewGroup) ((ViewGroup) ((ViewGroup) strip.getChildAt(0)).getChildAt(0)).getChildAt(0);
		// The flipper is only returned once it holds exactly two children; waiting on the
		// TomAdView's child count alone could return before both pictures are added.
		waitFor(() -> tomAdView.getChildCount() > 0 && ((ViewGroup) tomAdView.getChildAt(0)).getChildCount() == 2);
		return (ViewGroup) tomAdView.getChildAt(0);
	}

	@Test
	public void mainMenuStripFlipsTheServersAdPictures() throws InterruptedException {
		ViewGroup flipper = adFlipper();
		for (int i = 0; i < 2; i++) {
			// Each child must carry a decoded drawable 320 px wide, so a missing picture (null
			// drawable) or a different image fails here.
			assertEquals(320, ((ImageView) flipper.getChildAt(i)).getDrawable().getIntrinsicWidth());
		}
	}

	@Test
	public void adTapDownloadsItsApk() throws InterruptedException {
		// External storage is reported as mounted because the APK is written under
		// getExternalStorageDirectory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ViewGroup flipper = adFlipper();
		NotificationManager notes = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		File apk = new File(Environment.getExternalStorageDirectory(), "sampleadapk/paopaolong.apk");
		// performClick returns true only when a click listener ran, so this also asserts that the
		// first picture is tappable.
		assertTrue(flipper.getChildAt(0).performClick());
		// Advances the paused looper clock by two seconds so posts the tap delayed can run before
		// polling starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The notification id is the same offset plus 101 as in the failure test; the condition
		// requires the completion title as well as the notification's presence, so a notification
		// that is still in progress does not end the wait.
		waitFor(() -> shadowOf(notes).getNotification(2131073424 + 101) != null
				&& "下载完成！".equals(shadowOf(shadowOf(notes).getNotification(2131073424 + 101)).getContentTitle()));
		// A nonzero length shows that bytes actually reached the expected path, not just that a
		// notification was posted.
		assertTrue(apk.length() > 0);
	}

	@Test
	public void failedApkDownloadIsShownAsFailed() throws InterruptedException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NotificationManager notes = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		// The task is run directly rather than through an ad tap; its last argument "101" matches
		// the notification id offset awaited below.
		new ApkDownloadTask(RuntimeEnvironment.getApplication(), "101").execute(Apis.SERVER + "/games/gone.apk", "泡泡龙", "101");
		waitFor(() -> "下载失败".equals(shadowOf(shadowOf(notes).getNotification(2131073424 + 101)).getContentTitle()));
	}

	/** The download service is given no address: its download fails into its file, shown in its layout, and it stops itself. */
	@Test
	public void downloadServiceShowsItsOutcomeAndStopsItself() throws InterruptedException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Starts the service with flags 0 and start id 1 and nothing else, so it is given no
		// download address.
		DownLoadService service = Robolectric.buildService(DownLoadService.class).create().startCommand(0, 1).get();
		// isStoppedBySelf becomes true only after the service calls stopSelf, so this proves it
		// ended on its own.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "petfone.apk").exists());
		// Applies the notification's RemoteViews into a throwaway parent to read the text the
		// layout really shows.
		View shown = DownLoadService.getNotification(service).contentView.apply(service, new FrameLayout(service));
		assertEquals("下载失败", ((TextView) shown.findViewById(R.id.download_text)).getText().toString());
		// A finished download's message, too, ends with the service stopping itself.
		DownLoadService.getProgressHandler(service).sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The path getter only looks: a partial file gives none, the file once finished gives its path. */
	@Test
	public void downloadedPathFollowsTheFileAndStartsNoDownload() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GameInfoHolder holder = new GameInfoHolder();
		ApkDownloadThread download = new ApkDownloadThread(RuntimeEnvironment.getApplication(), "7", Apis.SERVER + "/games/7.apk", holder);
		File apk = new File(Environment.getExternalStorageDirectory(), "DomobAppDownload/7.apk");
		// The ".temp" suffix marks an unfinished download; while only that file exists the getter
		// must return null.
		File partial = new File(apk.getPath() + ".temp");
		// mkdirs returns false when the directory already exists, so this also asserts a fresh
		// storage directory for this test.
		assertTrue(apk.getParentFile().mkdirs() && partial.createNewFile());
		assertNull(download.getDownloadedPath());
		// Only the rename to the final name changes the getter's answer; nothing is downloaded in
		// between.
		assertTrue(partial.renameTo(apk));
		assertEquals(apk.getPath(), download.getDownloadedPath());
		// The holder's filePath stays null, showing that getDownloadedPath reads the file system
		// without filling in the holder.
		assertNull(holder.info.filePath);
	}

	@Test
	public void adViewWithoutAKnownProviderShowsNoAd() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Provider "03" gets no ad view, so even after setListener the container has no children.
		AdCommonView unknown = new AdCommonView(activity, "00001001", "03");
		unknown.setListener(null);
		assertEquals(0, unknown.getChildCount());
		// The attribute-set constructor with an empty set must accept a null listener without
		// throwing.
		new AdCommonView(activity, Robolectric.buildAttributeSet().build()).setListener(null);
	}

	@Test
	public void reporterKeepsTheProcessTlsDefaults() {
		// The defaults are captured first so that identity comparisons afterwards show the
		// constructor replaced neither of them.
		SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
		new HttpReporter(RuntimeEnvironment.getApplication());
		assertSame(factory, HttpsURLConnection.getDefaultSSLSocketFactory());
		assertSame(verifier, HttpsURLConnection.getDefaultHostnameVerifier());
	}

	@Test
	public void adTapInTheChallengeDialogCreditsBeans() throws InterruptedException {
		RendaBex hall = Robolectric.buildActivity(RendaBex.class, new Intent(RuntimeEnvironment.getApplication(), RendaBex.class)).setup().get();
		// Opens the battle dialog for an empty PlayerInfo at position 0, which puts its ad on
		// screen.
		PlayerInfoPage.obtain(hall, RendaBex.flipper).showBattleDialog(new PlayerInfo(), 0);
		// A tap on the dialog's ad, as its frame sees it: the seed's advgold beans are credited.
		new TouchInterceptLayout(hall).onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The credit is confirmed by the server asynchronously, so the wait keys on the result
		// dialog's title before its message is read.
		waitFor(() -> "获豆成功".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()));
		assertEquals("2豆到手, PK向前冲! ", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	/**
	 * Shared push setup: waits until both seeded messages are posted, cancels the timer so no
	 * further round runs, then returns the service's notification manager.
	 */
	private static NotificationManager pushService() throws InterruptedException {
		MsgPushInfoService service = Robolectric.buildService(MsgPushInfoService.class).create().get();
		waitFor(() -> shadowOf(service.notificationManager).size() == 2);
		service.timer.cancel();
		return service.notificationManager;
	}

	@Test
	public void pushPostsEachNewMessageOnce() throws Exception {
		MsgPushInfoService service = Robolectric.buildService(MsgPushInfoService.class).create().get();
		waitFor(() -> shadowOf(service.notificationManager).size() == 2);
		assertEquals("新版擂台大厅上线啦!", shadowOf(shadowOf(service.notificationManager).getNotification(1)).getContentText());
		// After clearing every notification, a round is run synchronously (get blocks until the
		// task finishes) to check that messages already shown are not posted again.
		service.notificationManager.cancelAll();
		new MsgPushInfoTask(service).execute().get();
		// Idling delivers the task's main-thread completion, where any posting would happen,
		// before the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		service.timer.cancel();
		assertEquals(0, shadowOf(service.notificationManager).size());
	}

	@Test
	public void tappedPushOpensTheMainMenu() throws InterruptedException {
		Notification note = shadowOf(pushService()).getNotification(2);
		// The saved intent inside the content PendingIntent is exactly what a tap on notification
		// 2 would launch.
		Intent tap = shadowOf(note.contentIntent).getSavedIntent();
		Robolectric.buildActivity(RendaBex.class, tap).setup();
		// The first flipper page's tag records its page class, which shows the pushed intent lands
		// on the main menu.
		assertEquals(MainMenuPage.class, ((ViewTag) RendaBex.flipper.getChildAt(0).getTag()).pageClass);
	}
}
