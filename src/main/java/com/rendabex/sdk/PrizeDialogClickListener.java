/*
 * Button handler for the prize dialog: it reaches the owning PrizePage through the callback and
 * asks it to load previous winners, passing 1.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

/**
 * 抽奖券对话框的上期中奖名单按钮监听器.
 */
final class PrizeDialogClickListener implements DialogInterface.OnClickListener {

    private PrizeDialogCallback prizeDialog;

    PrizeDialogClickListener(PrizeDialogCallback prizeDlg) {
        prizeDialog = prizeDlg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        prizeDialog.owner.loadPreviousWinners(1);
    }
}
