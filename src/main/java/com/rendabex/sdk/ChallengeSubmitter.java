/*
 * Background task that sends the pre-challenge cost check with command 2 and count 1, and returns
 * the CmdCostRequest reply.
 */
package com.rendabex.sdk;

final class ChallengeSubmitter implements Task {
	private GameHallServiceImpl owner;

	ChallengeSubmitter(GameHallServiceImpl owner) {
		this.owner = owner;
	}

	/**
	 * 向服务器提交预应战请求
	 */
	@Override
	public final Object call() {
		return owner.submitPreChallenge(2, 1);
	}
}
