/*
 * The static fields are shared by every page. Sizes stay 0 and the loaded drawables stay null
 * until init runs, so init must come before any page builds views. Colours and the ColorDrawables
 * are set at class load. Most sizes are the screen density times a fixed value, truncated to int,
 * and several sizes copy horizontalPadding.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.widget.Button;

import com.zenmevex.tom.pkczx.R;

/**
 * Sizes, colours and drawables the hall pages share, scaled to the screen by init. Sizes are
 * pixels at the screen's density (horizontalPadding is 20 on a 160 dpi screen).
 */
public final class UiResources {

	public static DisplayMetrics displayMetrics;
	public static int screenHeight;

	public static int horizontalPadding;
	public static int spacing;
	public static int padding;
	public static int textPadding;
	public static int battleRowHeight;
	public static int smallMargin;
	public static int largePadding;
	public static int announcementRowHeight;
	public static int itemHeight;
	public static int listItemHeight;
	public static int buttonHeight;
	public static int iconSize;
	/**
	 * Not scaled by init; it stays 18 unless changed.
	 */
	public static float textSize = 18;

	public static int buttonBgBlueId = R.drawable.rendabex_btn_bg_b;
	public static int buttonBgRedId = R.drawable.rendabex_btn_bg_r;
	/**
	 * Several ids are aliases: buttonBackground equals buttonBgRedId, titleBackground equals
	 * layoutBgHeadId, and panelBackground and contentBackground equal layoutBgDownId.
	 */
	public static int buttonBackground = R.drawable.rendabex_btn_bg_r;
	public static int layoutBgId = R.drawable.rendabex_layout_bg;
	public static int layoutBgHeadId = R.drawable.rendabex_layout_bg_head;
	public static int layoutBgDownId = R.drawable.rendabex_layout_bg_down;
	public static int titleBackground = R.drawable.rendabex_layout_bg_head;
	public static int panelBackground = R.drawable.rendabex_layout_bg_down;
	public static int contentBackground = R.drawable.rendabex_layout_bg_down;

	public static int colorBlue = Color.rgb(0x1e, 0x50, 0xb4);
	public static int colorWhite = Color.WHITE;
	/** Text in dialogs, which have a dark background. */
	public static int dialogTextColor = Color.WHITE;
	public static int colorLightGray = Color.rgb(0xee, 0xee, 0xee);
	public static int colorGray = Color.rgb(0xcc, 0xcc, 0xcc);
	public static int colorDarkGray = Color.rgb(0x88, 0x88, 0x88);
	public static int itemTitleColor = Color.rgb(0xdd, 0xe6, 0xf4);
	public static int itemRowColor = Color.rgb(0xf6, 0xf6, 0xf6);
	public static int rowColor = Color.rgb(0xf0, 0xf4, 0xfa);

	public static Drawable backgroundMain;
	public static Drawable backgroundTop;
	public static Drawable messageCount;
	public static Drawable messageFlag;
	/**
	 * highlightBackground and itemPressedDrawable share one colour but are separate objects, so
	 * they do not share drawable state.
	 */
	public static Drawable highlightBackground = new ColorDrawable(Color.rgb(0xff, 0xd8, 0x80));
	public static Drawable grayBackground = new ColorDrawable(Color.rgb(0xe4, 0xe4, 0xe4));
	/**
	 * Colour 0 is fully transparent.
	 */
	public static Drawable transparent = new ColorDrawable(0);
	public static Drawable itemPressedDrawable = new ColorDrawable(Color.rgb(0xff, 0xd8, 0x80));
	public static Drawable itemNormalDrawable = new ColorDrawable(Color.WHITE);
	public static Drawable divider;
	public static Drawable triangleDrawable;
	public static Drawable boultReceive;
	public static Drawable iconOtherGame;
	/** No picture for it; the ImageView stays empty. */
	public static Drawable logo;

	private UiResources() {
	}

	/** Fills every size and drawable for this activity's screen; may be called again. */
	public static void init(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayMetrics = dm;
		screenHeight = dm.heightPixels;
		float d = dm.density;
		// E.g. density 1.5 gives 30, and density 1.33 gives 26, because the cast truncates 26.6.
		horizontalPadding = (int) (20 * d);
		// spacing and padding copy the value at this moment and do not follow later changes to
		// horizontalPadding.
		spacing = horizontalPadding;
		padding = horizontalPadding;
		textPadding = (int) (4 * d);
		battleRowHeight = (int) (40 * d);
		smallMargin = (int) (5 * d);
		largePadding = (int) (30 * d);
		announcementRowHeight = (int) (56 * d);
		itemHeight = (int) (64 * d);
		listItemHeight = (int) (64 * d);
		buttonHeight = (int) (48 * d);
		iconSize = (int) (48 * d);
		Resources res = activity.getResources();
		// Drawables are loaded anew on each init; views already using the old objects keep them.
		backgroundMain = res.getDrawable(R.drawable.rendabex_layout_bg);
		backgroundTop = res.getDrawable(R.drawable.rendabex_layout_bg_up);
		iconOtherGame = res.getDrawable(R.drawable.icon);
		// An 18-unit red oval, e.g. 27 px square at density 1.5.
		messageCount = shape(GradientDrawable.OVAL, Color.RED, (int) (18 * d), (int) (18 * d));
		messageFlag = shape(GradientDrawable.OVAL, Color.RED, (int) (8 * d), (int) (8 * d));
		triangleDrawable = shape(GradientDrawable.RECTANGLE, Color.rgb(0xe0, 0x60, 0x20), (int) (8 * d), (int) (8 * d));
		boultReceive = shape(GradientDrawable.RECTANGLE, Color.rgb(0x1e, 0x50, 0xb4), (int) (8 * d), (int) (8 * d));
		// The divider is 1 px at every density, unlike the other sizes.
		divider = shape(GradientDrawable.RECTANGLE, Color.GRAY, 1, 1);
	}

	private static Drawable shape(int kind, int color, int width, int height) {
		// setSize sets only the drawable's intrinsic size; a view may still stretch it.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(kind);
		drawable.setColor(color);
		drawable.setSize(width, height);
		return drawable;
	}

	/** The standard padding of a text button. */
	public static void setButtonPadding(Button button) {
		// Full horizontal padding and a quarter of it vertically, e.g. 20 and 5 px at 160 dpi.
		button.setPadding(horizontalPadding, horizontalPadding / 4, horizontalPadding, horizontalPadding / 4);
	}
}
