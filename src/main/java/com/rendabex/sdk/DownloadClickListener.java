package com.rendabex.sdk;

import android.app.AlertDialog;
import android.view.View;

final class DownloadClickListener implements View.OnClickListener {

    GameListPage page;

    DownloadClickListener(final GameListPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(final View view) {
        // Views without a tag are ignored; any tag present must be a GameInfo.
        if (view.getTag() != null) {
            GameInfo game = (GameInfo) view.getTag();
            AlertDialog dialog = new AlertDialog.Builder(page.game)
                    .setTitle("下载游戏").setMessage("\n玩游戏 " + game.gameName + ", 看谁是老大\n")
                    .create();
            dialog.setButton("取消", new DownloadCancelListener(this, dialog));
            dialog.setButton2("下载", new DownloadDialogListener(this, game));
            // The back key cannot dismiss the dialog; one of its buttons must be chosen.
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
