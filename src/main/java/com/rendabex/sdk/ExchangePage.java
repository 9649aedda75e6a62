/*
 * Builds the medal-exchange screen on a single shared page object. getInstance rebinds that object
 * to the caller's game and flipper. showExchange reads a UserStats to lay out card number,
 * balance, today's rate, remaining medals, an amount input with an exchange button, and a shop
 * section with a web view and a password-recovery link. The finished tree is appended to the
 * flipper and shown. The input and the balance and medal TextViews go to ExchangeClickListener,
 * which validates the amount and starts the exchange.
 */
package com.rendabex.sdk;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;

public class ExchangePage extends BasePage {
    /**
     * Medal count copied from the UserStats passed to the latest showExchange call.
     */
    int goldCount = 0;

    /**
     * Created once at class load; getInstance and createPage never make another, so game and
     * flipper on it are whatever the last getInstance set.
     */
    private static ExchangePage instance = new ExchangePage();

    private ExchangePage() {

    }

    /**
     * Synchronized so two callers cannot interleave the two assignments and leave game from one
     * and flipper from the other.
     */
    public synchronized static ExchangePage getInstance(RendaBex game, ViewFlipper flipper) {
        ExchangePage.instance.game = game;
        ExchangePage.instance.flipper = flipper;
        return ExchangePage.instance;
    }

    @Override
    public final int getPageIndex() {
        return 0;
    }

    @Override
    public final BasePage createPage() {
        // Hands out the shared instance, not a fresh page.
        return instance;
    }

