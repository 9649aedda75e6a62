/*
 * Opens a fixed mobile shopping site in whatever app handles a browsable VIEW intent, started from
 * the page's game activity; the clicked view is ignored.
 */
package com.rendabex.sdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenMailSiteListener implements View.OnClickListener {
   private ExchangePage page;

   OpenMailSiteListener(ExchangePage page) {
      this.page = page;
   }

   @Override
   public final void onClick(View view) {
      Intent intent = new Intent();
      intent.setData(Uri.parse("http://m.ule.com.cn"));
      intent.setAction(Intent.ACTION_VIEW);
      intent.addCategory(Intent.CATEGORY_BROWSABLE);
      this.page.game.startActivity(intent);
   }
}
