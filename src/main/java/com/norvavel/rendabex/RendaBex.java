/*
 * Main activity whose screen is a page flipper above an ad strip. It opens a start page chosen by
 * intent extras and handles back navigation through a stack of earlier page views. A page's
 * ViewTag supplies its page index, an optional updater, a reload listener and its page class.
 * After a page is restored, its index is looked up in WelcomeRequest.adverts to show or hide an
 * AdCommonView. pushCurrentView must be called before a page is replaced, or goBack cannot return
 * to it.
 */
package com.norvavel.rendabex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.rendabex.sdk.AnnouncementListPage;
import com.rendabex.sdk.BasePage;
import com.rendabex.sdk.Callback;
import com.rendabex.sdk.GamehallLoadTask;
import com.rendabex.sdk.MainMenuPage;
import com.rendabex.sdk.MsgPushAlterThread;
import com.rendabex.sdk.PageFlipper;
import com.rendabex.sdk.RendaBexStartCallback;
import com.rendabex.sdk.ReloadCallback;
import com.rendabex.sdk.SwipeGestureListener;
import com.rendabex.sdk.UiResources;
import com.rendabex.sdk.UserInfo;
import com.rendabex.sdk.ViewTag;
import com.rendabex.sdk.WelcomeRequest;
import com.norvavel.ads.AdCommonView;
import com.norvavel.rendabex.apis.Apis;

import java.util.ArrayList;

/**
 * 
 * 程序入口类
 */
public class RendaBex extends Activity {
	/**
	 * Static and set in onCreate. getTopPageInfo and clearFlipper allow it to be null, while
	 * getCurrentPageIndex and pushCurrentView require it to be set.
	 */
	public static ViewFlipper flipper;
	
	/**
	 * Returns the page index from the current view's ViewTag, or 0 if there is no current view
	 * (the flipper is still empty) or its tag is not a ViewTag. Requires flipper to be set.
	 */
	private static int getCurrentPageIndex() {
		Object tag = flipper.getCurrentView() == null ? null : flipper.getCurrentView().getTag();
		int pageIndex = 0;
		if (tag instanceof ViewTag) {
			pageIndex = ((ViewTag) tag).page.getPageIndex();
		}
		return pageIndex;
	}
	
	/**
	 * Taken from the launching intent's "from" extra; after onCreate it is never null, only empty
	 * when the extra is absent.
	 */
	public static String from = "";
	
	public GestureDetector gestureDetector;
	
	public static ViewTag getTopPageInfo(){
        ViewTag pageInfo = null;
        if(flipper==null){
            return null;
        }
        // Reads only child 0, treated as the page the flipper holds; returns null for an empty
        // flipper or for a tag that is not a ViewTag.
        if(flipper.getChildCount() > 0&&flipper.getChildAt(0)!=null&& flipper.getChildAt(0).getTag()!=null&&flipper.getChildAt(0).getTag() instanceof ViewTag){
            pageInfo = (ViewTag) flipper.getChildAt(0).getTag();
        }
        return pageInfo;
    }
	private static RelativeLayout rootLayout;
	
	// 广告控件
	private AdCommonView tomAdView;
	
	private AdCommonView domobAdView;
	
