/*
 * Drives the hall activity end to end against a local HallServer that is restarted for every test
 * on a free port, with a fixed device id so the login resolves to a seeded user. Tests open the
 * hall, find views by the text they show and tap them, then poll the main looper until the flipper
 * shows another page or a new non-progress dialog appears. Assertions read flattened text of the
 * current page or the latest dialog and re-fetch the profile from the server to confirm changes.
 * The static server and RendaBex.flipper are shared by all helpers, so the hall must be opened
 * before any tap or page read. The game listener stores each started round in round, so a test can
 * submit a score the way a game would.
 */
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
	/**
	 * Static so the next setup, including the one AdPushTest runs through a new instance, can stop
	 * the previous test's server before starting another.
	 */
	private static HallServer server;
	private RendaBex hall;
	private CpInvokeOnGameEnd round;

	@Before
	public void startHall() {
		// Stops the previous server, so each test begins with a newly started one.
		if (server != null) {
			server.stop();
		}
		// Port 0 takes any free port; SERVER is then rewritten with the port actually bound.
		server = HallServer.start(0);
		Apis.SERVER = "http://127.0.0.1:" + server.getPort();
		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		// The device id is set before init so that the login init starts runs with it.
		shadowOf(phone).setDeviceId("860000000001001");
		Apis.getInstance().init(RuntimeEnvironment.getApplication());
		// Blocks until the login completes, so every test starts logged in.
		Apis.getInstance().awaitLogin();
		// Each started round hands its callback to round; tests poll for round != null to know a
		// round has begun.
		Apis.getInstance().setGameListener(callback -> round = callback);
	}

	/** Opens the hall as the launcher does and waits for the main menu's counts. */
	private MainMenuPage openHall() {
		hall = Robolectric.buildActivity(RendaBex.class, new Intent(RuntimeEnvironment.getApplication(), RendaBex.class)).setup().get();
		MainMenuPage menu = MainMenuPage.getInstance(hall, RendaBex.flipper);
		// itemClickEnabled serves as the signal that the menu's counts have arrived.
		idle(() -> menu.itemClickEnabled);
		return menu;
	}

	private static void idle(BooleanSupplier done) {
		// Up to 250 polls 20 ms apart, about 5 seconds; unlike AdPushTest.waitFor it never
		// asserts, so callers check the outcome themselves.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			run();
		}
		// One more drain after the loop runs work that was posted just as the condition became
		// true.
		run();
	}

	/** Runs the main looper. */
	private static void run() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of a view tree, list rows included. */
	private static String text(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView) {
			// Each TextView, including buttons, adds its text and a '|' separator, so a row with
			// the texts A and B flattens to "A|B|".
			sb.append(((TextView) view).getText()).append('|');
		} else if (view instanceof ListView) {
			ListView list = (ListView) view;
			// Rows are built from the adapter with getView, so every item is included, not only
			// the rows the list has laid out.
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
		// An exact match anywhere in the tree wins over a partial one: a search for "关注" would
		// partially match an earlier "取消关注", but the exact pass finds the real "关注" if it exists.
		View exact = find(view, label, true);
		return exact != null ? exact : find(view, label, false);
	}

	/** The first view that shows the label (exactly, or within its text). */
	private static View find(View view, String label, boolean exact) {
		// Text is trimmed, so padded labels such as "  应  战  " still match their trimmed form
		// exactly.
		String text = view instanceof TextView ? ((TextView) view).getText().toString().trim() : null;
		if (text != null && (exact ? text.equals(label) : text.contains(label))) {
			return view;
		}
		// Searches depth-first in child order and returns the first hit.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), label, exact);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the view that shows the label (or its nearest tappable parent), in a list row too, then waits for the next page or dialog. */
	private static void tap(String label) {
		View view = find(RendaBex.flipper.getCurrentView(), label);
		// The current dialog is taken before the tap, so the wait can tell a newly shown dialog
		// from the old one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Climbs to the nearest ancestor with a click listener, but stops at a ListView row, which
		// is tapped through the list's item click instead.
		while (!view.hasOnClickListeners() && !(view.getParent() instanceof ListView)) {
			view = (View) view.getParent();
		}
		if (view.hasOnClickListeners()) {
			view.performClick();
		} else {
			ListView list = (ListView) view.getParent();
			// indexOfChild gives the row's position among the list's children, which matches the
			// adapter position only while the list starts at its first item.
			list.performItemClick(view, list.indexOfChild(view), 0);
		}
		View before = RendaBex.flipper.getCurrentView();
		// Stops once another page is current or a new answer dialog shows; if neither happens the
		// wait simply times out and the caller's assertions decide.
		idle(() -> RendaBex.flipper.getCurrentView() != before || answered(dialog));
	}

	/** A dialog other than the given one and the progress dialogs is showing. */
	private static boolean answered(Dialog before) {
		Dialog latest = ShadowDialog.getLatestDialog();
		// Progress dialogs shown while requests run are ignored, so the wait continues until the
		// real answer dialog appears.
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
		// The decor view holds the dialog's title, message and buttons, so all of them end up in
		// the text.
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** Presses the latest dialog's button with that label and waits for what follows. */
	private static void press(String label) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Walks the three AlertDialog button constants, -3 (neutral), -2 (negative) and -1
		// (positive), and clicks every one whose label matches.
		for (int which = -3; which < 0; which++) {
			Button button = dialog.getButton(which);
			if (button != null && label.equals(button.getText().toString())) {
				button.performClick();
			}
		}
		// flipper may be null when no hall is open; then only a new dialog ends the wait.
		View before = RendaBex.flipper == null ? null : RendaBex.flipper.getCurrentView();
		idle(() -> answered(dialog) || (before != null && RendaBex.flipper.getCurrentView() != before));
	}

	private static UserProfile me() {
		// Fetches the profile from the server on every call, so assertions check stored state
		// rather than what a page shows.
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
		// Key code 4 is KEYCODE_BACK; each press leaves one page, and a press on the main menu
		// finishes the activity.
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
		// The score is submitted with a separate Activity standing for the game's screen.
		round.submitScore(Robolectric.buildActivity(Activity.class).setup().get(), 3000, "");
		idle(() -> dialog().contains("应战成功"));
		assertTrue(dialog(), dialog().contains("张三:3000"));
		// The seeded 50 beans drop to 47, so accepting the challenge cost 3 beans.
		assertEquals(47, me().beans);
		// One of the two open battles was accepted, so one remains in the list.
		assertEquals(1, Apis.getInstance().getGamehallService().getMorePkList(1, 8).battles.size());
	}

	/** Restarts the stand-in on the seed as edit changes it. */
	private static void reseed(java.util.function.UnaryOperator<String> edit) throws java.io.IOException {
		server.stop();
		// The seed path is relative to the working directory; the edited copy goes to a temporary
		// file.
		java.nio.file.Path seed = java.nio.file.Files.createTempFile("seed", ".txt");
		java.nio.file.Files.writeString(seed, edit.apply(java.nio.file.Files.readString(java.nio.file.Path.of("stubs/hallserver/seed.txt"))));
		// The restart binds a new port, so SERVER is rewritten again.
		server = HallServer.start(0, seed.toString());
		Apis.SERVER = "http://127.0.0.1:" + server.getPort();
	}

	@Test
	public void challengesGoOutFromTheRankingAndTheWarDeclaration() throws java.io.IOException {
		// Battles end at once, so the declarer's score alone settles one.
		reseed(seed -> seed + "config|battlehours=0\n");
		openHall();
		tap("排行榜");
		assertTrue(page(), page().contains("李四|2300|"));
		tap("挑  战");
		// Captures the promised medal count from the dialog so the reward can be checked against
		// it.
		java.util.regex.Matcher promise = java.util.regex.Pattern.compile("打败\\d+名玩家, 赢(\\d+)块金牌").matcher(dialog());
		assertTrue(dialog(), promise.find());
		press("继续");
		press("开始挑战");
		idle(() -> round != null);
		round.submitScore(Robolectric.buildActivity(Activity.class).setup().get(), 900, "");
		idle(() -> dialog().contains("挑战成功"));
		// The winner gets what the dialog promised.
		assertEquals(120 + Integer.parseInt(promise.group(1)), me().medals);
		// Cleared so the next wait only ends on the round the declaration starts.
		round = null;
		hall.onKeyDown(4, null);
		tap("下战书");
		((android.widget.CheckBox) find(RendaBex.flipper.getCurrentView(), android.widget.CheckBox.class)).setChecked(true);
		android.widget.EditText talk = (android.widget.EditText) find(RendaBex.flipper.getCurrentView(), android.widget.EditText.class);
		talk.setText("你 & 我, 一决高下!");
		((ViewGroup) talk.getParent()).getChildAt(1).performClick();
		idle(() -> dialog().contains("下战书"));
		press("继续");
		press("开始挑战");
		idle(() -> round != null);
		java.util.List<?> battles = Apis.getInstance().getGamehallService().getBattleList().battles;
		assertEquals(3, battles.size());
		assertTrue(battles.stream().anyMatch(battle -> "你 & 我, 一决高下!".equals(((PlayerInfo) battle).talk)));
	}
	@Test
	public void profileEditAndFollowAreReadBack() {
		openHall();
		tap("个人资料");
		assertTrue(page(), page().contains("张三") && page().contains("13800000001"));
		tap("修  改");
		((android.widget.EditText) find(RendaBex.flipper.getCurrentView(), android.widget.EditText.class)).setText("三哥&<弟>");
		tap("修  改");
		assertEquals("三哥&<弟>", me().userName);
		hall.onKeyDown(4, null);
		tap("下战书");
		tap("李四");
		tap("取消关注");
		// The page is reloaded after the unfollow, so the wait lasts until the unfollow label is
		// gone.
		idle(() -> find(RendaBex.flipper.getCurrentView(), "取消关注") == null);
		tap("关注");
		idle(() -> find(RendaBex.flipper.getCurrentView(), "取消关注") != null);
		// The entry is re-read from the server, so followed reflects stored state rather than the
		// button text.
		UserProfile li = (UserProfile) Apis.getInstance().getGamehallService().getMorePkList(0, 7).items.get(0);
		assertTrue(li.userName + " followed", li.followed);
	}

	@Test
	public void prizesAreDrawnRedeemedAndListed() {
		openHall();
		tap("奖品专区");
		assertTrue(page(), page().contains("张三: 120 块金牌") && page().contains("平板电脑"));
		tap("抽 奖");
		press("继续");
		assertTrue(dialog(), dialog().contains("2026-12-20 20:00"));
		// 120 medals drop to 110, so one draw cost 10.
		assertEquals(110, me().medals);
		tap("兑 奖");
		press("继续");
		// 110 drop to 10, so redeeming cost 100.
		assertEquals(10, me().medals);
		tap("第12期我的抽奖券");
		assertTrue(dialog(), dialog().contains("900005"));
		tap("查看详情");
		assertTrue(dialog(), dialog().contains("邮乐卡50元"));
		tap("第11期中奖名单");
		assertTrue(page(), page().contains("MP4播放器") && page().contains("900002"));
	}

	@Test
	public void cardExchangeAndPasswordRecovery() {
		openHall();
		tap("奖品专区");
		tap("兑 换");
		assertTrue(page(), page().contains("邮乐卡余额:25.0元") && page().contains("剩余金牌数:120"));
		((android.widget.EditText) find(RendaBex.flipper.getCurrentView(), android.widget.EditText.class)).setText("20");
		tap("兑换");
		press("确定");
		// Exchanging 20 medals takes them from 120 to 100 and raises the card balance from 25.0 to
		// 27.0.
		assertTrue(page(), page().contains("邮乐卡余额:27.0元") && page().contains("剩余金牌数:100"));
		tap("取回邮乐卡密码");
		idle(() -> dialog().contains("密码找回成功"));
		assertTrue(dialog(), dialog().contains("密码找回成功"));
	}

	@Test
	public void announcementsListDeleteAndDetail() {
		openHall();
		tap("公  告");
		assertTrue(page(), page().contains("【中奖信息】|恭喜李四抽中第11期金牌大奖MP4播放器!|【公告信息】"));
		tap("恭喜李四");
		assertTrue(page(), page().contains("公告详情"));
		hall.onKeyDown(4, null);
		// Options menu item 1 leads to a list whose rows carry check boxes.
		shadowOf(hall).clickMenuItem(1);
		ListView list = (ListView) find(RendaBex.flipper.getCurrentView(), ListView.class);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			((android.widget.CheckBox) find(list.getAdapter().getView(i, null, list), android.widget.CheckBox.class)).setChecked(true);
		}
		tap("删除");
		assertEquals(0, ((ListView) find(RendaBex.flipper.getCurrentView(), ListView.class)).getAdapter().getCount());
	}

	@Test
	public void bindingGameListAndTheUnlinkedPages() {
		MainMenuPage menu = openHall();
		tap("绑定手机");
		assertTrue(dialog(), dialog().contains("免费绑定"));
		// The SMS billing stand-in answers unpaid: nothing is bound.
		press("继续");
		assertEquals("13800000001", me().phone);
		tap("更多游戏");
		assertTrue(page(), page().contains("共有游戏(3款)") && page().contains("泡泡龙|下载次数: 3400"));
		tap("下  载");
		assertTrue(dialog(), ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).getText().equals("下载"));
		// These pages have no link in the menu, so showPage opens each one directly; each must
		// render some text.
		Class<?>[] pages = { PaymentPage.class, PlayerPage.class, DeveloperPage.class, RechargePage.class };
		for (Class<?> page : pages) {
			menu.showPage(page, true, null);
			assertTrue(page().length() > 0);
		}
	}

	@Test
	public void menuAndBackKeysWhileTheHallStillLoads() {
		// The hall opened after a single play shows no page until its load task is done.
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(task -> { });
		hall = Robolectric.buildActivity(RendaBex.class, new Intent(RuntimeEnvironment.getApplication(), RendaBex.class).putExtra("isFromSingleScore", true)).setup().get();
		assertEquals(0, RendaBex.flipper.getChildCount());
		// The options menu and the back key must both work with no page showing, and back finishes
		// the activity.
		hall.openOptionsMenu();
		hall.onKeyDown(4, null);
		assertTrue(hall.isFinishing());
	}

	@Test
	public void aReplyThatIsNotXmlLeavesThePageWithAMessage() {
		openHall();
		String before = page();
		// Appending a path sends every later request to an address whose reply is not the expected
		// XML.
		Apis.SERVER += "/missing";
		tap("我的战功");
		assertEquals(before, page());
		assertEquals("获取战功信息失败, 请重试!", ShadowToast.getTextOfLatestToast());
		// The prize page opens without the period's prizes.
		tap("奖品专区");
		assertTrue(page(), page().contains("奖品专区|张三: 120 块金牌") && !page().contains("抽 奖"));
	}

	@Test
	public void anOlderClientIsOfferedTheUpdateAndNoPastPeriodListsEmpty() throws java.io.IOException {
		// Drops every line starting with "period|" and sets sdkvsn to 9.0, so the hall offers the
		// update and no past period exists.
		reseed(seed -> seed.replaceAll("(?m)^period\\|.*$", "") + "config|sdkvsn=9.0\n");
		openHall();
		assertTrue(dialog(), dialog().contains("擂台大厅新版上线了"));
		press("取消");
		tap("奖品专区");
		tap("第11期中奖名单");
		assertTrue(page(), page().contains("中奖名单|上期中奖号码如下:|"));
	}

	@Test
	public void openedPushMessageAndLaunchedPushedAppAreReported() {
		com.norvavel.rendabex.MsgPushInfoService push = Robolectric.buildService(com.norvavel.rendabex.MsgPushInfoService.class).create().get();
		idle(() -> shadowOf(push.notificationManager).size() == 2);
		push.timer.cancel();
		Robolectric.buildActivity(RendaBex.class, shadowOf(shadowOf(push.notificationManager).getNotification(2).contentIntent).getSavedIntent()).setup();
		// records("cmd") holds each reported cmd request's fields; opening the pushed intent must
		// report exactly one.
		idle(() -> server.records("cmd").size() == 1);
		assertEquals("{uid=00001001, cmdcode=2}", server.records("cmd").get(0).toString());
		// A broadcast carrying a package name is reported with that name as its cmdcode.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.norvavel.rendabex.Notify2RendaBex").putExtra("packagename", "com.example.pushed"));
		idle(() -> server.records("cmd").size() == 2);
		assertEquals("{uid=00001001, cmdcode=com.example.pushed}", server.records("cmd").get(1).toString());
	}

	@Test
	public void refusedRequestReportsItsMessage() {
		// An empty first argument and the prize id "999" make the server refuse, and its message
		// is passed through.
		GoldCouponRequest draw = Apis.getInstance().getGamehallService().submitPrize("", "999", 0, 1);
		assertFalse(draw.isSuccess());
		assertEquals("奖品不存在", draw.getErrorMessage());
	}

	@Test
	public void aReplyLaidOutWithLineBreaksAndACommentIsRead() throws NetworkException {
		UserInfoRequest reply = new UserInfoRequest();
		// Line breaks, indentation and an XML comment between elements must not disturb parsing.
		reply.parseResponse(new java.io.ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xml>\n  <st>0</st>\n"
				+ "  <!-- the caller -->\n  <userinfo>\n    <un>张三</un>\n    <ug>50</ug>\n  </userinfo>\n</xml>\n").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
		assertTrue(reply.isSuccess());
		assertEquals("张三", reply.userInfo.userName);
		assertEquals(50, reply.userInfo.beans);
	}

	@Test
	public void freePlaysEndAtTheActivationThatStaysUnpaid() {
		// A one-element array serves as a counter the lambda can change.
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
		// Pressing the negative "继续" button asks for the SMS activation, which stays unpaid.
		activation.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Apis.getInstance().getGamehallService().startSingleGame(game);
		// The count stays at 3, so plays beyond the free ones still start no round after the
		// unpaid activation.
		assertEquals(3, rounds[0]);
	}
}
