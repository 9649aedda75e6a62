/*
 * Backs the battle dialog's continue button: cancels the dialog, then asks the game hall service
 * to accept the challenge for the stored battle and from index, using the page's game.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

import com.norvavel.rendabex.apis.Apis;

final class ContinuePayClickListener implements DialogInterface.OnClickListener {
   private final PlayerInfo battle;
   private final int index;
   private PlayerInfoPage page;

   ContinuePayClickListener(PlayerInfoPage page, PlayerInfo battle, int index) {
      this.page = page;
      this.battle = battle;
      this.index = index;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
      Apis.getInstance().getGamehallService().acceptChallenge(this.page.game, this.battle, this.index);
   }
}