    /**
     * Field use follows the texts built here and the checks in ExchangeClickListener: cardId is the
     * card number, balance the balance, rateMedals the minimum medal count and the medals in today's
     * rate, rateYuan the yuan in today's rate, and medals the remaining medals.
     */
    public final void showExchange(UserStats exchangeInfo) {
        refresh();
        goldCount = exchangeInfo.medals;
        // Outer vertical column filling the parent; it receives the header and the scroll view at
        // the end.
        LinearLayout linearLayout = buildColumn(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        Drawable editboxDrawable = game.getResources().getDrawable(android.R.drawable.editbox_background);
        editboxDrawable.setAlpha(0);
        View titleView = buildHeader("我要兑换");
        ScrollView scrollView = buildScrollView();
        LinearLayout mainLayout = new LinearLayout(game);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(params);
        // Bottom padding of twice horizontalPadding keeps space under the last section inside the
        // scroll view.
        mainLayout.setPadding(0, 0, 0, UiResources.horizontalPadding * 2);

        // 第一部分
        LinearLayout linearMail = new LinearLayout(game);
        // The one params object is shared by every section below, so editing it after this point
        // changes all of them at once.
        linearMail.setLayoutParams(params);
        linearMail.setOrientation(LinearLayout.VERTICAL);
        TextView txMail = new TextView(game);
        txMail.setText("邮乐卡号:" + exchangeInfo.cardId);
        // The info rows alternate light gray and gray backgrounds: card number, balance, rate,
        // medals.
        txMail.setBackgroundColor(UiResources.colorLightGray);
        txMail.setTextSize(18);
        txMail.setPadding(UiResources.horizontalPadding, UiResources.horizontalPadding, 0, UiResources.horizontalPadding);

        linearMail.addView(txMail);

        // 第二部分
        LinearLayout balLayout = new LinearLayout(game);
        balLayout.setLayoutParams(params);
        balLayout.setOrientation(LinearLayout.VERTICAL);
        TextView txBalance = new TextView(game);
        txBalance.setText("邮乐卡余额:" + exchangeInfo.balance + "元");
        txBalance.setBackgroundColor(UiResources.colorGray);
        txBalance.setTextSize(18);
        txBalance.setPadding(UiResources.horizontalPadding, UiResources.horizontalPadding, 0, UiResources.horizontalPadding);
        balLayout.addView(txBalance);

        // 第三部分
        LinearLayout todLayout = new LinearLayout(game);
        todLayout.setLayoutParams(params);
        todLayout.setOrientation(LinearLayout.VERTICAL);
        TextView txToday = new TextView(game);
        // With rateMedals 10 and rateYuan 1 the line reads that 10 medals buy 1 yuan today.
        txToday.setText("今日" + exchangeInfo.rateMedals + "块金牌可兑换" + (exchangeInfo.rateYuan) + "元邮乐卡");
        txToday.setBackgroundColor(UiResources.colorLightGray);
        txToday.setTextSize(18);
        txToday.setPadding(UiResources.horizontalPadding, UiResources.horizontalPadding, 0, UiResources.horizontalPadding);
        todLayout.addView(txToday);

        // 第四部分
        LinearLayout goldLayout = new LinearLayout(game);
        goldLayout.setLayoutParams(params);
        goldLayout.setOrientation(LinearLayout.VERTICAL);
        TextView goldCountText = new TextView(game);
        // This TextView, not a copy, is handed to ExchangeClickListener so the medal count shown
        // here can be updated after an exchange.
        goldCountText.setText("剩余金牌数:" + exchangeInfo.medals);
        goldCountText.setBackgroundColor(UiResources.colorGray);
        goldCountText.setTextSize(18);
        goldCountText.setPadding(UiResources.horizontalPadding, UiResources.horizontalPadding, 0, UiResources.horizontalPadding);
        goldLayout.addView(goldCountText);

        // 第五部分
        LinearLayout medalLayout = new LinearLayout(game);
        medalLayout.setLayoutParams(params);
        medalLayout.setOrientation(LinearLayout.VERTICAL);
        TextView medalNumber = new TextView(game);
        medalNumber.setText("需要兑换的金牌数:");
        medalNumber.setPadding(0, UiResources.horizontalPadding, 0, 0);
        medalNumber.setTextSize(18);
        medalNumber.setPadding(UiResources.horizontalPadding, UiResources.horizontalPadding, 0, UiResources.horizontalPadding);
        medalLayout.addView(medalNumber);
        LinearLayout inputRow = new LinearLayout(game);
        inputRow.setLayoutParams(params);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        inputRow.setPadding(UiResources.horizontalPadding, 0, UiResources.horizontalPadding, 0);
        {
            // 输入框与兑换按钮
            EditText amountInput = new EditText(game);
            // Weight 1 lets the input take the row width left after the button's natural width.
            LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
            inputParams.gravity = Gravity.CENTER_VERTICAL;
            amountInput.setLayoutParams(inputParams);
            amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Limits typed characters to the digit count of the owned medals: 35 medals give "35",
            // length 2, so at most 99 can be typed, and the range check rejects anything above 35.
            amountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(String.valueOf(exchangeInfo.medals).length())});
            Button exchange = new Button(game);
            exchange.setText("兑换");
            UiResources.setButtonPadding(exchange);
            // The listener gets the balance and medal TextViews built above, along with the input
            // and the stats it checks against.
            exchange.setOnClickListener(new ExchangeClickListener(this, amountInput, exchangeInfo, txBalance, goldCountText));
            inputRow.addView(amountInput);
            inputRow.addView(exchange);
        }

        // 第六部分,web页
        LinearLayout webViewLayout = new LinearLayout(game);
        webViewLayout.setLayoutParams(params);
        webViewLayout.setOrientation(LinearLayout.VERTICAL);
        // Top padding of twice horizontalPadding separates the shop section from the input row.
        webViewLayout.setPadding(0,UiResources.horizontalPadding*2,0,0);
        LinearLayout webViewTitleLayout = new LinearLayout(game);
        LinearLayout.LayoutParams titleLayoutP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        webViewTitleLayout.setLayoutParams(titleLayoutP);
        webViewTitleLayout.setBackgroundColor(UiResources.colorDarkGray);
        webViewTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        webViewTitleLayout.setGravity(Gravity.CENTER);
        {
            ImageView iconImageView = new ImageView(game);
            iconImageView.setClickable(false);
            iconImageView.setImageDrawable(UiResources.logo);
            Button titleButton = new Button(game);
            titleButton.setBackgroundColor(UiResources.colorDarkGray);
            titleButton.setText("到邮乐挑选商品");
            titleButton.setTextSize(17);
            titleButton.getPaint().setFakeBoldText(true);
            // The title button is not clickable and shares the bar's dark gray, so it serves as a
            // bold label beside the logo.
            titleButton.setClickable(false);
            webViewTitleLayout.addView(iconImageView);
            webViewTitleLayout.addView(titleButton);
        }
        LinearLayout hot = new LinearLayout(game);
        hot.setLayoutParams(params);
        hot.setOrientation(LinearLayout.VERTICAL);
        hot.setBackgroundColor(Color.LTGRAY);
        {
            TextView urlMail = new TextView(game);
            // Underlining through HTML makes the text look like a link; the tap is handled by
            // OpenMailSiteListener, which is given this page.
            urlMail.setText(Html.fromHtml("<u>" + "邮乐热销商品" + "</u>"));
            urlMail.setTextColor(Color.RED);
            urlMail.setPadding(0, UiResources.horizontalPadding, 0, 0);
            urlMail.setPadding(UiResources.horizontalPadding, 0, UiResources.horizontalPadding, 0);
            urlMail.setOnClickListener(new OpenMailSiteListener(this));
            hot.addView(urlMail);
        }