	// 广告容器
	private LinearLayout adLayout;
	/**
	 * "01" and "02" each create their view once (both with a RendaBexStartCallback) and then
	 * show only that view. "00" hides both. Any other code changes nothing.
	 */
	private void showAd(String adProvider) {
		if("01".equals(adProvider)){
			if (tomAdView == null) {
				// The view is built with the uid current at first use; later uid changes do not
				// rebuild it.
				tomAdView = new AdCommonView(RendaBex.this,Apis.getInstance().getUserService().getUid(),"01");
				tomAdView.setListener(new RendaBexStartCallback(RendaBex.this));
				adLayout.addView(tomAdView);
			}
			tomAdView.setVisibility(View.VISIBLE);
			if (domobAdView != null)
				domobAdView.setVisibility(View.GONE);
		}else if("02".equals(adProvider)){
			if (domobAdView == null) {
				domobAdView = new AdCommonView(RendaBex.this,Apis.getInstance().getUserService().getUid(),"02");
				domobAdView.setListener(new RendaBexStartCallback(RendaBex.this));
				adLayout.addView(domobAdView);
			}
			domobAdView.setVisibility(View.VISIBLE);
			if (tomAdView != null)
				tomAdView.setVisibility(View.GONE);
		} else if ("00".equals(adProvider)) {
			if (tomAdView != null)
				tomAdView.setVisibility(View.GONE);
			if (domobAdView != null)
				domobAdView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Does nothing before onCreate has set flipper.
	 */
	public static void clearFlipper(){
        if (flipper != null) {
            flipper.removeAllViews();
        }
    }
	
	/**
	 * Pushes the page in the flipper (child 0) onto viewStack, and the cast requires that page to
	 * be a ViewGroup. An empty flipper pushes nothing.
	 */
	public final void pushCurrentView() {
		if (flipper.getChildCount() > 0) {
			View v = flipper.getChildAt(0);
			viewStack.add((ViewGroup) v);
		}
	}

	/**
	 * Raw list of page ViewGroups: index 0 is the oldest page and the last element the most
	 * recent.
	 */
	private ArrayList viewStack = new ArrayList();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_Light_NoTitleBar);
		super.onCreate(savedInstanceState);

		// Resources and Apis are set up before any page or ad view exists, since showAd reads the
		// uid through Apis.
		UiResources.init(this);
		Apis.getInstance().init(this);
		gestureDetector = new GestureDetector(new SwipeGestureListener(this));
		rootLayout = new RelativeLayout(this);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		
		adLayout = new LinearLayout(this);
		adLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		// Fixed id so the flipper's ABOVE rule can refer to the ad strip.
		adLayout.setId(0x90000001);
		adLayout.setOrientation(LinearLayout.HORIZONTAL);

		
		flipper = new PageFlipper(this, this);
		// These animations also run for back navigation, which calls showPrevious.
		flipper.setInAnimation(this, android.R.anim.slide_in_left);
		flipper.setOutAnimation(this, android.R.anim.slide_out_right);
		flipper.setBackgroundDrawable(UiResources.backgroundMain);

		RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		
		RelativeLayout.LayoutParams flipperLayoutParams = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		
		// adLayoutParams go to adLayout and pin the ad strip to the bottom. flipperLayoutParams stretch the
		// flipper from the top down to that strip.
		adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		flipperLayoutParams.addRule(RelativeLayout.ABOVE, 0x90000001);
		flipperLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		rootLayout.addView(adLayout,adLayoutParams);
		rootLayout.addView(flipper,flipperLayoutParams);
		
		setContentView(rootLayout);

		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		if(from==null){
			from="";
		}
		// The start page depends on the extras, checked in this order. isFromSingleScore loads the
		// game hall in a task. isFromNotify shows battle menu 1 and starts MsgPushAlterThread.
		// Otherwise battle menu 0 is shown.
		if(intent.getBooleanExtra("isFromSingleScore", false)){
			GamehallLoadTask gamehallLoadTask = new GamehallLoadTask(this, intent);
			gamehallLoadTask.execute(null,null,null);
		}else if(intent.getBooleanExtra("isFromNotify", false)){
			MainMenuPage page = MainMenuPage.getInstance(this, flipper);
			page.showBattleMenu(1);
			MsgPushAlterThread updateThread = new MsgPushAlterThread(this, intent);
			updateThread.start();
		}
		else{
			MainMenuPage page = MainMenuPage.getInstance(this, flipper);
			page.showBattleMenu(0);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// BasePage.enabled is false from onResume until this resets it to true when the activity
		// is destroyed.
		BasePage.enabled = true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For these two indices every later stacked page is dropped, and an empty stack
			// rebuilds battle menu 0 instead.
			if (getCurrentPageIndex() == 6 || 99 == getCurrentPageIndex()) {// these pages return to the first stacked page
				if(viewStack.size() > 0){
					ViewGroup view = (ViewGroup)viewStack.get(0);
					view.setVisibility(View.VISIBLE);
					flipper.removeAllViews();
					flipper.addView(view);
					flipper.showPrevious();
                    // The cast assumes each stacked page has either a ViewTag or no tag.
                    ViewTag tag = (ViewTag)view.getTag();
                    if(tag!=null){	                    
						if(tag.updater!=null){
							tag.updater.onDone();
						}	
						showAdForKey(tag.page.getPageIndex());
    				}
					viewStack.clear();
				}else{
					flipper.removeAllViews();
					viewStack.clear();
					MainMenuPage page = MainMenuPage.getInstance(this, flipper);
					page.showBattleMenu(0);						
				}
				return true;				
			} else {//if is other pages
				goBack();
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Pops the most recent stacked page back into the flipper, notifies its Callback child tag and
	 * ViewTag updater, then updates the ad strip; with an empty stack the activity finishes.
	 * Example: with stack [A, B], B is shown and [A] remains.
	 */
	public final void goBack() {
		if(viewStack.size() > 0){
			if (flipper != null) {
				flipper.removeAllViews();
				ViewGroup view = (ViewGroup)viewStack.get(viewStack.size() - 1);
	
				view.setVisibility(View.VISIBLE);
				flipper.addView(view);
				viewStack.remove(viewStack.size() - 1);
					flipper.showPrevious();
				View childView = view.getChildAt(0);
				// A Callback stored on the page's first child is notified in addition to the
				// ViewTag updater below.
				if(childView != null && childView.getTag() != null && childView.getTag() instanceof Callback){
					((Callback)childView.getTag()).onDone();
				}
				ViewTag tag = (ViewTag)view.getTag();
				if(tag!=null){	
					if(tag.updater!=null){
						tag.updater.onDone();
					}
					showAdForKey(tag.page.getPageIndex());
				}				
			}
		} else{
			finish();
		}
	}
	
	/**
	 * Shows the slot's ad type only when the slot for this page index is highlighted; a missing
	 * map, missing key or unhighlighted slot hides both ads. Example: key 3 mapped to a
	 * highlighted slot of type "02" shows the view for "02".
	 */
	public final void showAdForKey(int key){
		if(WelcomeRequest.adverts!=null&&WelcomeRequest.adverts.containsKey(key)){
			 UserInfo adSlot =  (UserInfo)WelcomeRequest.adverts.get(key);
			 if(adSlot.highlight){
				 showAd(adSlot.advertType);
			 }else{
				 showAd("00");
			 }						
			}else{
				showAd("00");
			}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Id 1 is the first item added in onPrepareOptionsMenu; it calls the top page's reload
			// listener if one is set.
			if(RendaBex.getTopPageInfo()!=null&&RendaBex.getTopPageInfo().listener!=null){
				ReloadCallback listener = RendaBex.getTopPageInfo().listener;
				listener.onReload();
			}
			
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it is prepared, so items exist only while the top page is
		// an AnnouncementListPage. The second item gets the default id, which has no case in
		// onOptionsItemSelected.
		menu.clear();
		if (RendaBex.getTopPageInfo() != null && RendaBex.getTopPageInfo().pageClass == AnnouncementListPage.class) {
			menu.add(0, 1, 0, "删除");
			menu.add("取消");
		}
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();
		BasePage.enabled = false;
	}
}
