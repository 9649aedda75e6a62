package com.rendabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.CpInvokeOnGameEnd;

import hallserver.HallServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The hall against the stand-in server (seed: stubs/hallserver/seed.txt, fresh for each test) on a
 * free port; the device logs in as the seed's user 00001001 (张三: 50 beans, 120 medals).
 */
@RunWith(RobolectricTestRunner.class)
public class HallTest {
	private static HallServer server;
	private RendaBex hall;
	private CpInvokeOnGameEnd round;

	@Before
	public void startHall() {
		if (server != null) {
			server.stop();
		}
		server = HallServer.start(0);
		Apis.SERVER = "http://127.0.0.1:" + server.getPort();
		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(phone).setDeviceId("860000000001001");
		Apis.getInstance().init(RuntimeEnvironment.getApplication());
		Apis.getInstance().awaitLogin();
		Apis.getInstance().setGameListener(callback -> round = callback);
	}

	/** Opens the hall as the launcher does and waits for the main menu's counts. */
	private MainMenuPage openHall() {
		hall = Robolectric.buildActivity(RendaBex.class, new Intent(RuntimeEnvironment.getApplication(), RendaBex.class)).setup().get();
		MainMenuPage menu = MainMenuPage.create2(hall, RendaBex.flipper);
		idle(() -> menu.itemClickEnabled);
		return menu;
	}

	private static void idle(BooleanSupplier done) {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			run();
		}
		run();
	}

	/** Runs the main looper; an ad strip that loaded no ad shows next on an empty flipper, which Robolectric's shadow divides by (#9's ads). */
	private static void run() {
		try {
			shadowOf(Looper.getMainLooper()).idle();
		} catch (ArithmeticException e) {
			run();
		}
	}

	/** The texts of a view tree, list rows included. */
	private static String text(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('|');
		} else if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				sb.append(text(list.getAdapter().getView(i, null, list)));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private static String page() {
		return text(RendaBex.flipper.getCurrentView());
	}

	private static View find(View view, String label) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(label)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the view that shows the label (or its nearest tappable parent), in a list row too, then waits for the next page or dialog. */
	private static void tap(String label) {
		View view = find(RendaBex.flipper.getCurrentView(), label);
		Dialog dialog = ShadowDialog.getLatestDialog();
		while (!view.hasOnClickListeners() && !(view.getParent() instanceof ListView)) {
			view = (View) view.getParent();
		}
		if (view.hasOnClickListeners()) {
			view.performClick();
		} else {
			ListView list = (ListView) view.getParent();
			list.performItemClick(view, list.indexOfChild(view), 0);
		}
		View before = RendaBex.flipper.getCurrentView();
		idle(() -> RendaBex.flipper.getCurrentView() != before || answered(dialog));
	}

	/** A dialog other than the given one and the progress dialogs is showing. */
	private static boolean answered(Dialog before) {
		Dialog latest = ShadowDialog.getLatestDialog();
		return latest != before && !(latest instanceof android.app.ProgressDialog);
	}

	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String dialog() {
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** Presses the latest dialog's button with that label and waits for what follows. */
	private static void press(String label) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int which = -3; which < 0; which++) {
			Button button = dialog.getButton(which);
			if (button != null && label.equals(button.getText().toString())) {
				button.performClick();
			}
		}
		View before = RendaBex.flipper == null ? null : RendaBex.flipper.getCurrentView();
		idle(() -> answered(dialog) || (before != null && RendaBex.flipper.getCurrentView() != before));
	}

	private static UserProfile me() {
		return Apis.getInstance().getUserService().fetchGameProfile();
	}

	@Test
	public void challengePagesShowTheServersBattles() {
		MainMenuPage menu = openHall();
		assertEquals("(2封战书)", menu.challengeCountView.getText().toString());
		assertEquals("(3个玩家)", menu.declareCountView.getText().toString());
		assertTrue(menu.profileView.getText().toString().contains("豆: 50"));
		tap("我要应战");
		// Name over declaration in each row, as the server lists the open battles.
		assertTrue(page(), page().endsWith("我要应战|本周擂主等你来挑战!|李四|敢来应战吗?|  应  战  |王五|来者不拒|  应  战  |"));
		tap("敢来应战吗");
		assertTrue(page(), page().contains("战书详情|李四 :|敢来应战吗?"));
		hall.onKeyDown(4, null);
		assertTrue(page().contains("李四|敢来应战吗?"));
		hall.onKeyDown(4, null);
		tap("我的战功");
		assertTrue(page(), page().contains("参与战局: 1战|获胜战局: 0战"));
		tap("战书 1");
		assertTrue(page(), page().contains("战功详情") && page().contains("李四") && page().contains("1700"));
		hall.onKeyDown(4, null);
		hall.onKeyDown(4, null);
		assertEquals("对战大厅", ((TextView) find(RendaBex.flipper.getCurrentView(), "对战大厅")).getText());
		hall.onKeyDown(4, null);
		assertTrue(hall.isFinishing());
	}

	@Test
	public void acceptingAChallengeStartsTheRoundAndUploadsItsScore() {
		openHall();
		tap("我要应战");
		tap("敢来应战吗");
		tap("马上应战");
		assertTrue(dialog(), dialog().contains("本战书3名玩家"));
		press("继续");
		idle(() -> round != null);
		round.submitScore(Robolectric.buildActivity(Activity.class).setup().get(), 3000, "");
		idle(() -> dialog().contains("应战成功"));
		assertTrue(dialog(), dialog().contains("张三:3000"));
		assertEquals(47, me().level);
		assertEquals(1, Apis.getInstance().getGamehallService().getGameRecords(1, 8).battles.size());
	}

	@Test
	public void challengesGoOutFromTheRankingAndTheWarDeclaration() {
		openHall();
		tap("排行榜");
		assertTrue(page(), page().contains("李四|2300|"));
		tap("挑  战");
		assertTrue(dialog(), dialog().contains("下战书"));
		press("继续");
		press("开始挑战");
		idle(() -> round != null);
		round.submitScore(Robolectric.buildActivity(Activity.class).setup().get(), 900, "");
		idle(() -> dialog().contains("挑战成功"));
		round = null;
		hall.onKeyDown(4, null);
		tap("下战书");
		((android.widget.CheckBox) find(RendaBex.flipper.getCurrentView(), android.widget.CheckBox.class)).setChecked(true);
		((ViewGroup) find(RendaBex.flipper.getCurrentView(), android.widget.EditText.class).getParent()).getChildAt(1).performClick();
		idle(() -> dialog().contains("下战书"));
		press("继续");
		press("开始挑战");
		idle(() -> round != null);
		assertEquals(3, Apis.getInstance().getGamehallService().getHallUser().battles.size());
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
