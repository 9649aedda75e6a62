/*
 * Validates the medal count typed on the exchange page before any exchange request is made.
 * onClick hides the soft keyboard, rejects text that is not all digits, then checks the number
 * against the minimum and the owned medals. Each rejection refocuses the input and shows one
 * shared failure dialog. Only an amount that clears every check reaches ExchangeTask through the
 * page's loadAsync.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 记录兑换按钮被点击后响应事件.
 */
final class ExchangeClickListener implements View.OnClickListener {
	/** 数额记录 */
    private final EditText amountInput;
    /** 兑换信息 */
    private final UserStats exchangeInfo;
    /** 余额 */
    private final TextView balanceView;
    /** 金牌数 */
    private final TextView goldCountView;
    /** 兑换页面对象 */
    ExchangePage page;

    /**
     * ExchangePage.showExchange creates one listener per build and passes the very TextViews it
     * displays for balance and remaining medals.
     */
    ExchangeClickListener(ExchangePage exchangePage, EditText amountField, UserStats exchangeInfo, TextView balanceText, TextView goldCountText) {
        page = exchangePage;
        amountInput = amountField;
        this.exchangeInfo = exchangeInfo;
        balanceView = balanceText;
        goldCountView = goldCountText;
    }

    @Override
    public final void onClick(View v) {
    	/* 获取输入法管理器,隐藏输入法面板 */
    	InputMethodManager inputManager = (InputMethodManager) page.game
				.getSystemService(Context.INPUT_METHOD_SERVICE);
    	// The panel is closed first, whether the click ends in a dialog or in the exchange.
    	inputManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);

    	/* 获取输入的兑换额,并对其进行验证 */
    	final String amount = amountInput.getText().toString();
    	// The pattern uses *, so it also accepts an empty string; an empty field passes this check
    	// and is judged by the bounds checks on the value parseInt returns.
    	Matcher matcher = Pattern.compile("[0-9]*").matcher(amount);

    	/* 定义提示对话框 */
    	final AlertDialog dialog = new AlertDialog.Builder(page.game)
    			.create();
    	// The dialog is built before the checks, so each rejection below only sets its message and
    	// shows it.
    	dialog.setButton("确定", new DialogOkListener(this));
        dialog.setTitle("金牌兑换失败");

        if (!matcher.matches()) { //非数字
            amountInput.requestFocus();
            dialog.setMessage("金牌数只能为数字!");
            dialog.show();
            return;
        }

        // The input's length filter from showExchange allows no more digits than the owned medal
        // count has, e.g. 35 medals allow two, so the text stays short before it reaches parseInt.
        int inputAmount = NumberParser.parseInt(amount, 0);

        // Accepted amounts satisfy rateMedals ≤ amount ≤ medals; with rateMedals 10 and medals 35, only 10 to
        // 35 passes. A passing amount goes to loadAsync with a progress message, and the views are
        // updated by the callback, not here.
        if (inputAmount < this.exchangeInfo.rateMedals) { //少于最小兑换数
            amountInput.requestFocus();
            dialog.setMessage("您可输入的最小金牌数为" + this.exchangeInfo.rateMedals + "!");
            dialog.show();
            return;
        }

        if (inputAmount > this.exchangeInfo.medals) { //超出拥有金牌数
            amountInput.requestFocus();
            dialog.setMessage("对不起，您的金牌不足，请重新输入!");
            dialog.show();
            return;
        }
        //执行兑换动作
        this.page.loadAsync("正在兑换", new ExchangeTask(this, this.exchangeInfo, inputAmount), new GoldExchangeCallback(this, balanceView,goldCountView,amountInput));
    }
}
