package com.rendabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

import hallserver.HallServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The hall against the stand-in server (seed: stubs/hallserver/seed.txt) on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class HallTest {
	private static HallServer server;

	@Before
	public void startHall() {
		if (server == null) {
			server = HallServer.start(0);
			Apis.SERVER = "http://127.0.0.1:" + server.getPort();
		}
		Apis.getInstance().init(RuntimeEnvironment.getApplication());
		Apis.getInstance().awaitLogin();
	}

	@Test
	public void mainMenuShowsTheServersCounts() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RendaBex.class);
		RendaBex hall = Robolectric.buildActivity(RendaBex.class, intent).setup().get();
		MainMenuPage menu = MainMenuPage.create2(hall, RendaBex.flipper);
		for (int i = 0; i < 500 && !menu.itemClickEnabled; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One open battle the new user may accept; the four seeded players besides the user.
		assertEquals("(1封战书)", menu.challengeCountView.getText().toString());
		assertEquals("(4个玩家)", menu.declareCountView.getText().toString());
		assertTrue(menu.profileView.getText().toString().contains("豆: 20"));
	}

	@Test
	public void profileUpdateIsReadBack() {
		ServerApi users = Apis.getInstance().getUserService();
		UserProfile profile = users.fetchGameProfile();
		profile.address = "新名字";
		profile.city = "广州";
		assertTrue(users.loginWithProfile(profile));
		UserProfile again = users.fetchGameProfile();
		assertEquals("新名字", again.address);
		assertEquals("广州", again.city);
	}

	@Test
	public void refusedRequestReportsItsMessage() {
		GoldCouponRequest draw = Apis.getInstance().getGamehallService().getPageData("", "999", 0, 1);
		assertFalse(draw.isSuccess());
		assertEquals("奖品不存在", draw.getErrorMessage());
	}

	@Test
	public void freePlaysEndAtTheActivationThatStaysUnpaid() {
		int[] rounds = { 0 };
		Apis.getInstance().setGameListener(callback -> rounds[0]++);
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		for (int i = 0; i < 4; i++) {
			Apis.getInstance().getGamehallService().startSingleGame(game);
		}
		// The seed's fac gives three free plays; the fourth asks for activation by SMS.
		assertEquals(3, rounds[0]);
		AlertDialog activation = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("继续", activation.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		activation.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Apis.getInstance().getGamehallService().startSingleGame(game);
		assertEquals(3, rounds[0]);
	}
}
