/*
 * Counts down for a text view: the view is made unclickable first, then doInBackground sleeps one
 * second per step and publishes the step number, and at the end the label returns underlined and
 * clickable.
 */
package com.rendabex.sdk;

import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

// Keeps the text view unclickable and shows the seconds left until it may be used again
final class CountdownTextTask extends AsyncTask {
   private TextView textView;
   private String originalText;
   private int countdownSeconds;

   public CountdownTextTask(ExchangePage page, TextView textView, int seconds) {
      this.textView = textView;
      if(textView != null) {
         // The label is captured once here, so any later change to the view's text is overwritten
         // by the countdown.
         this.originalText = textView.getText().toString();
      }

      this.countdownSeconds = seconds;
   }

   @Override
   protected final Object doInBackground(Object... params) {
      int elapsed = 0;

      while(true) {
         // Zero or negative seconds end at once and go straight to onPostExecute.
         if(elapsed >= this.countdownSeconds) {
            return null;
         }

         try {
            Thread.sleep(1000L);
            Integer[] progress = new Integer[]{Integer.valueOf(elapsed)};
            // The published value is the count before the increment: with 60 seconds the suffix
            // runs from 60 down to 1.
            this.publishProgress(progress);
         } catch (InterruptedException e) {
            // An interrupted sleep skips that second's update but still counts it, so the loop
            // always ends after countdownSeconds steps.
            e.printStackTrace();
         }

         ++elapsed;
      }
   }

   @Override
   protected final void onPostExecute(Object result) {
      // toString dropped any styling of the label, so the underline is rebuilt through HTML.
      String html = "<u>" + this.originalText + "</u>";
      this.textView.setText(Html.fromHtml(html));
      this.textView.setClickable(true);
   }

   @Override
   protected final void onPreExecute() {
      this.textView.setClickable(false);
   }

   @Override
   protected final void onProgressUpdate(Object... values) {
      Integer[] progress = (Integer[])values;
      this.textView.setText(new StringBuilder(String.valueOf(this.originalText)).append(" (").append(this.countdownSeconds - progress[0].intValue()).append("秒后可再次操作)").toString());
   }
}
