/*
 * Holds one process-wide facade. init reads the asset properties, picks the server address, builds
 * the user, hall and charge services, and starts the login on a background looper thread. The
 * latch counts down when that login ends, whether it succeeded or threw, so awaitLogin returns
 * once the login is over or its timeout passes. Static fields carry the current user, the
 * free-play default, the open id and the server address for the rest of the SDK.
 */
package com.norvavel.rendabex.apis;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.norvavel.rendabex.MsgPushInfoService;
import com.rendabex.sdk.GameHallServiceImpl;
import com.rendabex.sdk.SdkVersion;
import com.rendabex.sdk.ServerApi;
import com.rendabex.sdk.UserProfile;

import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The hall's facade: one instance that the game, the hall activity and the push service reach.
 * init(Context) builds the services once and logs in on a thread of its own; hall tasks call
 * awaitLogin() before their requests, so these carry the uid, fee table and hall config.
 */
public final class Apis {

	/**
	 * Built eagerly when the class loads; getInstance always returns this one object.
	 */
	private static final Apis instance = new Apis();

	/** The current user, replaced by every reply that carries a userinfo block. */
	public static UserProfile MYSELF = new UserProfile();

	/** Free single plays when the server names none (-1 would make the game free). */
	public static int mFreeCount = 3;

	public static String OPEN_ID = "";

	/**
	 * The hall server's address (scheme, host, port), from tompkgameserver in
	 * assets/tompkgame.properties unless set before init.
	 */
	public static String SERVER;

	private RendaBexListener gameListener;
	private GameHallService gamehallService;
	private ChargeService chargeService;
	public ServerApi userService;
	public Context appContext;
	/**
	 * Counted down once, in the login runnable's finally block, and never reset, so awaitLogin
	 * calls made after the login has ended return at once.
	 */
	private final CountDownLatch loggedIn = new CountDownLatch(1);

	public static Apis getInstance() {
		return instance;
	}

	public static String getSDKVersion() {
		return SdkVersion.version;
	}

	/** Reads the settings, builds the services and starts the login, once. */
	public synchronized void init(Context context) {
		// A non-null context marks init as done, so a second call, even with another context,
		// changes nothing.
		if (appContext != null) {
			return;
		}
		appContext = context;
		Properties p = new Properties();
		// A missing or unreadable file is only logged; every setting then falls back to its
		// default below.
		try {
			p.load(context.getAssets().open("tompkgame.properties"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (SERVER == null) {
			SERVER = p.getProperty("tompkgameserver", "http://127.0.0.1:8080");
		}
		final String cpId = p.getProperty("tompkgamecpid", "00");
		final String gameId = p.getProperty("tompkgamegameid", "1");
		final String channelId = p.getProperty("tompkgamechannelid", "00");
		final String version = p.getProperty("tompkgameversion", "3");
		userService = new ServerApi(context);
		gamehallService = new GameHallServiceImpl(context);
		chargeService = new ChargeService();
		// The login may toast or show the offline dialog, so it runs on a thread with a looper.
		HandlerThread thread = new HandlerThread("rendabex-login");
		thread.start();
		new Handler(thread.getLooper()).post(new Runnable() {
			public void run() {
				try {
					userService.login(appContext, cpId, gameId, channelId, version, true);
					String uid = userService.getUid();
					// An empty or blank uid means the login did not succeed: no sync, no welcome
					// and no push service.
					if (uid != null && uid.trim().length() > 0) {
						userService.syncGamehallData();
						userService.fetchWelcome();
						// Logged in: the push service polls for messages from now on.
						appContext.startService(new Intent(appContext, MsgPushInfoService.class));
					}
				} finally {
					// In finally so waiters are released even when the login throws.
					loggedIn.countDown();
				}
			}
		});
	}

	/** Waits (at most 30 s) until the login that init started has ended. */
	public void awaitLogin() {
		try {
			// The boolean result is ignored: after 30 s the caller goes on as if logged in; an
			// interrupt restores the flag and returns at once.
			loggedIn.await(30, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public Context getContext() {
		return appContext;
	}

	public RendaBexListener getGameListener() {
		return gameListener;
	}

	public void setGameListener(RendaBexListener listener) {
		gameListener = listener;
	}

	public GameHallService getGamehallService() {
		return gamehallService;
	}

	public ServerApi getUserService() {
		return userService;
	}

	public ChargeService getChargeService() {
		return chargeService;
	}
}