        TextView mailPassword = new TextView(game);
        TableLayout.LayoutParams infoP = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoP.setMargins(UiResources.horizontalPadding, UiResources.horizontalPadding, UiResources.horizontalPadding, 0);
        mailPassword.setLayoutParams(infoP);
        mailPassword.setTextSize(18);
        mailPassword.setText(Html.fromHtml("<u>" + "取回邮乐卡密码" + "</u>"));
        // PasswordRecoverClickListener receives this TextView itself and the same UserStats.
        mailPassword.setOnClickListener(new PasswordRecoverClickListener(this, mailPassword, exchangeInfo));

        webViewLayout.addView(webViewTitleLayout);
        webViewLayout.addView(hot);
        // The web view uses the shared params, so it fills the width and wraps its content in
        // height.
        WebView webView = new WebView(game);
        webView.setLayoutParams(params);
        WebSettings webSetting = webView.getSettings();
        webSetting.setDefaultFixedFontSize(13);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setMinimumFontSize(8);
        webSetting.setMinimumLogicalFontSize(8);
        webSetting.setDefaultFontSize(16);
        // Form data and passwords are not saved and file access is off, while JavaScript and
        // plugins are switched on further down.
        webSetting.setSaveFormData(false);
        webSetting.setSavePassword(false);
        webSetting.setNavDump(true);
        webSetting.setAllowFileAccess(false);
        webSetting.setLightTouchEnabled(true);

        // NARROW_COLUMNS keeps text columns no wider than the screen where possible.
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setPluginsEnabled(true);

        webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setCacheMode(WebSettings.LOAD_NORMAL);
        webSetting.setLightTouchEnabled(true);
        webSetting.setBuiltInZoomControls(false);
        // The fixed recommendation page starts loading here; MailSiteWebViewClient, built with
        // this page as owner, is attached right after.
        webView.loadUrl("http://www.ule.com.cn/mobile/110825/recommend.html");
        webView.setWebViewClient(new MailSiteWebViewClient(this));
        webViewLayout.addView(webView);

        {
            // The recovery link goes last in the shop section, below the web view.
            webViewLayout.addView(mailPassword);
        }

        // 全部加层
        mainLayout.addView(linearMail);
        // Add order sets the vertical order: card number, balance, rate, medals, label, input row,
        // then the shop section.
        mainLayout.addView(balLayout);
        mainLayout.addView(todLayout);
        mainLayout.addView(goldLayout);
        mainLayout.addView(medalLayout);
        mainLayout.addView(inputRow);
        mainLayout.addView(webViewLayout);
        // The scroll view wraps everything below the header, so the header stays fixed while the
        // rest scrolls.
        scrollView.addView(mainLayout);

        // 布局完成后,显示.
        linearLayout.addView(titleView);
        linearLayout.addView(scrollView);
        flipper.addView(linearLayout);
        // showNext moves to the child after the one displayed, so the new page appears only when
        // the displayed child was the last one in the flipper; the page tree is added anew on
        // every call.
        flipper.showNext();
    }
}
