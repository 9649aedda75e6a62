/*
 * On click, asks the gamehall service to show an activation dialog on the host's game with a
 * prompt and fixed arguments. BindPhoneDialogTask is passed as its retry callback.
 */
package com.rendabex.sdk;

import android.view.View;

import com.norvavel.rendabex.apis.Apis;

final class BindPhoneClickListener implements View.OnClickListener {
	MainMenuPage host;

	BindPhoneClickListener(MainMenuPage host) {
		this.host = host;
	}

	@Override
	public final void onClick(View view) {
		Apis.getInstance().getGamehallService().showActivateDialog(this.host.game, "大奖和你,一个手机号的距离...", 2, 1, new BindPhoneDialogTask(this), null, true);
	}
}
