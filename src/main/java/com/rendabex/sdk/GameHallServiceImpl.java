/*
 * Implements the game hall service. Every server call builds a request object, posts it as XML to
 * the one op.jsp endpoint through HallHttpConnector, and returns that same object, whose fields
 * are then read as the reply. UI flows wrap such work in showProgressTask, which runs a Task in a
 * ServiceAsyncTask behind a ProgressDialog and hands the result to a ResultCallback. Accepting a
 * challenge runs in two stages: acceptChallenge sends a cost check, PreChallengeResultCallback may
 * show a recharge dialog, then startChallenge submits and ChallengeResultCallback starts the game.
 * Shared state is the lazily created hall config, the message list and the weekly prize cached by
 * getMainInfo.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.os.Looper;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ads.AdCommonView;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.GameHallService;

import java.util.List;

public final class GameHallServiceImpl implements GameHallService {
	/**
	 * Created on the first getHallConfig call and never reassigned afterwards, so every later
	 * caller gets the same instance.
	 */
	private GameHallConfig hallConfig;
	/**
	 * Created once in the constructor and returned as is by getMessageList; nothing here replaces
	 * it.
	 */
	private MessageList messageList;
	/**
	 * Null until getMainInfo succeeds; after that it holds the prizeInfo from the latest main-page
	 * reply.
	 */
	private String weeklyPrize;
	/**
	 * Used for every HTTP send and for the "rendabex" SharedPreferences that track free plays and
	 * activation.
	 */
	final Context context;

	/**
	 * 构造函数
	 * @param context 存储上下文
	 */
	public GameHallServiceImpl(final Context context) {
		this.context = context;
		this.messageList = new MessageList();
	}

	/**
	 * 提交预应战请求，返回提交后的结果请求
	 * @param cmd 指令代码
	 * @return 返回提交后的结果
	 */
	final CmdCostRequest submitPreChallenge(int cmd, int count) {
		// The request doubles as the reply holder: the send fills it, and the caller reads the
		// outcome from this same instance.
		final CmdCostRequest request = new CmdCostRequest(cmd, count);
		try {
			HallHttpConnector.getInstance()
					.sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", request);
		} catch (final NetworkException e) {
			Log.w("gamehallserviceImpl_submitchallengeresult", e.toString());
			// A network error is logged and passed to markFailed(false). The request is still
			// returned, never null, so callers check its isSuccess().
			request.markFailed(false);
		}

		return request;
	}

	/**
	 * 提交应战请求，返回服务器的应答。
	 */
	BattleApplyRequest submitChallenge(String bid, String bbid, String opponentUid, int from) {
		// Unlike submitPreChallenge, a network error is only logged here. The request is still
		// returned, so callers judge the outcome from its own fields.
		final BattleApplyRequest request = new BattleApplyRequest(bid, bbid, opponentUid, from);
		try {
			HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", request);
		} catch (final NetworkException e) {
			Log.w("rendabex", e.toString());
		}
        return request;
	}

	/**
	 * 提交群体战斗。
	 * @param players 参战玩家的ID列表
	 * @param from 来源代码
	 * @return 返回提交战斗后的结果。
	 */
	ErrorMessages submitGroupChallenge(String[] players, String declaration, int from) {
		
		final ErrorMessages result = new ErrorMessages();
		
		// Fixed "1" for the first two fields and an empty fourth field. The cost is charge config
		// key 2 turned into a string, the same key that showBattleDialog reads as the beans needed
		// for PK.
		final SubmitBattleRequest request = new SubmitBattleRequest("1", "1", Apis.getInstance().getChargeService().getConfigValue(2) + "", "", players, declaration, from);
		try {
			HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", request);
		} catch (final NetworkException e) {
			Log.w("gamehallserviceImpl_submitchallengeresult", e.toString());
			result.ok = false;
		}
		
		// Copies the reply fields into ErrorMessages after the send, including when the send
		// threw. ok and detail come from the request's own success state and error message.
		result.profile = request.userInfo;
		result.battleId = request.battleId;
		result.result = request.resultCode;
		result.ok = request.isSuccess();
		result.detail = request.getErrorMessage();
		
		return result;
	}
	
	/**
	 * 启动游戏
	 */
	final void startGame() {
		// The game listener gets a ScoreSubmitForwarder bound to this service; every start path in
		// startSingleGame ends here.
		Apis.getInstance().getGameListener().onStartGame(new ScoreSubmitForwarder(this));
	}

	/**
	 * 显示传积分的进度，可取消
	 */
	final void uploadPoints(Activity activity, int points, String couponId) {
		// Cancelable, so the user may back out of the upload. The task and the result callback
		// both carry points and couponId.
		showProgressTask(activity, "歇一歇，我们帮您传积分...", new OfflineScoreUploadTask(this, points, couponId, activity), new ScoreSubmitResultCallback(this, activity, points, couponId), true);
	}

	/**
	 * 应战成功时关闭当前页面并开始游戏，否则提示错误信息
	 */
	final void handleChallengeAccepted(Activity activity, BattleApplyRequest request, String bbid) {
		// Same steps as ChallengeResultCallback's success path, except that the bbid comes from
		// the caller rather than from request.resultBbid.
		if (request.isSuccess()) {
			activity.finish();
			Apis.getInstance().getGameListener().onStartGame(new ScoreSubmitHandler(this, request, bbid));
		} else {
			Toast.makeText(activity, request.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 关闭当前页面，通知回调后开始游戏
	 */
	final void startBattle(Activity activity, String bid, ConfirmCallback callback) {
		// The order is fixed: the page closes, then the callback is told, and only then does the
		// game start with a ScoreSubmitListener bound to the battle id.
		activity.finish();
		callback.onConfirm();
		Apis.getInstance().getGameListener().onStartGame(new ScoreSubmitListener(this, bid, activity));
	}

	/**
	 * 显示只有“继续”按钮的提示框
	 */
	final void showNotice(Activity activity, String title, String message) {
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setTitle(title);
		dialog.setMessage(message);
		// AlertDialog buttons dismiss the dialog after their click, so with a no-op listener
		// pressing the button just closes it.
		dialog.setButton("继续", new NoOpClickListener(this));
		dialog.show();
	}

	/**
	 * 战书已发出：点“开始挑战”即开始游戏
	 */
	final void showConfirmDialog(final Activity activity, final String battleId, final ConfirmCallback callback) {
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setTitle("战书已发出");
		dialog.setMessage("战书已发出, 马上开始挑战吧!");
		// Not cancelable, so the back key can't close it. The start button, which leads to
		// startBattle, is the one way out.
		dialog.setCancelable(false);
		dialog.setButton("开始挑战", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				startBattle(activity, battleId, callback);
			}
		});
		dialog.show();
	}

	/**
	 * 显示发送战书的进度
	 */
	final void sendBattleInvite(Activity activity, String title, List items, ConfirmCallback callback, int from) {
		// Not cancelable. PlayerCountTask runs behind the progress dialog, and InitResultHandler
		// gets its result together with the same title, items, callback and source.
		showProgressTask(activity, "战书到了，奖品还会远吗...", new PlayerCountTask(this, items),
				new InitResultHandler(this, activity, title, items, callback, from), false);
	}

	/**
	 * 调这个方法, 如果返回 true, 则表示sim卡可用
	 */
	public static boolean checkSimState(Activity context) {
		// Starts false, so every listed problem state and any state not listed return false. Only
		// SIM_STATE_READY returns true. It shows toasts, so call it on a Looper thread, normally
		// the UI thread.
		boolean result = false;
		
		final TelephonyManager telMgr = 
		    (TelephonyManager) context.getSystemService(Activity.TELEPHONY_SERVICE); 
		final int simState = telMgr.getSimState(); 
		 
		// Each problem state shows a short toast with its own hint, then breaks out to return the
		// false result.
		switch (simState) { case TelephonyManager.SIM_STATE_ABSENT: 
		 Toast.makeText(context, "未检测到SIM卡", Toast.LENGTH_SHORT).show(); 
		 break; 
		 
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED: 
		 Toast.makeText(context, "SIM卡被锁, 请输入网络PIN码解锁", Toast.LENGTH_SHORT).show(); 
		 break; 
		 
		case TelephonyManager.SIM_STATE_PIN_REQUIRED: 
		 Toast.makeText(context, "SIM卡被锁, 请输入PIN码解锁", Toast.LENGTH_SHORT).show(); 
		 break; 
		 
		case TelephonyManager.SIM_STATE_PUK_REQUIRED: 
		 Toast.makeText(context, "SIM卡被锁, 请输入PUK码解锁", Toast.LENGTH_SHORT).show(); 
		 break; 
		 
		case TelephonyManager.SIM_STATE_UNKNOWN: 
		 Toast.makeText(context, "SIM卡异常, 请检查", Toast.LENGTH_SHORT).show(); 
		 break; 
		 
		case TelephonyManager.SIM_STATE_READY: 
		 result = true;
		 break; 
		} 		
		
		return result;
	}

	/**
	 * 显示传积分的进度，可取消
	 */
	final void uploadResult(Activity activity, int points, String couponId) {
		// Same prompt and cancelability as uploadPoints, but it runs SubmitTask and reports
		// through ResultUploadCallback, which gets only the activity.
		showProgressTask(activity, "歇一歇，我们帮您传积分...", new SubmitTask(this, points, couponId, activity), new ResultUploadCallback(this, activity), true);
	}

	/**
	 * 显示发送战书的进度
	 */
	final void submitBattleInvite(Activity activity, String title, List items, ConfirmCallback callback, int from) {
		// Variant of sendBattleInvite. StringArrayTask also gets the title, activity and source,
		// while ChallengeResultHandler receives only the activity and the callback.
		showProgressTask(activity, "战书到了，奖品还会远吗...", new StringArrayTask(this, items, title, activity, from),
				new ChallengeResultHandler(this, activity, callback), false);
	}
	
	/**
	 * 请求失败时返回 null
	 */
	@Override
	public final BattleListRequest getBattleList() {
		final BattleListRequest battleListRequest = new BattleListRequest();
		try {
			HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", battleListRequest);
		} catch (final NetworkException e1) {
			e1.printStackTrace();
			// Here, as in getBattleDetail and getMainInfo, a network error yields null. The other
			// getters return the request object even after the send threw.
			return null;
		}
		return battleListRequest;
	}

	
	/**
	 * 获取更多游戏列表。参数未使用，请求固定为类型 0、第 1 页。
	 */
	@Override
	public final GameListRequest getGameList(int gameType, int pageNumber) {		
			final GameListRequest gameListRequest = new GameListRequest(0, 1);
			try {
				HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", gameListRequest);
			} catch (final NetworkException e1) {
				e1.printStackTrace();
			}
			
			return gameListRequest;
	}
	@Override
	public final MorePkListResponse getMorePkList(int type, int from) {		
			// type and from go straight into the request. Errors are only printed, so the caller
			// must judge the reply from the returned object.
			final MorePkListResponse pkListRequest = new MorePkListResponse(type, from);
			try {
				HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", pkListRequest);
			} catch (final NetworkException e1) {
				e1.printStackTrace();
			}
			
			return pkListRequest;

	}
	
	@Override
	public final CouponRequest getMyCoupons() {		
			// Same send-and-return pattern as above: the request object is the reply, and a
			// network error leaves only a printed stack trace.
			final CouponRequest couponRequest = new CouponRequest();
			try {
				HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", couponRequest);
			} catch (final NetworkException e1) {
				e1.printStackTrace();
			}
			
			return couponRequest;
	}

	@Override
	public final PrizeHistoryRequest getPrizeHistory(int type) {		
			// type is forwarded unchanged into PrizeHistoryRequest.
			final PrizeHistoryRequest prizeHistoryRequest = new PrizeHistoryRequest(type);
			try {
				HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", prizeHistoryRequest);
			} catch (final NetworkException e1) {
				e1.printStackTrace();
			}
			
			return prizeHistoryRequest;
	}
	
	@Override
	public final PrizeInfoRequest getPrizeInfo(String type) {		
			// Takes the type as a String, unlike getPrizeHistory's int, and passes it unchanged.
			final PrizeInfoRequest prizeInfoRequest = new PrizeInfoRequest(type);
			try {
				HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", prizeInfoRequest);
			} catch (final NetworkException e1) {
				e1.printStackTrace();
			}
			
			return prizeInfoRequest;
	}
	
	@Override
	public final StandardPrizeRequest getStandardPrize() {
		final StandardPrizeRequest standardPrizeRequest = new StandardPrizeRequest();
		try {
			HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", standardPrizeRequest);
		} catch (final NetworkException e1) {
			e1.printStackTrace();
		}
		
		return standardPrizeRequest;
	}
	
	@Override
	public final TopBoardRequest getTopBoard (int type) {
		// type is forwarded unchanged into TopBoardRequest.
		final TopBoardRequest rankRequest = new TopBoardRequest(type);
		try {
			HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", rankRequest);
		} catch (final NetworkException e1) {
			e1.printStackTrace();
		}
		
		return rankRequest;
	}
	
	@Override
	public final ThirdPartCardRequest getThirdPartCard(String mobile) {
		// mobile is sent as given; no format check happens here.
		final ThirdPartCardRequest cardRequest = new ThirdPartCardRequest(mobile);
		try {
			HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", cardRequest);
		} catch (final NetworkException e1) {
			e1.printStackTrace();
		}
		
		return cardRequest;
	}
	
	@Override
	public final SubmitBattleScoreRequest submitChallengeScore(String bid, String score, String time) {
		// bid, score and time are all strings forwarded unchanged, so any formatting of score or
		// time is up to the caller.
		final SubmitBattleScoreRequest challengeScoreRequest = new SubmitBattleScoreRequest(bid, score, time);
		try {
			HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", challengeScoreRequest);
		} catch (final NetworkException e1) {
			e1.printStackTrace();
		}
		
		return challengeScoreRequest;
	}
	
	public final BattleScoreRequest submitBattleScore(String bbid, String score, String time) {
		
		// Has no @Override, so it adds to the GameHallService interface rather than implementing
		// it. It is keyed by bbid, where submitChallengeScore is keyed by bid.
		final BattleScoreRequest scoreRequest = new BattleScoreRequest(bbid, score, time);
		try {
			HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", scoreRequest);
		} catch (final NetworkException e1) {
			e1.printStackTrace();
		}
		
		return scoreRequest;
	}
	
	@Override
	public final BillTransactionRequest exchangeGold(String mobile, int medals) {
		
		// mobile and medals go into a BillTransactionRequest. The returned object is the only
		// record of the outcome, since a network error is just printed.
		final BillTransactionRequest exchangeRequest = new BillTransactionRequest(mobile, medals);
		try {
			HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", exchangeRequest);
		} catch (final NetworkException e1) {
			e1.printStackTrace();
		}
		
		return exchangeRequest;
	}
	
	/**
	 * 最后一个参数未使用，请求中固定为 1。
	 */
	@Override
	public final GoldCouponRequest submitPrize(String taskType, String prizeId, int op, int num) {
		
		// taskType, prizeId and op pass through unchanged.
		final GoldCouponRequest goldCouponRequest = new GoldCouponRequest(taskType, prizeId, op, 1);
		try {
			HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", goldCouponRequest);
		} catch (final NetworkException e1) {
			e1.printStackTrace();
		}
		
		return goldCouponRequest;
	}
	
	/**
	 * 返回请求结果中的第一项，请求失败或结果中没有战局时返回 null。
	 */
	@Override
	public final PlayerInfo getBattleDetail(String bid) {
		
		final BattleDetailRequest detailRequest = new BattleDetailRequest(bid);
		try {
			HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", detailRequest);
		} catch (final NetworkException e1) {
			e1.printStackTrace();
			return null;
		}
		
		// For example, a reply with three battles returns the first one, and the other two are
		// dropped.
		return detailRequest.battles == null || detailRequest.battles.isEmpty() ? null : (PlayerInfo) detailRequest.battles.get(0);
	}

	/**
	 * 获取“大厅配置信息”
	 */
	@Override
	public final GameHallConfig getHallConfig() {
		// Created on the first call; startSingleGame reads freePlayCount through the hall service
		// that Apis returns.
		if (this.hallConfig == null) {
			this.hallConfig = new GameHallConfig();
		}
		return this.hallConfig;
	}

	@Override
	public final RoomInfo getMainInfo() {
		// Returns null on a network error. Otherwise it returns a fresh RoomInfo built from the
		// reply.
		final MainInfoResponse pageRequest = new MainInfoResponse();

		try {
            HallHttpConnector.getInstance().sendXmlRequest(this.context, Apis.SERVER + "/cogame/v04/op.jsp", pageRequest);
        } catch (final NetworkException e1) {
            e1.printStackTrace();
            return null;
        }

		final RoomInfo info = new RoomInfo();
		
		// Counts are copied only when the matching list is present, so a reply without battles or
		// items leaves those RoomInfo fields at their defaults.
		if (pageRequest.battles != null) info.challengeCount = pageRequest.battleCount;
		if (pageRequest.items != null) info.playerCount = pageRequest.itemCount;
		
		if (pageRequest.userInfo != null) {
			
			if (pageRequest.userInfo.beans > 0) {
				NumberParser.parseLong(Integer.valueOf(pageRequest.userInfo.beans), 0);
			}
		}
		
		info.hasUpdate = pageRequest.hasNews;
		info.updateText = pageRequest.newsText;
		info.updateUrl = pageRequest.newsUrl;
		info.headline = pageRequest.headMessage;
		// Side effect: caches the prize text for getWeeklyPrize, which returns null until this has
		// run successfully once.
		this.weeklyPrize = pageRequest.prizeInfo;
		
		return info;
	}
	
	@Override
	public final MessageList getMessageList() {
		return this.messageList;
	}

	@Override
	public final String getWeeklyPrize() {
		return this.weeklyPrize;
	}

	@Override
	public final void acceptChallenge(Activity activity, PlayerInfo profile, int bet) {
		// First stage of accepting. ChallengeSubmitter sends the cost check, then
		// PreChallengeResultCallback shows a recharge dialog or calls startChallenge with the
		// profile's ids. bet travels on as that callback's from value.
		showProgressTask(activity, "今天，你应战了没...", new ChallengeSubmitter(this), new PreChallengeResultCallback(this, activity, profile, bet), false);
	}

	public final void launchHallLater(Activity activity, Boolean openHall, AlertDialog dialog) {
		new DelayedLaunchTask(this,dialog, activity, openHall).execute(null, null, null);
		
	}

	/**
	 * 显示一个对话框。
	 * @param activity 当前的游戏Activity
	 * @param watingText 等待时的文字
	 * @param type 模式。可选值：0，1，2
	 * @param smsCount 短信个数
	 * @param positiveListener 点击继续后的回调
	 * @param negativeListener 未使用
	 * @param firstRun 传给“继续”按钮的处理
	 */
	@Override
	public final void showActivateDialog(Activity activity, String watingText, int type, int smsCount, RetryCallback positiveListener, RetryCallback negativeListener, boolean firstRun) {
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		
		// Any type other than 0, 1 or 2 leaves the title empty.
		String title = "";
		if (type == 0) {
			title = "激活游戏";
		} else if (type == 1) {
			title = "充值游戏";
		} else if (type == 2) {
			title = "免费绑定";
		}
		
		dialog.setTitle(title);
		
		String exactMsg = "";
		// 免费绑定时的提示
		String setPhoneString = "\n绑定方便通知你领取奖品,还送200豆哦!\n\n将发送1条短信,运营商将收取0.15元短信费. \n\n客服详询: 01055550100";
		
		// Type 2 shows the fixed binding text. Other types show the SMS charge text, priced from
		// config key 8 for type 0 and key 9 otherwise. Example: type 1 with smsCount 2 quotes 2
		// messages at the key-9 price.
		exactMsg = type == 2 ? setPhoneString : "您将选择由示例公司提供的个性空间业务, 点击继续发送" + smsCount + "条短信, 资费" + Apis.getInstance().getChargeService().getConfigValue(type==0 ? 8 : 9) + "元, 返回则不扣费. \n\n客服详询: 01055550100";
		dialog.setMessage(exactMsg);
		// The first button only dismisses. The second passes the waiting text, SMS count, type,
		// firstRun and the positive listener to SmsChargeClickListener, with null in the last
		// slot.
		dialog.setButton("返回", new NoOpClickListener(this));
		dialog.setButton2("继续", new SmsChargeClickListener(
				this, activity, watingText, smsCount, type, firstRun,
				positiveListener, null));
		
		dialog.show();
	}
	
	/**
	 * 显示一个自定义的对话框。
	 * 
	 * @param activity 当前的游戏Activity
	 * @param watingText 等待时的文字
	 * @param type 未使用
	 * @param smsCount 未使用
	 * @param positiveListener 点击button2后的回调。
	 * @param negativeListener 未使用
	 * @param firstRun 未使用
	 * @param title 自定义对话框的标题
	 * @param message 自定义对话框的消息
	 * @param button 对话框button上显示的文字
	 * @param button2 对话框button2上显示的文字
	 */
	@Override
	public final void showCustomDialog(Activity activity, String watingText, int type, int smsCount, RetryCallback positiveListener, RetryCallback negativeListener, boolean firstRun, 
			String title, String message, String button, String button2) {
		final AlertDialog dialog = new AlertDialog.Builder(activity)
		.setTitle(title)
		.setMessage(message)
		.create();
		
		dialog.setButton(button, new NoOpClickListener(this));
		// The charge listener always receives count 1, type 2 and firstRun true, whatever values
		// the caller passed.
		dialog.setButton2(button2, new SmsChargeClickListener(this,
				activity, watingText, 1, 2, true,
				positiveListener, null));
		
		dialog.show();

	}

	/**
	 * 显示一个处理中的转子。当处理完成后调用指定的回调函数，传入结果。
	 * @param activity 当前游戏的activity
	 * @param message 进度信息
	 * @param task 进度任务的正式实体
	 * @param callback 回调
	 * @param cancelable 是否取消
	 */
	public final void showProgressTask(Activity activity, String message, Task task, ResultCallback callback, boolean cancelable) {
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		
		progressDialog.setMessage(message);
		// The async task receives the dialog and the callback; the result reaches the callback
		// through it.
		final ServiceAsyncTask asyncTask = new ServiceAsyncTask(this, task, activity, progressDialog, callback);
		// ProgressDialog stays cancelable by default. CancelListener gets the flag and the task
		// and decides what a back-key cancel does.
		progressDialog.setOnCancelListener(new CancelListener(this, cancelable, asyncTask));
		asyncTask.execute();
		// The task starts before the dialog shows. Creating and showing a dialog needs a Looper
		// thread, normally the UI thread.
		progressDialog.show();
	}

	/**
	 * 提交应战，并显示应战的结果。
	 * @param activity 当前游戏的Activity
	 */
	@Override
	public final void startChallenge(Activity activity, String bid, String bbid, String opponentUid, int bet) {
		// Second stage of accepting. ServerTask carries the ids and bet, and
		// ChallengeResultCallback closes the activity and starts the game on success.
		// DialogConfirmListener also calls this after a recharge.
		showProgressTask(activity, "今天，你应战了没...", new ServerTask(this, bid, bbid, opponentUid, bet), new ChallengeResultCallback(this, activity), false);
	}
	

	

	/**
	 * 显示下战书对话框
	 */
	@Override
	public final void showBattleDialog(Activity activity, String title, List items, ConfirmCallback callback, int from) {
       
       final AlertDialog dialog = new AlertDialog.Builder(activity).create();

        dialog.setTitle("下战书");
        
        // 奖品规则的描述
        StringBuffer strBuffer = new StringBuffer();
        // Prize = (players + 1) × config 25 + config 20. Example: with 3 players, config 25 = 10
        // and config 20 = 5, the prize is 4 × 10 + 5 = 45.
        strBuffer.append("打败"+items.size()+"名玩家, 赢"+ ( (items.size()+1) * Apis.getInstance().getChargeService().getConfigValue(25) + Apis.getInstance().getChargeService().getConfigValue(20)) +"块金牌."+"\n");
        
        // The player's beans from Apis.MYSELF are compared with config key 2, the same PK cost
        // that submitGroupChallenge sends.
        long beansOwned = NumberParser.parseLong(Integer.valueOf(Apis.MYSELF.beans), 0);
        long beansNeeded = Apis.getInstance().getChargeService().getConfigValue(2);
        strBuffer.append( "你有"+ beansOwned+"豆, " + "花"+beansNeeded+"豆去PK,这个可以有!");
        
        // True when beansOwned >= beansNeeded. For example, 100 owned against 100 needed counts as
        // enough.
        boolean isEnough=true;
        if(beansOwned < beansNeeded){
        	isEnough=false;
        }else{
        	isEnough=true;
        }
        
        final ScrollView scrollView = new ScrollView(activity);
        final String message = strBuffer.toString();
        
        // The ad view gets a GameHallCallback that carries the same title, items, callback and
        // source as this dialog.
        final AdCommonView adView=new AdCommonView(activity, Apis.getInstance().getUserService().getUid(), "01");
        adView.setListener(new GameHallCallback(this, activity, title, items, callback, from));

        
        final LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LayoutParams(
        		LayoutParams.WRAP_CONTENT,
        		LayoutParams.WRAP_CONTENT));
        
        final TextView payStep = new TextView(activity);
        payStep.setLayoutParams(new LayoutParams(
                        LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT));
        payStep.setText(message);
        payStep.setTextColor(Color.WHITE);
        payStep.setTextSize(18);
        payStep.setPadding(UiResources.horizontalPadding, UiResources.horizontalPadding, UiResources.horizontalPadding, UiResources.horizontalPadding);
        linearLayout.addView(payStep);
        
        // 顶部分隔条
        final ImageView topDivider = new ImageView(activity);
        topDivider.setImageDrawable(UiResources.divider);
        topDivider.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        topDivider.setPadding(UiResources.horizontalPadding, 0, UiResources.horizontalPadding, 0);
        linearLayout.addView(topDivider);
        
        final LinearLayout topLayout = new LinearLayout(activity);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.setLayoutParams(new LayoutParams(
        		LayoutParams.FILL_PARENT,
        		LayoutParams.WRAP_CONTENT));
        topLayout.setPadding(UiResources.horizontalPadding, UiResources.horizontalPadding/2, UiResources.horizontalPadding, UiResources.horizontalPadding);
        
        // 豆不够时才显示短信支付入口
    		if(isEnough){
    			topLayout.setVisibility(View.GONE);
    		}else{
    			topLayout.setVisibility(View.VISIBLE);
    		}
    		
        final TextView getGold = new TextView(activity);

        
       getGold.setText("短信支付");
       getGold.setTextColor(UiResources.dialogTextColor);
       getGold.setTextSize(20);
       
       final TextView arrow = new TextView(activity);
       arrow.setText(">");
       arrow.setTextColor(UiResources.dialogTextColor);
       
       topLayout.addView(getGold, new LinearLayout.LayoutParams(
                       LayoutParams.FILL_PARENT,
                       LayoutParams.WRAP_CONTENT, 1f));
       topLayout.addView(arrow, new LinearLayout.LayoutParams(
                       LayoutParams.WRAP_CONTENT,
                       LayoutParams.WRAP_CONTENT, 0f));
       
       
        // 中部广告
        
        final LinearLayout midLayout = new LinearLayout(activity);
        midLayout.setOrientation(LinearLayout.VERTICAL);
        midLayout.setLayoutParams(new LayoutParams(
        		LayoutParams.FILL_PARENT,
        		LayoutParams.WRAP_CONTENT));
        midLayout.setPadding(UiResources.horizontalPadding, UiResources.horizontalPadding, UiResources.horizontalPadding, UiResources.horizontalPadding);
        
        final LinearLayout midLayoutHeader = new LinearLayout(activity);
        midLayoutHeader.setOrientation(LinearLayout.HORIZONTAL);
        midLayoutHeader.setLayoutParams(new LayoutParams(
        		LayoutParams.FILL_PARENT,
        		LayoutParams.WRAP_CONTENT));
        
        final TextView textLeft = new TextView(activity);
        
        
        // Uses the static WelcomeRequest texts unless they equal "", in which case a built-in
        // label is shown.
        textLeft.setText(!"".equals(WelcomeRequest.rechargeAdvB) ? WelcomeRequest.rechargeAdvB : "点我得豆");
        textLeft.setTextColor(UiResources.dialogTextColor);
        textLeft.setTextSize(20);
        
        final TextView textRight = new TextView(activity);
        textRight.setText((!"".equals(WelcomeRequest.rechargeAdvS) ? WelcomeRequest.rechargeAdvS : "点击后立即得乐豆\t") + ">");
        textRight.setTextColor(UiResources.dialogTextColor);
        
        midLayoutHeader.addView(textLeft, new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT, 1f));
        midLayoutHeader.addView(textRight, new LinearLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT,
        		LayoutParams.WRAP_CONTENT, 0f));
        
        midLayout.addView(midLayoutHeader);
        midLayout.addView(adView);
        
        // 底部分隔条
        final ImageView bottomDivider = new ImageView(activity);
        bottomDivider.setImageDrawable(UiResources.divider);
        bottomDivider.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        bottomDivider.setPadding(UiResources.horizontalPadding, 0, UiResources.horizontalPadding, 0);
        
        // Final view order: message text, top divider, SMS-pay row, bottom divider, ad section.
        linearLayout.addView(topLayout);
        linearLayout.addView(bottomDivider);
        linearLayout.addView(midLayout);
        
        // The SMS-pay row, visible only when beans are short, opens ScoreUploadClickListener with
        // the same invite arguments.
        topLayout.setOnClickListener(new ScoreUploadClickListener(
				this, activity, title, items, callback, from));
        
        scrollView.addView(linearLayout);
        
        dialog.setView(scrollView);
        
        // When beans are short no continue button is added; the SMS-pay row and the ad remain the
        // ways forward.
        if(isEnough){
        	dialog.setButton2("继续", new ResultContinueListener(this,
               activity, title, items, callback, from));
        }
       
        dialog.show();
	}

	@Override
	public final boolean recoverPassword(String mobile) {
		final ResetCardPasswordRequest request = new ResetCardPasswordRequest(
				mobile);
		
		try {
			HallHttpConnector.getInstance().sendXmlRequest(this.context,
					Apis.SERVER + "/cogame/v04/op.jsp", request);
		} catch (final NetworkException e) {
			e.printStackTrace();
		}
		// A network error is printed and the method still returns request.isSuccess(), so failure
		// shows only through that value.
		return request.isSuccess();
	}

	/**
	 * 单机开始
	 */
	@Override
	public final void startSingleGame(final Activity activity) {
		// The game calls from its own thread; the dialogs and the start belong on the UI thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// The posted call checks the thread again, finds the main looper and runs the normal
			// path.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					startSingleGame(activity);
				}
			});
			return;
		}
		
		Logger.log("服务器返回的可免费玩的次数(-1：免费)为:"+Apis.getInstance().getGamehallService().getHallConfig().freePlayCount);
		// A server value of -1 starts the game at once, skipping both the local counter and the
		// activation check.
		if(Apis.getInstance().getGamehallService().getHallConfig().freePlayCount==-1){			
			//服务器返回-1，说明游戏免费，直接进行游戏
			startGame();
			return;
		}else{
			//判断是否仍处于免费次数范围内
			SharedPreferences preferences = context.getSharedPreferences("rendabex", context.MODE_PRIVATE);
			// The local counter starts at 0 and is compared with the server limit. Example: with
			// limit 3 and counter 2, the counter becomes 3, is saved and the game starts; the next
			// call falls through to the activation check.
			int freePlayCount = preferences.getInt("free_count", 0);
			if( freePlayCount < Apis.getInstance().getGamehallService().getHallConfig().freePlayCount){
				freePlayCount++;
				Logger.log("第"+freePlayCount+"次免费玩");
				// commit() writes synchronously, so the count is stored before the game starts.
				context.getSharedPreferences("rendabex", context.MODE_PRIVATE).edit().putInt("free_count", freePlayCount).commit();
				startGame();
				return;
			}else{
				//判断是否已经激活
				boolean activited = context.getSharedPreferences("rendabex", context.MODE_PRIVATE).getBoolean("activited", false);
				Logger.log("该UID的activ(是否激活)="+activited);
				if(!activited){
					// Type 0 with one SMS shows the activation charge dialog.
					// ActivationSuccessHandler is its continue callback, and firstRun true is
					// passed on.
					showActivateDialog(activity, "正在激活游戏, 请稍候...",  0, 1, new ActivationSuccessHandler(this, activity), null, true);
					return;
				}else{
					//直接游戏
					startGame();
					return;
				}
			}
		}
		
	}

}
