/*
 * Declares the hall's operations: queries that return filled request objects; submissions for
 * scores, prizes and gold exchange; and dialog and challenge flows driven from an Activity.
 */
package com.norvavel.rendabex.apis;

import android.app.Activity;

import com.rendabex.sdk.BattleListRequest;
import com.rendabex.sdk.BillTransactionRequest;
import com.rendabex.sdk.ConfirmCallback;
import com.rendabex.sdk.CouponRequest;
import com.rendabex.sdk.GameHallConfig;
import com.rendabex.sdk.GameListRequest;
import com.rendabex.sdk.GoldCouponRequest;
import com.rendabex.sdk.MessageList;
import com.rendabex.sdk.MorePkListResponse;
import com.rendabex.sdk.PlayerInfo;
import com.rendabex.sdk.PrizeHistoryRequest;
import com.rendabex.sdk.PrizeInfoRequest;
import com.rendabex.sdk.RetryCallback;
import com.rendabex.sdk.RoomInfo;
import com.rendabex.sdk.StandardPrizeRequest;
import com.rendabex.sdk.SubmitBattleScoreRequest;
import com.rendabex.sdk.ThirdPartCardRequest;
import com.rendabex.sdk.TopBoardRequest;

import java.util.List;

/**
 * The hall's services to the game and to its own pages.
 */
public interface GameHallService {
	BattleListRequest getBattleList();

	GameListRequest getGameList(int gameType, int pageNumber);

	MorePkListResponse getMorePkList(int type, int from);

	CouponRequest getMyCoupons();

	PrizeHistoryRequest getPrizeHistory(int type);

	PrizeInfoRequest getPrizeInfo(String type);

	StandardPrizeRequest getStandardPrize();

	TopBoardRequest getTopBoard(int type);

	ThirdPartCardRequest getThirdPartCard(String mobile);

	SubmitBattleScoreRequest submitChallengeScore(String bid, String score, String time);

	/**
	 * The returned BillTransactionRequest sends the uid, mobile and medal count, and its parsed
	 * reply fills exchangedMoney, cardBalance and medalsSpent.
	 */
	BillTransactionRequest exchangeGold(String mobile, int medals);

	/**
	 * The returned GoldCouponRequest sends these four values as t, pzid, op and num and exposes
	 * the reply's couponId and prizeTime.
	 */
	GoldCouponRequest submitPrize(String taskType, String prizeId, int op, int num);

	PlayerInfo getBattleDetail(String bid);

	/**
	 * The returned GameHallConfig starts its freePlayCount from Apis.mFreeCount, where -1 means
	 * free play.
	 */
	GameHallConfig getHallConfig();

	RoomInfo getMainInfo();

	MessageList getMessageList();

	String getWeeklyPrize();

	void acceptChallenge(Activity activity, PlayerInfo profile, int bet);

	void showActivateDialog(Activity activity, String waitingText, int type, int smsCount,
			RetryCallback positiveListener, RetryCallback negativeListener, boolean firstRun);

	void showCustomDialog(Activity activity, String waitingText, int type, int smsCount,
			RetryCallback positiveListener, RetryCallback negativeListener, boolean firstRun,
			String title, String message, String button, String button2);

	/**
	 * BeanWinContinueListener calls this after dismissing its dialog, passing a battle's battleId,
	 * bbid and ownerUid and the bet.
	 */
	void startChallenge(Activity activity, String bid, String bbid, String opponentUid, int bet);

	void showBattleDialog(Activity activity, String title, List items, ConfirmCallback callback, int from);

	boolean recoverPassword(String mobile);

	void startSingleGame(Activity activity);
}
