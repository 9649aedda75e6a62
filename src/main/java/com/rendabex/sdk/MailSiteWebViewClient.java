/*
 * Keeps link navigation inside the WebView: each requested URL is loaded into the same view, and
 * returning true marks it handled.
 */
package com.rendabex.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MailSiteWebViewClient extends WebViewClient {
   MailSiteWebViewClient(ExchangePage page) {
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      view.loadUrl(url);
      return true;
   }
}
